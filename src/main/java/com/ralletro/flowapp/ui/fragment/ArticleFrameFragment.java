/*
 * Builds one page fragment per channel, in channel order: channels whose type is TYPE_API get an
 * ArticlePageFragment that loads the channel through the API, and every other channel gets a
 * WebPageFragment showing the channel's URL.
 */
package com.ralletro.flowapp.ui.fragment;

import android.support.v4.app.Fragment;

import com.ralletro.flowapp.model.entity.ChannelEntity;

import java.util.ArrayList;
import java.util.List;

public class ArticleFrameFragment extends FrameFragment {

    @Override
    protected List<Fragment> getPageFragments(List<ChannelEntity> channels) {
        List<Fragment> fragments = new ArrayList<>();
        for (ChannelEntity channelEntity : channels) {
            Fragment fragment;
            if (ChannelEntity.TYPE_API.equals(channelEntity.getType())) {
                fragment = ArticlePageFragment.getInstance(channelEntity);
                fragments.add(fragment);
            } else {
                fragment = WebPageFragment.getInstance(channelEntity.getUrl());
                fragments.add(fragment);
            }
        }
        return fragments;
    }
}
