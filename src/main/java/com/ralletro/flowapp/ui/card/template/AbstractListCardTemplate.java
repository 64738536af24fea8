/*
 * Binds a card whose body is a vertical nested list. convertCard sets up the RecyclerView, the
 * title and the optional link, then hands the card to a new CardItemAdapter built from the item
 * layout and card type. convertCardItem fills one row from either a CardItemBean or an
 * ArticleBean. The protected getImgUrl and getTitle decide what a CardItemBean row shows and can
 * be overridden by subclasses.
 */
package com.ralletro.flowapp.ui.card.template;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.CardItemBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.ui.card.view.ArticleAbstractCardView;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.widget.view.RatioImageView;

public abstract class AbstractListCardTemplate extends AbstractCardTemplate {

    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder helper, CardBean item) {
        Context mContext = adapter.getContext();

        RecyclerView recyclerView = helper.getView(R.id.rv_card_list);
        // Turned off so the inner list does not scroll by itself and moves with the outer card
        // list instead.
        recyclerView.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(linearLayoutManager);

        helper.setText(R.id.tv_title, item.title);

        // A null or empty target hides the link as gone; otherwise it is made visible and its
        // clicks go to the adapter's child-click listener.
        if (TextUtils.isEmpty(item.target)) {
            helper.setGone(R.id.tv_link, false);
        } else {
            helper.setVisible(R.id.tv_link, true);
            helper.addOnClickListener(R.id.tv_link);
        }

        // A new adapter is set on every bind, so a recycled card view does not keep the previous
        // card's rows.
        CardItemAdapter<CardItemBean> cardItemAdapter = new CardItemAdapter<>(getCardItemLayoutResId(), item, getCardType());
        recyclerView.setAdapter(cardItemAdapter);

    }

    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {
        if (item instanceof CardItemBean) {
            CardItemBean cardItem = (CardItemBean) item;
            String imgUrl = getImgUrl(cardItem);
            String title = getTitle(cardItem);

            if (!TextUtils.isEmpty(imgUrl)) {
                RatioImageView imgView = holder.getView(R.id.iv_img);
                GlideUtils.load(adapter.getContext(), imgUrl, imgView);
            }

            holder.setText(R.id.tv_title, title);

            if (!TextUtils.isEmpty(cardItem.subTitle)) {
                holder.setText(R.id.tv_tag, cardItem.subTitle);
            }
        } else if (item instanceof ArticleBean) {

            // Article rows are drawn by their own card view; a layout without card_view yields
            // null and the row is left unfilled.
            ArticleAbstractCardView cardView = holder.getView(R.id.card_view);
            if (cardView != null) {
                ArticleBean articleBean = (ArticleBean) item;
                cardView.setArticleBean(articleBean);
            }
        }
    }

    protected String getImgUrl(CardItemBean cardItemBean) {
        // Prefers the thumbnail and falls back to the full image: thumbnail "" with image "a.jpg"
        // gives "a.jpg".
        return !TextUtils.isEmpty(cardItemBean.thumbnail) ? cardItemBean.thumbnail : cardItemBean.image;
    }

    protected String getTitle(CardItemBean cardItemBean) {
        // Turns a null or empty title into "" so setText gets a string.
        return !TextUtils.isEmpty(cardItemBean.title) ? cardItemBean.title : "";
    }
}
