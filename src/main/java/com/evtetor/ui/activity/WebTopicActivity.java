/*
 * Topic-page web screen, opened through the "/web/topic" route, that reuses the parent web page
 * with its own layout, a translucent status bar over the top background image, and analytics
 * timing for the "专题" page.
 */
package com.evtetor.ui.activity;

import android.os.Build;
import android.widget.ImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evtetor.R;
import com.ralletro.flowapp.utils.AnalyticsUtil;
import com.ralletro.flowapp.utils.StatusBarUtil;

/**
 * 专题页webView的实现
 *
 *
 */
@Route(path = "/web/topic")
public class WebTopicActivity extends WebPageActivity{

    //顶部的背景
    protected ImageView mAlbumBackground;

    @Override
    public void initView() {
        super.initView();
        // setStatusBar hands this view to the status bar helper.
        mAlbumBackground = findViewById(R.id.iv_album_background);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_web_topic;
    }

    @Override
    protected void setStatusBar() {
        // Only KitKat and later get the translucent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setTranslucentForImageView(this, 0, mAlbumBackground);
        }
    }

    @Override
    protected void onBack() {
        // Back closes the screen outright.
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the page end in onPause, so each visible period is timed.
        AnalyticsUtil.resumeAndPageStart(this,"专题");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.pauseAndPageEnd(this,"专题");
    }
}
