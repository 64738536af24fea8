/*
 * Configures a three-column grid card. Each item reuses the parent grid binding, and its image
 * view then gets a ratio of 1.0f / 0.75f.
 */
package com.ralletro.flowapp.ui.card.template;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.widget.view.RatioImageView;

public class GridVRectImg3CardTemplate extends AbstractGridCardTemplate {

    public GridVRectImg3CardTemplate() {
        this.typeId = 17;
        this.cardType = 17;
        this.cardLayoutResId = R.layout.card_view_list;
        this.cardItemLayoutResId = R.layout.card_item_img_bottom_text;
    }

    @Override
    protected int getSpanCount() {
        // Returns 3 as this template's column count, where the two-column grid template returns 2.
        return 3;
    }

    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {
        super.convertCardItem(adapter, holder, item);
        RatioImageView imgView = holder.getView(R.id.iv_img);
        // 1.0f / 0.75f works out to about 1.333, which puts the two sides of the ratio at 4:3.
        float targetRatio = 1.0f / 0.75f;
        imgView.setRatio(targetRatio);
    }
}
