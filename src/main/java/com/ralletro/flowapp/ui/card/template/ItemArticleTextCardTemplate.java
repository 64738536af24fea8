/*
 * Text-only article card that sets only its ids and layout and keeps the base template's card
 * binding unchanged.
 */
package com.ralletro.flowapp.ui.card.template;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;

public class ItemArticleTextCardTemplate extends AbstractCardTemplate {

    {
        typeId = 24;
        cardType = 24;
        cardLayoutResId = R.layout.card_view_article_text;
    }

    /**
     * Behaves exactly as the inherited convertCard and adds no steps before or after it.
     */
    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder holder, CardBean item) {
        super.convertCard(adapter, holder, item);
    }

    /**
     * Nested items are left unbound.
     */
    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {

    }
}
