/*
 * Binds each VideoSetBean to one item_video_set row, showing its title over a grey background that
 * is darker when the set is selected.
 */
package com.ralletro.flowapp.ui.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.VideoSetBean;

import java.util.List;

/**
 *视频集数适配器
 */

public class VideoSetAdapter extends BaseQuickAdapter<VideoSetBean ,BaseViewHolder>{
    public VideoSetAdapter(@Nullable List<VideoSetBean> data) {
        super(R.layout.item_video_set, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, VideoSetBean item) {
        // Comparing with Boolean.TRUE treats a null selected flag as unselected instead of failing
        // on unboxing.
        if (Boolean.TRUE.equals(item.getSelected())){
            helper.setBackgroundColor(R.id.tv_video_set_title, Color.parseColor("#999999"));
        } else {
            helper.setBackgroundColor(R.id.tv_video_set_title, mContext.getResources().getColor(R.color.color_d8d8d8));
        }
        helper.setText(R.id.tv_video_set_title,item.getSetTitle());
    }
}
