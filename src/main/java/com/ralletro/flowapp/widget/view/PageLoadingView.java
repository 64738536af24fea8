/*
 * Shows a loading indicator above a grey caption that starts as "正在加载...", stacked and centred.
 * The indicator is a spinning ProgressBar by default; setLoadingUrl swaps it for a square image
 * loaded through GlideUtils.
 */
package com.ralletro.flowapp.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralletro.flowapp.utils.GlideUtils;

/**
 * 页面加载中的视图：加载图标（默认转圈，可换成配置的图片/GIF）+ 提示文字
 */
public class PageLoadingView extends LinearLayout {

    private final ProgressBar mProgress;
    private final ImageView mIcon;
    private final TextView mTitle;

    public PageLoadingView(Context context) {
        this(context, null);
    }

    public PageLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // This is 60dp in pixels, e.g. 180px at density 3. The icon is fixed to this square, so
        // whatever image or GIF arrives cannot change the layout's size.
        int size = (int) (60 * getResources().getDisplayMetrics().density);
        mProgress = new ProgressBar(context);
        addView(mProgress);
        mIcon = new ImageView(context);
        // The icon starts GONE, so it takes no space until setLoadingUrl shows it.
        mIcon.setVisibility(GONE);
        addView(mIcon, new LayoutParams(size, size));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.parseColor("#999999"));
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setText("正在加载...");
        addView(mTitle);
    }

    /**
     * 用配置的图标（图片或GIF）代替转圈
     */
    public void setLoadingUrl(String iconUrl) {
        // The swap is one-way, since nothing in this class makes the spinner visible again.
        mProgress.setVisibility(GONE);
        mIcon.setVisibility(VISIBLE);
        GlideUtils.load(getContext(), iconUrl, mIcon);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
}
