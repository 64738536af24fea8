/*
 * List card whose rows use the text article layout. After the base binding fills a row, the row's
 * image view is hidden.
 */
package com.ralletro.flowapp.ui.card.template;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.widget.view.RatioImageView;

public class ListArticleTextCardTemplate extends AbstractListCardTemplate {

    {
        typeId = 100002;
        cardType = 100002;
        cardLayoutResId = R.layout.card_view_article_list;
        cardItemLayoutResId = R.layout.card_view_article_text;
    }

    /**
     * Expects iv_img in each row to be a RatioImageView, since any other view type under that id
     * makes the assignment throw ClassCastException. GONE is applied after super, so it overrides
     * whatever visibility the base gave the image.
     */
    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {
        super.convertCardItem(adapter, holder, item);
        RatioImageView imgView = holder.getView(R.id.iv_img);
        imgView.setVisibility(View.GONE);
    }
}
