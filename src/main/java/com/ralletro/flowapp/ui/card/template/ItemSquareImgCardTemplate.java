/*
 * Binds a single-item card with an image beside the text. It uses the item-card base for binding
 * and then resizes the image to a 70×70 dp square. Nested items use the base item binding
 * unchanged.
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

public class ItemSquareImgCardTemplate extends AbstractItemCardTemplate {

    {
        typeId = 20;
        cardType = 20;
        cardLayoutResId = R.layout.card_item_img_right_text;
    }

    /**
     * The resize runs after super.convertCard, so the 70×70 dp size replaces any size the base
     * binding put on the image view during this bind.
     */
    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder holder, CardBean item) {
        super.convertCard(adapter, holder, item);
        RatioImageView imgView = holder.getView(R.id.iv_img);
        imgView.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp2px(70), SizeUtils.dp2px(70)));
    }

    /**
     * Passes straight through to the base class.
     */
    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {
        super.convertCardItem(adapter, holder, item);
    }
}
