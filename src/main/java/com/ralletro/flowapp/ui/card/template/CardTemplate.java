/*
 * Contract that lets a card adapter find a card's layouts and bind the card and its inner items.
 * Each implementation reports a card layout, an item layout and two type numbers.
 */
package com.ralletro.flowapp.ui.card.template;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;

/**
 * 卡片布局模版
 */
public interface CardTemplate {

    /**
     * 卡片布局模版的布局id
     *
     * @return layoutResId
     */
    int getCardLayoutResId();

    /**
     * 子项布局模版的布局id
     *
     * @return cardItemLayoutResId
     */
    int getCardItemLayoutResId();

    /**
     * Every template shown sets this to the same value as getCardType, for example 16 for the
     * two-column grid.
     */
    int getTypeId();

    /**
     * 完成卡片布局
     */
    void convertCard(CardAdapter adapter, BaseViewHolder helper, CardBean item);

    /**
     * 完成卡片子项布局
     *
     * @param item (ArticleBean,CardItemBean)
     */
    void convertCardItem(CardItemAdapter adapter, BaseViewHolder helper, Object item);

    int getCardType();
}
