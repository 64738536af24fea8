/*
 * Binds one card into a view holder as an image plus a title, read from the card's album when one
 * is attached and from the card's own fields otherwise. Only convertCard does work;
 * convertCardItem is empty.
 */
package com.ralletro.flowapp.ui.card.template;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.AlbumBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.widget.view.RatioImageView;

/**
 *  横布局显示卡片（收听历史形式）
 */

public class StaggeredItemHRectHistoryCardTemplate extends AbstractCardTemplate {

    /**
     * Sets the inherited typeId and cardType to the same number and picks the layout whose iv_img
     * and tv_title views convertCard fills.
     */
    public StaggeredItemHRectHistoryCardTemplate(){
        typeId = 100022;
        cardType = 100022;
        cardLayoutResId = R.layout.card_view_staggered_item_hrect_histroy;
    }

    @Override
    public void convertCard(CardAdapter cardAdapter, BaseViewHolder holder, final CardBean item) {
        if(item.album == null){
            // A non-empty thumbnail wins and image is the fallback, e.g. thumbnail "" and image
            // "b.jpg" gives "b.jpg". The result goes to the loader and the title is set without
            // any emptiness check.
            String imgUrl = TextUtils.isEmpty(item.thumbnail)?item.image:item.thumbnail;
            RatioImageView imgView = holder.getView(R.id.iv_img);
            GlideUtils.load(cardAdapter.getContext(), imgUrl,imgView);
            holder.setText(R.id.tv_title,item.title);
        }else{
            AlbumBean albumBean = item.album;
            // The album branch uses the same fallback, and albumName takes the place of the card
            // title.
            String imgUrl = TextUtils.isEmpty(albumBean.thumbnail)?albumBean.image:albumBean.thumbnail;
            RatioImageView imgView = holder.getView(R.id.iv_img);
            GlideUtils.load(cardAdapter.getContext(), imgUrl,imgView);
            holder.setText(R.id.tv_title,albumBean.albumName);
        }

    }

    @Override
    public void convertCardItem(CardItemAdapter cardItemAdapter, BaseViewHolder holder, Object item) {

    }
}
