/*
 * Favorites screen: three tabs, video, audio and book, each showing the favorite cache type. The
 * title is set after the base class has built the tabs and the pager.
 */
package com.evtetor.ui.activity;

import com.evtetor.R;
import com.ralletro.flowapp.model.entity.ArticleCacheSupport;
import com.ralletro.flowapp.utils.AnalyticsUtil;
import com.ralletro.flowapp.utils.ResourceUtils;

public class MeFavoriteActivity extends MeAbstractActivity {
    @Override
    public void initData() {
        super.initData();
        if(mNavTitle!=null){
            mNavTitle.setText(ResourceUtils.getString(getTitleResId()));
        }
    }

    @Override
    public int getTitleResId() {
        return R.string.me_page_favorite;
    }

    @Override
    protected void initTabs() {
        // Each label here produces one page fragment, so the order of these calls is the order of
        // the tabs.
        mTabs.add(ResourceUtils.getString(R.string.me_tab_video));
        mTabs.add(ResourceUtils.getString(R.string.me_tab_audio));
        mTabs.add(ResourceUtils.getString(R.string.me_tab_book));
    }

    @Override
    protected String getType() {
        return ArticleCacheSupport.CACHE_TYPE_FAVORITE;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen title doubles as the analytics page name, and onPause uses the same value.
        AnalyticsUtil.resumeAndPageStart(this,ResourceUtils.getString(getTitleResId()));

    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.pauseAndPageEnd(this,ResourceUtils.getString(getTitleResId()));
    }
}
