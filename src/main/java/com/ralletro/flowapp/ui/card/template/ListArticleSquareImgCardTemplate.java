/*
 * List card that renders each row with the square-image article layout inside the shared list
 * container. All binding comes from the list base template.
 */
package com.ralletro.flowapp.ui.card.template;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;

public class ListArticleSquareImgCardTemplate extends AbstractListCardTemplate {

    {
        typeId = 100001;
        cardType = 100001;
        cardLayoutResId = R.layout.card_view_article_list;
        cardItemLayoutResId = R.layout.card_view_article_square_img;
    }

    /**
     * Same as the inherited row binding.
     */
    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {
        super.convertCardItem(adapter, holder, item);
    }
}
