/*
 * Creates channel pages by reflection, storing the channel entity in the fragment arguments, and
 * customizes the loading state view from app config when it inflates. loadData is empty here, so
 * subclasses must supply their own loading.
 */
package com.ralletro.flowapp.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.entity.ChannelEntity;
import com.ralletro.flowapp.ui.base.BaseFragment;
import com.ralletro.flowapp.utils.AppConfigUtils;
import com.ralletro.flowapp.widget.view.PageLoadingView;

public class PageFragment extends BaseFragment {

    protected static final String KET_CHANNEL_ENTITY = "key_channel_entity";

    @Override
    protected int getContentViewId() {
        return R.layout.segment_page_default;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void onStateViewInflate(int viewStateType, View view) {
        super.onStateViewInflate(viewStateType, view);
        // 2 is the loading state view
        if (viewStateType == 2) {
            JSONObject appConfig = AppConfigUtils.getJSONObject();
            String loadingIconUrl = (String) AppConfigUtils.eval(appConfig, "$.app_config.loading.icon_url");
            String title = (String) AppConfigUtils.eval(appConfig, "$.app_config.loading.title");
            // The cast assumes the view inflated for state 2 is always a PageLoadingView; any
            // other view type would throw ClassCastException.
            PageLoadingView loadingView = (PageLoadingView) view;
            // A missing or empty config value leaves the view's default icon or title unchanged.
            if (!TextUtils.isEmpty(loadingIconUrl)) {
                loadingView.setLoadingUrl(loadingIconUrl);
            }
            if (!TextUtils.isEmpty(title)) {
                loadingView.setTitle(title);
            }
        }
    }

    public static PageFragment getInstance(ChannelEntity channelEntity, Class<? extends PageFragment> pageClazz) {
        PageFragment pageFragment;
        try {
            // Needs an accessible no-argument constructor; any failure falls back to a base
            // PageFragment, which still receives the channel below.
            pageFragment = pageClazz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            pageFragment = new PageFragment();
        }
        Bundle args = new Bundle();
        // Subclasses read the channel back from the arguments under this key.
        args.putSerializable(KET_CHANNEL_ENTITY, channelEntity);
        pageFragment.setArguments(args);
        return pageFragment;
    }
}
