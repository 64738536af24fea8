/*
 * Configures a two-column grid card. Each item is bound by the parent grid template, and then its
 * image view is given a ratio of 1.
 */
package com.ralletro.flowapp.ui.card.template;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.widget.view.RatioImageView;

public class GridSquareImg2CardTemplate extends AbstractGridCardTemplate {

    public GridSquareImg2CardTemplate() {
        this.typeId = 33;
        this.cardType = 33;
        this.cardLayoutResId = R.layout.card_view_list;
        this.cardItemLayoutResId = R.layout.card_item_img_bottom_text;
    }

    @Override
    protected int getSpanCount() {
        return 2;
    }

    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {
        // The parent binding runs first, and the ratio is then set again on every bind, so a
        // reused holder also gets ratio 1.
        super.convertCardItem(adapter, holder, item);
        RatioImageView imgView = holder.getView(R.id.iv_img);
        imgView.setRatio(1);
    }
}
