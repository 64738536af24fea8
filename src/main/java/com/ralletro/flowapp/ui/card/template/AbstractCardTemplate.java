/*
 * Base for card templates. It stores the layout ids and type numbers that subclass constructors
 * assign and returns them through the CardTemplate getters. Its default convertCard shows a card
 * only when the card's first item is an ArticleBean and the holder has a card view.
 */
package com.ralletro.flowapp.ui.card.template;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.card.view.ArticleAbstractCardView;

public abstract class AbstractCardTemplate implements CardTemplate {

    /**
     * These stay 0 unless a subclass constructor assigns them.
     */
    protected int cardLayoutResId;
    protected int cardItemLayoutResId;
    protected int typeId;
    protected int cardType;

    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder holder, CardBean item) {

        ArticleAbstractCardView cardView = holder.getView(R.id.card_view);

        Object cardItem = item.getFirstItem();
        // A first item that is not an article, or a layout without card_view, hides the whole row
        // instead of binding it; the VISIBLE branch undoes that for a reused holder.
        if (cardItem instanceof ArticleBean && cardView != null) {
            holder.itemView.setVisibility(View.VISIBLE);
            ArticleBean articleBean = (ArticleBean) cardItem;
            cardView.setArticleBean(articleBean);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getCardLayoutResId() {
        return cardLayoutResId;
    }

    @Override
    public int getCardItemLayoutResId() {
        return cardItemLayoutResId;
    }

    @Override
    public int getTypeId() {
        return typeId;
    }

    @Override
    public int getCardType() {
        return cardType;
    }
}
