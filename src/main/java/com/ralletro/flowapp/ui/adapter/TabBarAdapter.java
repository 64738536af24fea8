/*
 * Feeds a view pager from two parallel lists, where the tab entity at index i titles the fragment
 * at index i.
 */
package com.ralletro.flowapp.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralletro.flowapp.model.entity.TabEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 导航栏适配器
 *
 */

public class TabBarAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments = new ArrayList<>();
    private List<TabEntity> mTabEntities = new ArrayList<>();

    public TabBarAdapter(List<TabEntity> tabEntityList, List<Fragment> fragmentList, FragmentManager fm) {
        super(fm);
        // Both lists are kept only when neither is null and their sizes match, as with three tabs
        // and three fragments; otherwise both stay empty and the pager shows no pages.
        if (null != tabEntityList && null != fragmentList && tabEntityList.size() == fragmentList.size()){
            mTabEntities = tabEntityList;
            mFragments = fragmentList;
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Safe to index here because the constructor only accepts lists of equal length.
        return mTabEntities.get(position).getTabTitle();
    }


    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }
}
