/*
 * Wraps one native ad response in a card view whose layout is picked on first render from the
 * requested native type and the number of pictures in the response. The first render inflates the
 * layout, loads images and fills the title, author and tag views. Every render with a response
 * present, including repeats, does three things: it records an impression with the SDK, sends show
 * analytics, and installs a click handler that forwards to the SDK and logs a click. After
 * destory, render does nothing.
 */
package com.ralletro.flowapp.ads.bd;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mobad.feeds.NativeResponse;
import com.blankj.utilcode.util.AppUtils;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ads.AdEntity;
import com.ralletro.flowapp.ads.INativeAdView;
import com.ralletro.flowapp.utils.AnalyticsUtil;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.utils.ListUtils;
import com.ralletro.flowapp.widget.view.BorderTextView;

public class BDNativeAdView extends FrameLayout implements INativeAdView {
    private NativeResponse adItem;
    /**
     * Guards inflation so the layout is added only once even if render runs many times; inflating
     * again with attachToRoot would stack a second card inside this frame.
     */
    private boolean isRender = false;
    private AdEntity adEntity;

    private static final String TAG = BDNativeAdView.class.getName();

    public BDNativeAdView(@NonNull Context context, @NonNull AdEntity adEntity, @NonNull NativeResponse nativeResponse) {
        super(context);
        adItem = nativeResponse;
        this.adEntity = adEntity;
    }

    @Override
    public void render(int adNativeType) {
        if (adItem != null) {
            if (!isRender) {
                // Type checks run in order and the first match wins. Example: TEXT_BOTTOM_IMG with
                // no multi-picture URLs gets the big-image layout. With 2 URLs it falls past that
                // branch and, having fewer than 3, gets the right-image layout. Any type not named
                // above that has 3 or more URLs gets the three-image layout.
                if (adNativeType == AdEntity.AD_NATIVE_TYPE.TEXT_LEFT_IMG) {
                    LayoutInflater.from(getContext()).inflate(R.layout.card_view_text_left_img, this, true);
                } else if (adNativeType == AdEntity.AD_NATIVE_TYPE.TEXT_RIGHT_IMG) {
                    LayoutInflater.from(getContext()).inflate(R.layout.card_view_text_right_img, this, true);
                } else if (adNativeType == AdEntity.AD_NATIVE_TYPE.BIG_IMG) {
                    LayoutInflater.from(getContext()).inflate(R.layout.card_view_text_big_img, this, true);
                } else if (adNativeType == AdEntity.AD_NATIVE_TYPE.TEXT_BOTTOM_IMG && ListUtils.isEmpty(adItem.getMultiPicUrls())) {
                    // 只有一张图片的时候
                    LayoutInflater.from(getContext()).inflate(R.layout.card_view_text_big_img, this, true);
                } else if (ListUtils.getSize(adItem.getMultiPicUrls()) >= 3) {
                    // 三张图片的时候
                    LayoutInflater.from(getContext()).inflate(R.layout.card_view_text_three_img, this, true);
                    // Only the first three URLs are shown even if more exist; the size check above
                    // ensures indexes 0 to 2 exist.
                    GlideUtils.load(getContext(), adItem.getMultiPicUrls().get(0), findViewById(R.id.iv_img1));
                    GlideUtils.load(getContext(), adItem.getMultiPicUrls().get(1), findViewById(R.id.iv_img2));
                    GlideUtils.load(getContext(), adItem.getMultiPicUrls().get(2), findViewById(R.id.iv_img3));

                } else {
                    // 少于三张图片的时候
                    LayoutInflater.from(getContext()).inflate(R.layout.card_view_text_right_img, this, true);
                }

                // Runs only when the chosen layout has a single main image view. The main image
                // URL is preferred, falling back to the first multi-picture URL; with neither, the
                // image stays unset and only a debug log is written.
                if (findViewById(R.id.iv_img) != null) {
                    String imgUrl = null;
                    if (!TextUtils.isEmpty(adItem.getImageUrl())) {
                        imgUrl = adItem.getImageUrl();
                    } else if (ListUtils.getSize(adItem.getMultiPicUrls()) > 0) {
                        imgUrl = adItem.getMultiPicUrls().get(0);
                    }

                    if (!TextUtils.isEmpty(imgUrl)) {
                        GlideUtils.load(getContext(), imgUrl, findViewById(R.id.iv_img));
                    } else {
                        Log.d(TAG, "img url is null");
                    }
                }
                // The response description fills tv_title and its title fills tv_author; both ids
                // must exist in every layout because setText does not check for null.
                setText(R.id.tv_title, adItem.getDesc());
                setText(R.id.tv_author, adItem.getTitle());

                BorderTextView tagView = findViewById(R.id.tv_tag);
                // The tag view is optional per layout; when present it is made visible and given a
                // fixed label.
                if (tagView != null) {
                    tagView.setVisibility(VISIBLE);
                    tagView.setText("广告");
                }
                // Set only after the layout is filled, so the block above runs once per view.
                isRender = true;
            }

            // 展示
            adItem.recordImpression(this);
            // Impression recording and show analytics run on every render call, not just the
            // first, so repeated renders report repeated shows.
            AnalyticsUtil.adAnalytics("2", "show", String.valueOf(AppUtils.getAppVersionCode()), adEntity.adPosId);
            // The click handler is replaced on each render; a click passes the clicked view to the
            // SDK and then logs a click event.
            this.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    adItem.handleClick(v);
                    AnalyticsUtil.adAnalytics("2", "click", String.valueOf(AppUtils.getAppVersionCode()), adEntity.adPosId);
                }
            });
        }
    }

    @Override
    public void render() {
        // Uses the layout type stored on the entity this view was built with.
        int adNativeType = adEntity.adNativeType;
        render(adNativeType);
    }

    @Override
    public void destory() {
        // Dropping the response makes later render calls do nothing; views already inflated stay
        // as they are.
        adItem = null;
    }


    /**
     * Precondition: viewId must be present in the inflated layout, since the lookup result is used
     * without a null check.
     */
    public void setText(@IdRes int viewId, CharSequence value) {
        TextView view = findViewById(viewId);
        view.setText(value);
    }
}
