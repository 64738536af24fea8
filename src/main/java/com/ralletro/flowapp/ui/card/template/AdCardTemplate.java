/*
 * Ad card template with type id and card type 46 and the ad layout. Binding hands the whole card
 * to the ADCardView in that layout, and per-item binding does nothing.
 */
package com.ralletro.flowapp.ui.card.template;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.ui.card.view.ADCardView;

public class AdCardTemplate extends AbstractCardTemplate {

    public AdCardTemplate() {
        typeId = 46;
        cardType = 46;
        cardLayoutResId = R.layout.card_item_ad;
    }

    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder helper, CardBean item) {

        // Unlike the base template, there is no null or type check here, so the ad layout must
        // contain ad_card_view.
        ADCardView adCardView = helper.getView(R.id.ad_card_view);
        adCardView.setItem(item);
    }

    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {

    }
}
