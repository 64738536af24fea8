/*
 * Callback contract that receives a batch of loaded ad views or a no-ad signal.
 */
package com.ralletro.flowapp.ads;

import java.util.List;

public interface AdListener<T extends IAdView> {
    void onADLoaded(List<T> adViewList);
    void onNoAD();
}
