/*
 * List card whose rows use the horizontal-rectangle article layout inside the shared article-list
 * container. All binding comes from the list base template.
 */
package com.ralletro.flowapp.ui.card.template;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;

public class ListArticleHRectImgCardTemplate extends AbstractListCardTemplate {

    {
        typeId = 100000;
        cardType = 100000;
        cardLayoutResId = R.layout.card_view_article_list;
        cardItemLayoutResId = R.layout.card_view_article_hrect_img;
    }

    /**
     * Adds nothing to the base row binding.
     */
    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {
        super.convertCardItem(adapter, holder, item);
    }
}
