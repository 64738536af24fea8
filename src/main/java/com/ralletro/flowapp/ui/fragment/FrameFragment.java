/*
 * Builds a tabbed screen from a JSON tab config kept in the fragment arguments: a navigation bar,
 * a tab strip and a ViewPager with one child fragment per channel. initView parses the config,
 * styles the nav bar and the tab strip, turns each channel into a ChannelEntity and then into a
 * PageFragment or a WebPageFragment, and hands them to a cached FragmentStatePagerAdapter that
 * reads mFragments and mChannels. The nav bar's background color and status bar style are kept in
 * fields so that updateStatusColor can recolor the system status bar each time the fragment
 * becomes visible. Tab taps move the pager through onTabSelect.
 */
package com.ralletro.flowapp.ui.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SizeUtils;
import com.hitomi.cslibrary.CrazyShadow;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.entity.ChannelEntity;
import com.ralletro.flowapp.ui.base.BaseFragment;
import com.ralletro.flowapp.utils.ListUtils;
import com.ralletro.flowapp.utils.StatusBarUtil;
import com.ralletro.flowapp.widget.tablayout.SlidingTabLayout;
import com.ralletro.flowapp.widget.tablayout.listener.OnTabSelectListener;
import com.ralletro.flowapp.widget.view.NavigationView;

import java.util.ArrayList;
import java.util.List;

public class FrameFragment extends BaseFragment implements OnTabSelectListener, ViewPager.OnPageChangeListener {

    /**
     * Bundle key under which getInstance stores the config as a JSON string; getTabConfig parses
     * that string again on every call.
     */
    protected static final String KEY_TAB_CONFIG = "key_tab_config";

    protected NavigationView mNavLayout;
    protected SlidingTabLayout mTabLayout;
    protected ViewPager mViewPager;
    protected List<Fragment> mFragments = new ArrayList<>();
    protected List<ChannelEntity> mChannels = new ArrayList<>();
    protected FragmentStatePagerAdapter mAdapter;
    protected String mTabTitle;
    protected String mStatusColor;
    protected int mStatusBarStyle;
    protected View mFakeStatusBar;
    protected View mShadowView;

    public static FrameFragment getInstance(JSONObject tabConfig) {
        return getInstance(tabConfig, FrameFragment.class);
    }

    /**
     * Creates the requested subclass through its no-argument constructor; if reflection fails, it
     * prints the stack trace and falls back to a plain FrameFragment. With a null config no
     * arguments are set, so getTabConfig has no string to parse and initView builds no pages.
     */
    public static FrameFragment getInstance(JSONObject tabConfig, Class<? extends FrameFragment> clazz) {
        FrameFragment frameFragment;
        try {
            frameFragment = clazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            frameFragment = new FrameFragment();
        }
        if (tabConfig != null) {
            Bundle args = new Bundle();
            args.putString(KEY_TAB_CONFIG, tabConfig.toString());
            frameFragment.setArguments(args);
        }
        return frameFragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.segment_frame;
    }

    @Override
    public void initView(View container) {
        mNavLayout = (NavigationView) container.findViewById(R.id.fl_nav);
        mTabLayout = (SlidingTabLayout) container.findViewById(R.id.tl_tab);
        mViewPager = (ViewPager) container.findViewById(R.id.vp_content);
        mFakeStatusBar = container.findViewById(R.id.fake_status_bar);
        mShadowView = container.findViewById(R.id.iv_shadow);
        // The fake status bar is hidden only on API 19 and 20, from KITKAT up to but not including
        // LOLLIPOP.
        if (mFakeStatusBar != null && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)) {
            mFakeStatusBar.setVisibility(View.GONE);
        }

        // Starts from a fresh list so that a repeated initView does not append to the channels of
        // an earlier call.
        mChannels = new ArrayList<>();
        JSONObject jsonObject = getTabConfig();

