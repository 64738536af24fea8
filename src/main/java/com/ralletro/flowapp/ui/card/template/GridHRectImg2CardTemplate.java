/*
 * Two-column grid card with type id and card type 16, using the list card layout and an item
 * layout with the image above the text.
 */
package com.ralletro.flowapp.ui.card.template;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.widget.view.RatioImageView;

public class GridHRectImg2CardTemplate extends AbstractGridCardTemplate {

    public GridHRectImg2CardTemplate() {
        typeId = 16;
        cardType = 16;
        cardLayoutResId = R.layout.card_view_list;
        cardItemLayoutResId = R.layout.card_item_img_bottom_text;
    }

    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {

        // Every cell's RatioImageView gets ratio 0.5625 before the shared binding loads its image.
        // This relies on the item layout having a RatioImageView at iv_img.
        RatioImageView ratioImageView = holder.getView(R.id.iv_img);
        ratioImageView.setRatio(0.5625f);

        super.convertCardItem(adapter, holder, item);
    }

    @Override
    protected int getSpanCount() {
        return 2;
    }
}
