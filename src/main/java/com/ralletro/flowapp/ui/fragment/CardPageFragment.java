/*
 * Reads a ChannelEntity from the fragment's arguments in initData and supplies its URL as the API
 * address for the inherited card page logic.
 */
package com.ralletro.flowapp.ui.fragment;

import android.os.Bundle;

import com.ralletro.flowapp.model.entity.ChannelEntity;

public class CardPageFragment extends AbstractCardPageFragment {

    private static final String TAG = CardPageFragment.class.getSimpleName();
    protected static final String KET_CHANNEL_ENTITY = "key_channel_entity";

    protected ChannelEntity channelEntity;

    @Override
    public void initData() {
        super.initData();
        channelEntity = getChannelEntity();
    }

    protected ChannelEntity getChannelEntity() {
        Bundle bundle = getArguments();
        // Yields null when the fragment has no arguments bundle.
        return bundle != null ? (ChannelEntity) bundle.getSerializable(KET_CHANNEL_ENTITY) : null;
    }

    @Override
    protected String getApiUrl() {
        // Relies on initData having already set a non-null channelEntity.
        return channelEntity.getUrl();
    }
}
