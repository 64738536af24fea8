/*
 * Base screen that shows one tabbed pager of card-list fragments. Subclasses choose the tab labels
 * and a type string passed to every fragment. In initData the tabs are built first, then one
 * fragment per tab, then the adapter and the tab strip. A header toggle button switches all
 * fragments in or out of remove mode together, and the back button closes the screen.
 */
package com.evtetor.ui.activity;

import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetor.R;
import com.evtetor.ui.fragment.MeCardPageFragment;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.ResourceUtils;
import com.ralletro.flowapp.widget.tablayout.SlidingTabLayout;
import com.ralletro.flowapp.widget.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏，下载 调用同一
 */

public abstract class MeAbstractActivity extends BaseActivity implements OnTabSelectListener{
    protected SlidingTabLayout mTabLayout;
    protected ViewPager mViewPager;
    /**
     * mFragments and mTabs are index-aligned: position i shows fragment i under tab title i.
     */
    protected List<MeCardPageFragment> mFragments = new ArrayList<>();
    protected List<String> mTabs = new ArrayList<>();
    protected ImageView mBtnBack;
    protected TextView mNavTitle;
    protected TextView mListDelete;
    protected FragmentStatePagerAdapter mAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_me_abstract;
    }

    @Override
    public void initView() {
        super.initView();
        mTabLayout = (SlidingTabLayout) findViewById(R.id.tl_tab);
        mViewPager = (ViewPager) findViewById(R.id.vp_content);
        mBtnBack =(ImageView) findViewById(R.id.iv_back);
        mNavTitle =(TextView) findViewById(R.id.tv_nav_title);
        mListDelete =(TextView) findViewById(R.id.btn_list_delete);
    }

    @Override
    public void initData() {
        super.initData();
        initTabs();
        // The order matters here. The adapter reads mFragments and mTabs by position, so both
        // lists must be filled before setAdapter, and the tab strip is bound only after the pager
        // has its adapter.
        mFragments = getPageFragments(mTabs);
        mViewPager.setAdapter(getAdaper());
        mTabLayout.setViewPager(mViewPager);
        // A limit equal to the tab count, for example 3 for three tabs, keeps every other page
        // alive instead of destroying it when it scrolls out of view.
        mViewPager.setOffscreenPageLimit(mTabs.size());
    }

    /**
     * The default adds no tabs, which leaves an empty pager. Subclasses add their labels here.
     */
    protected void initTabs(){

    }

    @Override
    public void initListener() {
        super.initListener();
        mTabLayout.setOnTabSelectListener(this);

        // Listeners are attached only when the view was found in the layout.
        if(mBtnBack !=null){
            mBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MeAbstractActivity.this.finish();
                }
            });
        }

        if(mListDelete !=null){
            mListDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button's current text is the mode flag. When it reads the delete label,
                    // remove mode is turned on and the text changes to the done label. Any other
                    // text turns remove mode off and restores the delete label.
                    String originString = mListDelete.getText().toString();
                    if(ResourceUtils.getString(R.string.btn_txt_delete).equals(originString)){
                        mListDelete.setText(R.string.btn_txt_delete_done);
                        enableRemove(true);
                    }else{
                        mListDelete.setText(R.string.btn_txt_delete);
                        enableRemove(false);

                    }
                }
            });
        }
    }

    protected List<MeCardPageFragment> getPageFragments(List<String> tabs){
        List<MeCardPageFragment> fragments = new ArrayList<>();
        for (String item: tabs ) {
            MeCardPageFragment fragment = MeCardPageFragment.getInstance(item, getType());
            fragments.add(fragment);
        }
        return fragments;
    }

    protected abstract String getType();
    @StringRes
    public abstract int getTitleResId();

    /**
     * Applies the same remove-mode state to every page, including ones not currently visible.
     */
    protected void enableRemove(boolean enable){
        for (MeCardPageFragment item: mFragments ) {
            item.enableRemove(enable);
        }
    }

    @Override
    public void onTabSelect(int position) {
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onTabReselect(int position) {

    }

    /**
     * ViewPager 关联Fragment;
     */
    protected FragmentStatePagerAdapter getAdaper(){
        // The adapter is created once and reused on later calls.
        if(mAdapter !=null){
            return mAdapter;
        }

        mAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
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
                return mTabs.get(position);
            }
        };
        return mAdapter;
    }
}
