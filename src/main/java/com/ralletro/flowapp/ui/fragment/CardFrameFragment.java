package com.ralletro.flowapp.ui.fragment;

import android.support.v4.app.Fragment;

import com.ralletro.flowapp.model.entity.ChannelEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds one page per channel, in channel order. TYPE_CARD_API channels get a CardPageFragment.
 * Every other type gets a web page on the channel URL.
 */
public class CardFrameFragment extends FrameFragment {

    @Override
    protected List<Fragment> getPageFragments(List<ChannelEntity> channels) {
        List<Fragment> fragments = new ArrayList<>();
        for (ChannelEntity channelEntity : channels) {
            Fragment fragment;
            if (ChannelEntity.TYPE_CARD_API.equals(channelEntity.getType())) {
                fragment = PageFragment.getInstance(channelEntity, CardPageFragment.class);
                fragments.add(fragment);
            } else {
                fragment = WebPageFragment.getInstance(channelEntity.getUrl());
                fragments.add(fragment);
            }
        }
        return fragments;
    }
}
