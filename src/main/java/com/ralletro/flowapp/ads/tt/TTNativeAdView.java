/*
 * A FrameLayout implementing INativeAdView whose render calls draw nothing; destory removes any
 * child views, and a full-video listener can be stored through the setter.
 */
package com.ralletro.flowapp.ads.tt;

import android.content.Context;
import android.widget.FrameLayout;

import com.ralletro.flowapp.ads.INativeAdView;

/**
 * 穿山甲广告的 View (TTAdLoader 没有广告，不会创建)
 */
public class TTNativeAdView extends FrameLayout implements INativeAdView {

    private FullVideoAdListener mFullVideoAdListener;

    public TTNativeAdView(Context context) {
        super(context);
    }

    @Override
    public void render() {
    }

    @Override
    public void render(int adNativeType) {
    }

    @Override
    public void destory() {
        // Clearing the children means the view holds no content after it is destroyed.
        removeAllViews();
    }

    public void setOnFullVideoAdListener(FullVideoAdListener listener) {
        mFullVideoAdListener = listener;
    }

    public interface FullVideoAdListener {
        void onVideoClose();
    }
}
