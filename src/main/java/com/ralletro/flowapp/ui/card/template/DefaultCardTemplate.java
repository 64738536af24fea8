/*
 * Fallback template with type id and card type -1 and the default card layout. Both bind methods
 * leave the views as the layout defines them, and the item layout id stays 0.
 */
package com.ralletro.flowapp.ui.card.template;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;

public class DefaultCardTemplate extends AbstractCardTemplate {

    public DefaultCardTemplate() {
        typeId = -1;
        cardType = -1;
        cardLayoutResId = R.layout.card_view_default;
    }

    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder helper, CardBean item) {

    }

    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {

    }
}
