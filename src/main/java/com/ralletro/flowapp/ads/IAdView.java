/*
 * Common contract for ad views: draw their content, or release it via destory.
 */
package com.ralletro.flowapp.ads;

public interface IAdView {
    void render();
    void destory();
}
