/*
 * Binds a text-only variant of the right-image item layout. It reuses that layout and hides the
 * image and the divider after the base binding.
 */
package com.ralletro.flowapp.ui.card.template;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;

public class ItemTextCardTemplate extends AbstractItemCardTemplate {

    {
        typeId = 21;
        cardType = 21;
        cardLayoutResId = R.layout.card_item_img_right_text;
    }

    /**
     * Hiding comes after super.convertCard so it overrides any visibility the base sets on these
     * views. setGone with false makes them GONE, so they take up no space.
     */
    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder holder, CardBean item) {
        super.convertCard(adapter, holder, item);
        holder.setGone(R.id.iv_img, false);
        holder.setGone(R.id.view_divider, false);
    }

    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {

    }
}
