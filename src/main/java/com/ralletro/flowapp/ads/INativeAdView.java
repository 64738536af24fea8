/*
 * Ad view that can also draw itself using a caller-chosen native layout type.
 */
package com.ralletro.flowapp.ads;

public interface INativeAdView extends IAdView {
    void render(int adNativeType);
}
