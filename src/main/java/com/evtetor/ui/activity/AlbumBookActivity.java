/*
 * Picture-book variant of the shared album screen, routed at "/album/book". It supplies its card
 * type to the base class, hides the base's button group, leaves play-all empty, and reports page
 * start and end to analytics under one label.
 */
package com.evtetor.ui.activity;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ralletro.flowapp.utils.AnalyticsUtil;

/**
 * 绘本专辑页
 */
@Route(path = "/album/book")
public class AlbumBookActivity extends AlbumBaseActivity {

    @Override
    protected int getCardType() {
        return 23;
    }

    @Override
    public void initView() {
        super.initView();

        // The null check lets initView finish even when the base class has not assigned mBtnGroup.
        if (mBtnGroup != null) {
            mBtnGroup.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPlayAll() {

    }

    //##########统计##########
    @Override
    protected void onResume() {
        super.onResume();
        // onPause uses the same label, so each analytics page start has a matching end.
        AnalyticsUtil.resumeAndPageStart(this, "绘本专辑页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.pauseAndPageEnd(this, "绘本专辑页");
    }
}
