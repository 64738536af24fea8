/*
 * Binds cards that show one entry, taken from one of three sources. The first is an article in the
 * first item when the card has no album, the second is the card's album, and the third is the
 * card's own image, title and subtitle. Each path loads an image, preferring the thumbnail where
 * there is one, and sets the title. Each path may also reveal the tag and play-count views that
 * convertCard hides first. convertCardItem does nothing.
 */
package com.ralletro.flowapp.ui.card.template;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.AlbumBean;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.utils.CommonUtils;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.utils.ListUtils;
import com.ralletro.flowapp.utils.TimeUtils;
import com.ralletro.flowapp.widget.view.RatioImageView;

public abstract class AbstractItemCardTemplate extends AbstractCardTemplate {

    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder helper, CardBean item) {

        // Both optional views are hidden up front, so a reused holder shows them only when the
        // current card's branch turns them on.
        helper.setGone(R.id.tv_tag, false);
        helper.setGone(R.id.tv_view_play_count, false);

        Object cardItem = item.getFirstItem();
        // The album takes priority, and an article is used only when album is null.
        if (item.album == null && cardItem != null && cardItem instanceof ArticleBean) {
            ArticleBean articleBean = (ArticleBean) cardItem;
            String imgUrl = articleBean.posterUrl;


            if (!TextUtils.isEmpty(imgUrl)) {
                RatioImageView imgView = helper.getView(R.id.iv_img);
                GlideUtils.load(adapter.getContext(), imgUrl, imgView);
            }

            if (!TextUtils.isEmpty(articleBean.title)) {
                helper.setText(R.id.tv_title, articleBean.title);
            }

            // Only audio articles with at least one audio get a tag, showing the first audio's
            // duration as converted by TimeUtils.secToTime.
            if ("audio".equals(articleBean.articleType) && ListUtils.notEmpty(articleBean.audios)) {
                String time = TimeUtils.secToTime(articleBean.audios.get(0).duration.intValue());
                helper.setVisible(R.id.tv_tag, true);
                helper.setText(R.id.tv_tag, time);
            }
        } else if (item.album != null) {
            AlbumBean albumBean = item.album;

            String imgUrl;
            // As in the grid template, the thumbnail is used when it is non-empty, with image as
            // the fallback.
            if (TextUtils.isEmpty(albumBean.thumbnail))
                imgUrl = albumBean.image;
            else
                imgUrl = albumBean.thumbnail;

            if (!TextUtils.isEmpty(imgUrl)) {
                RatioImageView imgView = helper.getView(R.id.iv_img);
                GlideUtils.load(adapter.getContext(), imgUrl, imgView);
            }

            if (!TextUtils.isEmpty(albumBean.albumName))
                helper.setText(R.id.tv_title, albumBean.albumName);

            // The tag reads "共" plus the item count plus a per-type suffix. Types other than
            // video, audio and book leave the tag hidden.
            if ("video".equals(albumBean.type)) {
                helper.setVisible(R.id.tv_tag, true);
                helper.setText(R.id.tv_tag, "共" + albumBean.itemCount + "集");
            } else if ("audio".equals(albumBean.type)) {
                helper.setVisible(R.id.tv_tag, true);
                helper.setText(R.id.tv_tag, "共" + albumBean.itemCount + "首");
            } else if ("book".equals(albumBean.type)) {
                helper.setVisible(R.id.tv_tag, true);
                helper.setText(R.id.tv_tag, "共" + albumBean.itemCount + "本");
            }

            // A play count of 0 is still shown; only a negative count keeps the view hidden.
            if (albumBean.playCount >= 0) {
                helper.setText(R.id.tv_view_play_count, CommonUtils.getStringShortNum(albumBean.playCount));
                helper.setVisible(R.id.tv_view_play_count, true);
            }
        } else {
            // With neither an article nor an album, the card's own fields are used, and the
            // subtitle goes into the tag view.
            String image;
            if (TextUtils.isEmpty(item.thumbnail))
                image = item.image;
            else
                image = item.thumbnail;
            if (!TextUtils.isEmpty(image)) {
                RatioImageView imgView = helper.getView(R.id.iv_img);
                GlideUtils.load(adapter.getContext(), image, imgView);
            }
            if (!TextUtils.isEmpty(item.title))
                helper.setText(R.id.tv_title, item.title);
            if (!TextUtils.isEmpty(item.subTitle)) {
                helper.setText(R.id.tv_tag, item.subTitle);
                helper.setVisible(R.id.tv_tag, true);
            }
        }
    }

    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {

    }
}
