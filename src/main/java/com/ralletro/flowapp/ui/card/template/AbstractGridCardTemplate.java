/*
 * Binds cards whose items sit in a nested grid. convertCard configures the inner RecyclerView with
 * getSpanCount columns, sets up the title bar and the more link, and installs a new
 * CardItemAdapter built from the card, this template's item layout and its card type.
 * convertCardItem binds one cell from either a CardItemBean or an ArticleBean. Subclasses supply
 * the span count and may override getImgUrl and getTitle to change what a CardItemBean cell shows.
 */
package com.ralletro.flowapp.ui.card.template;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.AlbumBean;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.CardItemBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.widget.view.GridSpacingItemDecoration;
import com.ralletro.flowapp.widget.view.RatioImageView;

public abstract class AbstractGridCardTemplate extends AbstractCardTemplate {

    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder helper, CardBean item) {
        Context mContext = adapter.getContext();

        RecyclerView recyclerView = helper.getView(R.id.rv_card_list);
        // A new layout manager is set on every bind, so a recycled holder always gets this
        // template's span count.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, getSpanCount());
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setNestedScrollingEnabled(false);

        // Holders are reused, so the spacing decoration is added only when none is present; adding
        // one per bind would stack the spacing again on each rebind.
        if (recyclerView.getItemDecorationCount() == 0) {
            GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(mContext, getSpanCount(), 10, true);
            recyclerView.addItemDecoration(itemDecoration);
        }

        // The bar is made visible before it can be hidden, so a reused holder that hid it for an
        // earlier card shows it again when this card has a title.
        helper.setVisible(R.id.card_title_bar, true);
        helper.setText(R.id.tv_title, item.title);
        if (TextUtils.isEmpty(item.title)) {
            helper.setGone(R.id.card_title_bar, false);
        }

        // With no target, the link text and arrow are hidden. With a target, the link click is
        // registered on the holder so the outer adapter's child-click listener receives it.
        if (TextUtils.isEmpty(item.target)) {
            helper.setGone(R.id.tv_link, false);
            helper.setGone(R.id.iv_link, false);
        } else {
            helper.setVisible(R.id.tv_link, true);
            helper.setVisible(R.id.iv_link, true);
            helper.setText(R.id.tv_link, R.string.link_more);
            helper.addOnClickListener(R.id.tv_link);
        }

        // A fresh item adapter is created on each bind and is given the whole card, plus the item
        // layout and card type the cells need.
        CardItemAdapter<CardItemBean> cardItemAdapter = new CardItemAdapter<>(getCardItemLayoutResId(), item, getCardType());
        recyclerView.setAdapter(cardItemAdapter);
    }

    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {

        if (item instanceof CardItemBean) {
            CardItemBean itemBean = (CardItemBean) item;
            String imgUrl = getImgUrl(itemBean);
            String title = getTitle(itemBean);

            // The URL comes from getImgUrl, so by default the thumbnail is used first and then the
            // image; nothing is loaded for an empty URL.
            if (!TextUtils.isEmpty(imgUrl)) {
                ImageView imgView = holder.getView(R.id.iv_img);
                GlideUtils.load(adapter.getContext(), imgUrl, imgView);
            }

            holder.setText(R.id.tv_title, title);

            if (!TextUtils.isEmpty(itemBean.subTitle)) {
                holder.setText(R.id.tv_sub_title, itemBean.subTitle);
            }

            // For an album, the badge shows the item count followed by a suffix chosen by type.
            // For example, itemCount 12 with type "video" gives "12" plus the video suffix. An
            // unknown type still shows the badge, with empty text.
            if (itemBean.albumBean != null) {
                AlbumBean albumBean = itemBean.albumBean;
                String countStr = "";
                if ("video".equals(albumBean.type))
                    countStr = albumBean.itemCount + "集";
                else if ("audio".equals(albumBean.type))
                    countStr = albumBean.itemCount + "首";
                else if ("book".equals(albumBean.type))
                    countStr = albumBean.itemCount + "本";

                holder.setVisible(R.id.ll_card_badge, true);
                holder.setText(R.id.tv_card_badge, countStr);

                String type = itemBean.albumBean.type;
                // Only video and audio albums set a badge icon; other types leave the icon as it
                // was.
                if (!TextUtils.isEmpty(type))
                    if (type.equals("video"))
                        holder.setImageResource(R.id.iv_card_badge, R.mipmap.icon_playline_white);
                    else if (type.equals("audio"))
                        holder.setImageResource(R.id.iv_card_badge, R.mipmap.icon_music_white);
            }
        } else if (item instanceof ArticleBean) {
            // Article cells use the poster, title and summary, and each view is set only when its
            // value is non-empty.
            ArticleBean articleBean = (ArticleBean) item;
            if (!TextUtils.isEmpty(articleBean.posterUrl)) {
                RatioImageView imgView = holder.getView(R.id.iv_img);
                GlideUtils.load(adapter.getContext(), articleBean.posterUrl, imgView);
            }

            if (!TextUtils.isEmpty(articleBean.title))
                holder.setText(R.id.tv_title, articleBean.title);
            if (!TextUtils.isEmpty(articleBean.summary))
                holder.setText(R.id.tv_sub_title, articleBean.summary);
        }
    }

    /**
     * 返回 GridLayoutManager span 的数量
     */
    protected abstract int getSpanCount();

    /**
     * The thumbnail is preferred; an empty or null thumbnail falls back to image, which may itself
     * be empty.
     */
    protected String getImgUrl(CardItemBean cardItemBean) {
        return !TextUtils.isEmpty(cardItemBean.thumbnail) ? cardItemBean.thumbnail : cardItemBean.image;
    }

    /**
     * A null or empty title becomes "", so the title view is always given a non-null string.
     */
    protected String getTitle(CardItemBean cardItemBean) {
        return !TextUtils.isEmpty(cardItemBean.title) ? cardItemBean.title : "";
    }
}
