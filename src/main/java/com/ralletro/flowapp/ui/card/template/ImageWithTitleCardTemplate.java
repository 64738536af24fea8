/*
 * Binds a card's title, subtitle, description and optional image into the
 * card_view_image_with_title layout. All the binding happens in convertCard.
 */
package com.ralletro.flowapp.ui.card.template;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.widget.view.RatioImageView;

public class ImageWithTitleCardTemplate extends AbstractCardTemplate {

    {
        typeId = 31;
        cardType = 31;
        cardLayoutResId = R.layout.card_view_image_with_title;
    }

    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder holder, CardBean item) {
        holder.setText(R.id.tv_title, item.title);
        if (!TextUtils.isEmpty(item.image)) {
            RatioImageView imgView = holder.getView(R.id.iv_icon);
            // 9f/21 is float division and gives about 0.429; as int arithmetic 9/21 would be 0.
            // This runs only when the image URL is non-empty, otherwise the image view is not
            // touched.
            imgView.setRatio(9f/21);
            GlideUtils.load(adapter.getContext(), item.image, imgView);
        }
        holder.setText(R.id.tv_sub_title, item.subTitle);
        holder.setText(R.id.tv_description, item.description);
        // The link text and link icon get the same setGone(false) call, so both are handled the
        // same way on every card.
        holder.setGone(R.id.tv_link, false);
        holder.setGone(R.id.iv_link, false);
    }

    /**
     * Empty: this template binds nothing at item level.
     */
    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {

    }
}
