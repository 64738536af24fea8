/*
 * Binds a staggered-grid card from one of two sources: the card's own fields when it has no album,
 * or its AlbumBean otherwise. In both cases a thumbnail is preferred over the full image, and the
 * chosen URL is loaded into the image view. A title or album name is then written to the title
 * view.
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

public class StaggeredItemHRectCardTemplate extends AbstractCardTemplate {

    {
        typeId = 44;
        cardType = 44;
        cardLayoutResId = R.layout.card_view_staggered_item_hrect;
    }

    /**
     * Each image and text update is skipped when its value is empty or null, so those views keep
     * whatever content they held before this bind.
     */
    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder holder, CardBean item) {
        if (item.album == null) {
            String imgUrl;
            // Falls back to image only when thumbnail is empty or null. For example, thumbnail ""
            // with image "a.jpg" loads "a.jpg", while a thumbnail of "t.jpg" wins over any image.
            if (TextUtils.isEmpty(item.thumbnail)) {
                imgUrl = item.image;
            } else {
                imgUrl = item.thumbnail;
            }
            // If both thumbnail and image are empty, no load is started.
            if (!TextUtils.isEmpty(imgUrl)) {
                RatioImageView imgView = holder.getView(R.id.iv_img);
                GlideUtils.load(adapter.getContext(), imgUrl, imgView);
            }
            if (!TextUtils.isEmpty(item.title)) {
                holder.setText(R.id.tv_title, item.title);
            }
        } else {
            AlbumBean albumBean = item.album;
            String image;
            // Same preference as in the no-album path, applied to the album's thumbnail and image
            // fields.
            if (TextUtils.isEmpty(albumBean.thumbnail)) {
                image = albumBean.image;
            } else {
                image = albumBean.thumbnail;
            }
            if (!TextUtils.isEmpty(image)) {
                RatioImageView imgView = holder.getView(R.id.iv_img);
                GlideUtils.load(adapter.getContext(), image, imgView);
            }
            // The album path titles the card with albumName rather than the card's own title.
            if (!TextUtils.isEmpty(albumBean.albumName)) {
                holder.setText(R.id.tv_title, albumBean.albumName);
            }
        }
    }

    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {

    }
}
