/*
 * Builds the home screen pager from the app configuration. initView must run before initData,
 * because initData uses the pager and tab views that initView looks up. initData reads the "tabs"
 * array, creates one frame page per entry plus a final "我的" page, and binds the tabs to the pager.
 * jumpMeFragment uses the remembered index of that last page.
 */
package com.evtetor;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evtetor.ui.fragment.KidFrameFragment;
import com.evtetor.ui.fragment.MeFragment;
import com.ralletro.flowapp.model.entity.TabEntity;
import com.ralletro.flowapp.ui.adapter.TabBarAdapter;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.ui.fragment.FrameFragment;
import com.ralletro.flowapp.utils.AppConfigUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：应用配置中的每个标签页 + 我的
 */
public class MainActivity extends BaseActivity {

    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private int mMeIndex;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        super.initView();
        mViewPager = findViewById(R.id.vp_main);
        mTabLayout = findViewById(R.id.tl_main);
    }

    @Override
    public void initData() {
        super.initData();
        List<TabEntity> tabEntities = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        JSONObject appConfig = AppConfigUtils.getJSONObject();
        // A missing config or a missing "tabs" array leaves only the Me page, at index 0.
        JSONArray tabs = appConfig != null ? appConfig.getJSONArray("tabs") : null;
        if (tabs != null) {
            for (int i = 0; i < tabs.size(); i++) {
                JSONObject tab = tabs.getJSONObject(i);
                tabEntities.add(new TabEntity(tab.getString("title")));
                fragments.add(FrameFragment.getInstance(tab, KidFrameFragment.class));
            }
        }
        // The Me page is always appended after the configured tabs, so its index equals their
        // count; three tabs give index 3.
        mMeIndex = fragments.size();
        tabEntities.add(new TabEntity("我的"));
        fragments.add(MeFragment.getInstance());

        // The limit equals the page count, so every page stays created and keeps its state while
        // switching tabs.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAdapter(new TabBarAdapter(tabEntities, fragments, getSupportFragmentManager()));
        mTabLayout.setupWithViewPager(mViewPager);
    }

    @Override
    public boolean enableSlideClose() {
        // Returns false so slide-to-close is turned off for the home screen.
        return false;
    }

    public void jumpMeFragment() {
        mViewPager.setCurrentItem(mMeIndex);
    }
}
