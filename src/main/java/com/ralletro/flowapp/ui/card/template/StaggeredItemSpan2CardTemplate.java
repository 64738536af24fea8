/*
 * Binds an image-only card that fills a whole row of a staggered grid. convertCard forces full
 * span on each bind. It takes the image URL from the card's album when one is set, or from the
 * card itself, and prefers the thumbnail to the full image. No text is written here, and
 * convertCardItem is empty.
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
 *  独占一行的卡片，只显示图片
 */

public class StaggeredItemSpan2CardTemplate extends AbstractCardTemplate {

    /**
     * Assigns the same value to typeId and cardType and selects the span2 layout, of which only
     * iv_img is used.
     */
    public StaggeredItemSpan2CardTemplate(){
        typeId = 35;
        cardType = 35;
        cardLayoutResId = R.layout.card_view_staggered_item_span2;
    }

    @Override
    public void convertCard(CardAdapter cardAdapter, BaseViewHolder holder, final CardBean item) {
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
        layoutParams.setFullSpan( true );
        holder.itemView.requestLayout();

        if(item.album == null){
            // For example, thumbnail null and image "c.jpg" yields "c.jpg". When both are empty
            // the load is skipped.
            String imgUrl = TextUtils.isEmpty(item.thumbnail)?item.image:item.thumbnail;
            if(!TextUtils.isEmpty(imgUrl) ){
                RatioImageView imgView = holder.getView(R.id.iv_img);
                GlideUtils.load(cardAdapter.getContext(), imgUrl,imgView);
            }
        }else{
            AlbumBean albumBean = item.album;
            String imgUrl = TextUtils.isEmpty(albumBean.thumbnail)?albumBean.image:albumBean.thumbnail;
            if( !TextUtils.isEmpty(imgUrl)){
                RatioImageView imgView = holder.getView(R.id.iv_img);
                GlideUtils.load(cardAdapter.getContext(), imgUrl,imgView);
            }
        }
    }

    @Override
    public void convertCardItem(CardItemAdapter cardItemAdapter, BaseViewHolder holder, Object item) {

    }
}
