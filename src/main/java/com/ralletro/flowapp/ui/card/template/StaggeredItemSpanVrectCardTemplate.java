/*
 * Binds a vertical card that spans every column of a staggered grid and shows an image and a
 * title. convertCard sets full span on each bind. It then reads from the album when one is
 * attached and from the card otherwise. The thumbnail is preferred to the full image, and empty
 * values are not written. convertCardItem has no body.
 */
package com.ralletro.flowapp.ui.card.template;

import android.support.v7.widget.StaggeredGridLayoutManager;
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
 *  通栏竖向卡片
 */

public class StaggeredItemSpanVrectCardTemplate extends AbstractCardTemplate {

    /**
     * typeId and cardType share one value. The layout chosen is the span-vrect one, with iv_img
     * and tv_title.
     */
    public StaggeredItemSpanVrectCardTemplate(){
        typeId = 41;
        cardType = 41;
        cardLayoutResId = R.layout.card_view_staggered_item_span_vrect;
    }

    @Override
    public void convertCard(CardAdapter cardAdapter, BaseViewHolder holder, final CardBean item) {
        // The cast needs the list to be laid out by a StaggeredGridLayoutManager, otherwise it
        // throws ClassCastException. requestLayout makes the full-span change apply to this bind.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.setFullSpan( true );
        holder.itemView.requestLayout();

        if(item.album == null){
            String imgUrl = TextUtils.isEmpty(item.thumbnail)?item.image:item.thumbnail;
            if(!TextUtils.isEmpty(imgUrl) ){
                RatioImageView imgView = holder.getView(R.id.iv_img);
                GlideUtils.load(cardAdapter.getContext(), imgUrl,imgView);
            }
            if(!TextUtils.isEmpty(item.title)){
                holder.setText(R.id.tv_title,item.title);
            }
        }else{
            AlbumBean albumBean = item.album;
            // Album example: thumbnail "" and image "d.jpg" loads "d.jpg", and albumName then
            // fills tv_title if it is non-empty.
            String imgUrl = TextUtils.isEmpty(albumBean.thumbnail)?albumBean.image:albumBean.thumbnail;
            if( !TextUtils.isEmpty(imgUrl)){
                RatioImageView imgView = holder.getView(R.id.iv_img);
                GlideUtils.load(cardAdapter.getContext(), imgUrl,imgView);
            }
            if(!TextUtils.isEmpty(albumBean.albumName)){
                holder.setText(R.id.tv_title,albumBean.albumName);
            }
        }
    }

    @Override
    public void convertCardItem(CardItemAdapter cardItemAdapter, BaseViewHolder holder, Object item) {

    }
}
