/*
 * Binds hot search words into rows of a fixed item layout: each row shows the word's text and
 * loads its icon from the item's URL through the Glide helper, using the adapter's context.
 */
package com.evtetor.ui.adpter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evtetor.R;
import com.ralletro.flowapp.model.bean.HotWordBean;
import com.ralletro.flowapp.utils.GlideUtils;

/**
 * @description 热搜词的Adapter
 *
 */

public class HotWordAdapter extends BaseQuickAdapter<HotWordBean, BaseViewHolder> {
    public HotWordAdapter( ) {
        super(R.layout.recycle_item_hot_word);
    }

    @Override
    protected void convert(BaseViewHolder helper, HotWordBean item) {
        helper.setText(R.id.tv_hot_word, item.hotword);
        GlideUtils.load(mContext, item.iconUrl, (ImageView) helper.getView(R.id.iv_hot_word));
    }
}
