/*
 * Holds the splash ad's layout: an inner container that the loader hands to SplashAd, and a skip
 * label hidden until a countdown update arrives.
 */
package com.ralletro.flowapp.ads.bd;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ads.IAdView;
import com.ralletro.flowapp.utils.ResourceUtils;

public class BDSplashAdView extends FrameLayout implements IAdView {
    ViewGroup mAdContent;
    TextView mAdSkip;

    public BDSplashAdView(@NonNull Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_splash_ad, this, true);
        this.mAdContent = findViewById(R.id.fl_ad_content);
        this.mAdSkip = findViewById(R.id.tv_ad_skip);
        // The skip label stays invisible until updateSkipTime first runs.
        this.mAdSkip.setVisibility(INVISIBLE);
    }

    /**
     * render and destory do nothing here; the loader passes getAdContent to SplashAd instead.
     */
    @Override
    public void render() {

    }

    @Override
    public void destory() {

    }

    public ViewGroup getAdContent(){
        return this.mAdContent;
    }

    public TextView getAdSkip(){
        return this.mAdSkip;
    }

    public void updateSkipTime(long millisUntilFinished) {
        mAdSkip.setVisibility(VISIBLE);
        // Milliseconds are rounded to whole seconds, half up: 2400 shows 2s and 2500 shows 3s,
        // each followed by the skip_ad string.
        mAdSkip.setText(TextUtils.concat(
                Math.round(millisUntilFinished / 1000f) + "s",
                ResourceUtils.getString(R.string.skip_ad)));
    }
}