        if (jsonObject != null) {
            JSONArray channels = jsonObject.getJSONArray("channels");
            // getTabConfig parses the argument string again here, so the title is read from a
            // second, separate parse of the same config.
            mTabTitle = getTabConfig().getString("title");
            // Both bars are styled before any page exists; initPageBar reads the channel count
            // straight from the JSON, not from mChannels.
            initNavBar(jsonObject);
            initPageBar(jsonObject);

            if (channels != null) {
                for (int i = 0; i < channels.size(); i++) {
                    // Each entry is cast to JSONObject, so an array element that is not an object
                    // throws ClassCastException.
                    JSONObject channelJson = (JSONObject) channels.get(i);
                    ChannelEntity channel = new ChannelEntity();
                    channel.setCid(channelJson.getString("cid"));
                    channel.setTitle(channelJson.getString("title"));
                    channel.setUrl(channelJson.getString("url"));
                    channel.setType(channelJson.getString("type"));
                    mChannels.add(channel);
                }
                mFragments = getPageFragments(mChannels);
                mViewPager.setAdapter(getAdaper());
                mTabLayout.setViewPager(mViewPager);
                // The limit equals the channel count, so once pages are created all of them stay
                // retained rather than being destroyed when the user swipes away.
                mViewPager.setOffscreenPageLimit(mChannels.size());
            }

        }
    }

    /**
     * Does nothing when the layout has no nav view and hides it when nav_bar is absent.
     * show_nav_bar must be exactly the string "1" to show the bar. A background_url wins over
     * background_color, and Color.parseColor throws IllegalArgumentException on a malformed color
     * string.
     */
    protected void initNavBar(JSONObject jsonObject) {

        if (mNavLayout != null) {
            String showNavBar = jsonObject.getString("show_nav_bar");
            JSONObject navBar = jsonObject.getJSONObject("nav_bar");
            if (navBar != null) {
                if ("1".equals(showNavBar)) {
                    mNavLayout.setVisibility(View.VISIBLE);
                } else {
                    mNavLayout.setVisibility(View.GONE);
                }
                if (navBar != null) {
                    String background = navBar.getString("background_color");
                    String backgroudUrl = navBar.getString("background_url");
                    if (TextUtils.isEmpty(backgroudUrl)) {
                        if (!TextUtils.isEmpty(background)) {
                            mNavLayout.setBackgroundColor(Color.parseColor(background));
                        }
                    } else {
                        mNavLayout.setBackgroundUrl(backgroudUrl);
                    }

                    String shadowColor = navBar.getString("shadow_color");
                    if (!TextUtils.isEmpty(shadowColor)) {
                        mNavLayout.setUnderlineColor(Color.parseColor(shadowColor));
                    }
                    // getIntValue yields 0 when the key is missing, which updateStatusColor treats
                    // as light mode.
                    mStatusBarStyle = navBar.getIntValue("status_bar_style");
                    // The status color is the nav background color even when a background image is
                    // used; with no color, updateStatusColor hides the fake status bar instead.
                    mStatusColor = background;
                }

                // With a components array, each entry becomes one nav item and paddings are set
                // only when their keys are non-empty. Without it, a single title item is built
                // from nav_bar's own title, title_color and font_size.
                JSONArray components = navBar.getJSONArray("components");
                if (components != null) {
                    for (int i = 0; i < components.size(); i++) {
                        JSONObject component = components.getJSONObject(i);
                        NavigationView.NavItem navItem = new NavigationView.NavItem();
                        navItem.id = component.getString("id");
                        navItem.type = component.getIntValue("type");
                        navItem.title = component.getString("title");
                        if (!TextUtils.isEmpty(component.getString("title_color"))) {
                            navItem.titleColor = Color.parseColor(component.getString("title_color"));
                        }
                        navItem.iconUrl = component.getString("icon_url");
                        if (!TextUtils.isEmpty(component.getString("padding_left"))) {
                            navItem.paddingLeft = component.getIntValue("padding_left");
                        }
                        if (!TextUtils.isEmpty(component.getString("padding_right"))) {
                            navItem.paddingRight = component.getIntValue("padding_right");
                        }
                        mNavLayout.addComponent(navItem);
                    }
                } else {
                    NavigationView.NavItem navItem = new NavigationView.NavItem();
                    navItem.id = "NavigationViewTitle";
                    navItem.type = NavigationView.TYPE_TITLE;
                    navItem.title = navBar.getString("title");
                    if (!TextUtils.isEmpty(navBar.getString("title_color"))) {
                        navItem.titleColor = Color.parseColor(navBar.getString("title_color"));
                    }
                    navItem.fontSize = navBar.getIntValue("font_size");
                    mNavLayout.addComponent(navItem);
                }
            } else {
                mNavLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The tab strip is visible only with two or more channels; every other style is applied only
     * when page_bar is present.
     */
    protected void initPageBar(JSONObject jsonObject) {

        JSONObject pageBar = jsonObject.getJSONObject("page_bar");
        JSONArray channels = jsonObject.getJSONArray("channels");

        if (channels != null && channels.size() > 1) {
            mTabLayout.setVisibility(View.VISIBLE);
        } else {
            mTabLayout.setVisibility(View.GONE);
        }

        if (pageBar != null) {
            String titleSelectColor = pageBar.getString("title_select_color");
            if (!TextUtils.isEmpty(titleSelectColor)) {
                mTabLayout.setTextSelectColor(Color.parseColor(titleSelectColor));
            }

            String titleColor = pageBar.getString("title_color");
            if (!TextUtils.isEmpty(titleColor)) {
                mTabLayout.setTextUnselectColor(Color.parseColor(titleColor));
            }

            String fontSize = pageBar.getString("font_size");
            if (!TextUtils.isEmpty(fontSize)) {
                // font_size sets both the normal and the selected size, and font_select_size, read
                // next, overrides just the selected one. With "14" and "16", unselected tabs use
                // 14 and the selected tab uses 16.
                mTabLayout.setTextsize(Float.valueOf(fontSize));
                mTabLayout.setTextSelectSize(Float.valueOf(fontSize));
            }

            String fontSelectSize = pageBar.getString("font_select_size");
            if (!TextUtils.isEmpty(fontSelectSize)) {
                mTabLayout.setTextSelectSize(Float.valueOf(fontSelectSize));
            }

            // A shadow color alone gives a 0.5 underline in that color.
            String shadowColor = pageBar.getString("shadow_color");
            if (!TextUtils.isEmpty(shadowColor)) {
                mTabLayout.setUnderlineColor(Color.parseColor(shadowColor));
                mTabLayout.setUnderlineHeight(0.5f);
            } else {
                mTabLayout.setUnderlineHeight(0f);
            }

            // A shadow size replaces the underline with mShadowView: its height and the
            // CrazyShadow radius both become that many dp in pixels. Long.valueOf throws
            // NumberFormatException on a non-integer such as "1.5".
            String shadowSize = pageBar.getString("shadow_size");
            if (!TextUtils.isEmpty(shadowSize)) {
                mTabLayout.setUnderlineHeight(0f);
                long shadowSizeDp = Long.valueOf(shadowSize);
                if (mShadowView != null) {
                    ViewGroup.LayoutParams params = mShadowView.getLayoutParams();
                    params.height = SizeUtils.dp2px(shadowSizeDp);
                    mShadowView.setLayoutParams(params);

                    CrazyShadow.Builder builder = new CrazyShadow.Builder()
                            .setContext(getContext())
                            .setDirection(8)
                            .setShadowRadius(SizeUtils.dp2px(shadowSizeDp))
                            .setImpl("wrapper");
                    if (!TextUtils.isEmpty(shadowColor)) {
                        builder.setBaseShadowColor(Color.parseColor(shadowColor));
                    }
                    builder.action(mShadowView);
                }

            }

            String progressColor = pageBar.getString("progress_color");
            if (!TextUtils.isEmpty(progressColor)) {
                mTabLayout.setIndicatorColor(Color.parseColor(progressColor));
            }

            String bgColor = pageBar.getString("background_color");
            if (!TextUtils.isEmpty(bgColor)) {
                mTabLayout.setBackgroundColor(Color.parseColor(bgColor));
            }

            // Style "0" hides the indicator by giving it zero height; "100" rounds it with radius
            // 3 and a bottom margin of 2; any other value keeps the defaults.
            String pageBarStyle = pageBar.getString("page_bar_style");
            if ("0".equals(pageBarStyle)) {
                mTabLayout.setIndicatorHeight(0);
            } else if ("100".equals(pageBarStyle)) {
                mTabLayout.setIndicatorCornerRadius(3);
                mTabLayout.setIndicatorMargin(0, 0, 0, 2);
            }

            // Five channels or fewer share the width equally; more channels, or a missing channels
            // array, get unequal widths with padding 10.
            if (channels != null && channels.size() <= 5) {
                mTabLayout.setTabSpaceEqual(true);
            } else {
                mTabLayout.setTabSpaceEqual(false);
                mTabLayout.setTabPadding(10);
            }
        }
    }

    /**
     * Only channels whose type equals TYPE_API become PageFragments, which get no arguments; every
     * other type, null included, becomes a WebPageFragment loading the channel URL. The result
     * keeps channel order, which the adapter relies on for titles.
     */
    protected List<Fragment> getPageFragments(List<ChannelEntity> channels) {
        List<Fragment> tempList = new ArrayList<>();
        for (ChannelEntity channel : channels) {
            if (ChannelEntity.TYPE_API.equals(channel.getType())) {
                PageFragment pageFragment = new PageFragment();
                tempList.add(pageFragment);
            } else {
                WebPageFragment webViewFragment = new WebPageFragment();
                Bundle bundle = new Bundle();
                bundle.putString(WebPageFragment.KEY_URL, channel.getUrl());
                webViewFragment.setArguments(bundle);
                tempList.add(webViewFragment);
            }

        }
        return tempList;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        // Recolors the status bar each time the fragment becomes visible, so switching back to
        // this tab restores its colors.
        if (isFragmentVisible()) {
            updateStatusColor();
        }
    }

    /**
     * Style 0 selects light mode and any other value dark mode, before the bar is painted with the
     * stored color.
     */
    public void updateStatusColor() {
        if (!TextUtils.isEmpty(mStatusColor)) {
            if (mStatusBarStyle == 0) {
                StatusBarUtil.setLightMode(getActivity());
            } else {
                StatusBarUtil.setDarkMode(getActivity());
            }
            StatusBarUtil.setColor(getActivity(), Color.parseColor(mStatusColor), 0);
        } else {
            StatusBarUtil.hideFakeStatusBarView(getActivity());
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The first appearance also applies the status color, not only later visibility changes.
        updateStatusColor();
    }

    public String getStatusColor() {
        return mStatusColor;
    }

    @Override
    public void initListener() {
        super.initListener();
        // Registers this fragment as tab and page listener so that a tab tap switches the pager;
        // it needs the views that initView found.
        mTabLayout.setViewPager(mViewPager);
        mTabLayout.setOnTabSelectListener(this);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * A tapped tab selects the page at the same index.
     */
    @Override
    public void onTabSelect(int position) {
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * Returns 0 for a null or empty list.
     */
    public int getPageCount() {
        return ListUtils.notEmpty(mFragments) ? mFragments.size() : 0;
    }

    /**
     * Returns a new JSONObject on each call, so changes to a returned object are not kept.
     */
    public JSONObject getTabConfig() {
        String configString = getArguments() != null ? getArguments().getString(KEY_TAB_CONFIG) : null;
        return JSON.parseObject(configString);
    }

    /**
     * Creates the adapter once and reuses it afterwards. It reads mFragments and mChannels at call
     * time, so both lists must keep the same length and order; the title for position 2 comes from
     * mChannels.get(2).
     */
    protected FragmentStatePagerAdapter getAdaper() {
        if (mAdapter != null) {
            return mAdapter;
        }
        return mAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments.get(position);
            }

            @Override
            public int getCount() {
                return mFragments.size();
            }

            @Nullable
            @Override
            public CharSequence getPageTitle(int position) {
                return mChannels.get(position).getTitle();
            }
        };
    }
}
