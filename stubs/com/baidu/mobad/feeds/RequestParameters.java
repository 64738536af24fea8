package com.baidu.mobad.feeds;

/**
 * Stand-in for the Baidu Mobads SDK RequestParameters (not served): options of a native ad request; the stand-in fills
 * no ad, so the download confirm policy has nothing to act on.
 */
public class RequestParameters {

    public static class Builder {

        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
