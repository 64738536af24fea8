/*
 * Grid card template: the card uses a list layout, and each of its items shows a circular image
 * with text below it. Card binding is left to the grid superclass, each item is handed to its own
 * view, and the span count supplied is 3.
 */
package com.evtetor.ui.card.template;

import com.chad.library.adapter.base.BaseViewHolder;
import com.evtetor.R;
import com.evtetor.ui.card.view.CircleImgBottomTextCardView;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.ui.card.template.AbstractGridCardTemplate;

public class GridCircleImg3CardTemplate extends AbstractGridCardTemplate {

    public GridCircleImg3CardTemplate() {
        typeId = 38;
        cardType = 38;
        cardLayoutResId = R.layout.card_view_list;
        cardItemLayoutResId = R.layout.card_item_circle_img_bottom_text;
    }

    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder holder, CardBean item) {
        super.convertCard(adapter, holder, item);
    }

    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {
        // The item arrives as a plain Object and is passed to the view's setItem unchanged.
        CircleImgBottomTextCardView view = (CircleImgBottomTextCardView) holder.getView(R.id.circle_card_view);
        view.setItem(item);
    }

    @Override
    protected int getSpanCount() {
        return 3;
    }

}
