/*
 * Binds a horizontal-rectangle article card. It forces the image view to a fixed 142×80 dp size
 * and leaves all other binding to the base template's convertCard.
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

public class ItemArticleHRectImgCardTemplate extends AbstractCardTemplate {

    {
        typeId = 22;
        cardType = 22;
        cardLayoutResId = R.layout.card_view_article_hrect_img;
    }

    /**
     * The size is set before super.convertCard runs, so the base binding works on an image view
     * that is already sized. dp2px scales by screen density, so 142 dp becomes 284 px at density
     * 2.0.
     */
    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder holder, CardBean item) {
        RatioImageView imgView = holder.getView(R.id.iv_img);
        imgView.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp2px(142), SizeUtils.dp2px(80)));
        super.convertCard(adapter, holder, item);
    }

    /**
     * Nested items are not bound here.
     */
    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {

    }
}
