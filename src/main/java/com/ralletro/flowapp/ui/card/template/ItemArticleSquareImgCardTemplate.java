/*
 * Binds a square-image article card. It fixes the image view at 70×70 dp and delegates the rest of
 * the card's binding to the base template.
 */
package com.ralletro.flowapp.ui.card.template;

import android.widget.LinearLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.widget.view.RatioImageView;

public class ItemArticleSquareImgCardTemplate extends AbstractCardTemplate {

    {
        typeId = 23;
        cardType = 23;
        cardLayoutResId = R.layout.card_view_article_square_img;
    }

    /**
     * A new LinearLayout.LayoutParams replaces whatever params the view had, so margins or weight
     * from the layout file are dropped on every bind. At density 3.0 the square is 210×210 px.
     */
    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder holder, CardBean item) {
        RatioImageView imgView = holder.getView(R.id.iv_img);
        imgView.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp2px(70), SizeUtils.dp2px(70)));
        super.convertCard(adapter, holder, item);
    }

    /**
     * Items inside the card get no binding from this template.
     */
    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {
    }
}
