/*
 * Extends the shared card adapter for album pages: the superclass binds each card first, then
 * article text cards get their list position as an order label. It also carries an album object
 * that callers set and read back.
 */
package com.evtetor.ui.adpter;

import android.util.Log;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evtetor.R;
import com.ralletro.flowapp.model.bean.AlbumBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.card.view.ArticleTextCardView;
import com.ralletro.flowapp.ui.card.view.CardView;

/**
 *
 * 专辑的卡片操作
 */

public class AlbumCardAdapter extends CardAdapter {

    private AlbumBean albumBean;

    public AlbumCardAdapter() {
        super();

    }

    @Override
    protected void convert(BaseViewHolder holder, CardBean item) {
        super.convert(holder,item);
        CardView cardView = holder.getView(R.id.card_view);
        // Position is read from the holder at bind time, so the label is zero-based, e.g. the
        // third card shows "2"; other card view types stay as the superclass bound them.
        if(null != cardView && cardView instanceof ArticleTextCardView){
            Log.e(TAG, "convert: " + holder.getAdapterPosition());
            String order  = "" + holder.getAdapterPosition();
            ((ArticleTextCardView) cardView).setOrder(order);
        }
    }

    public AlbumBean getAlbumBean() {
        return albumBean;
    }

    public void setAlbumBean(AlbumBean albumBean) {
        this.albumBean = albumBean;
    }
}
