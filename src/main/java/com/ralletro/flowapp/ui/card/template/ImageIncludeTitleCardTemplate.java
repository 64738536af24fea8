/*
 * Binds a single card from a CardBean, showing a title, an optional image and a subtitle. The
 * image is sized and loaded with Glide only when the bean's image string is non-empty. No item
 * layout is set, and the item binding is left empty.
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

public class ImageIncludeTitleCardTemplate extends AbstractCardTemplate {

    public ImageIncludeTitleCardTemplate() {
        this.typeId = 32;
        this.cardType = 32;
        this.cardLayoutResId = R.layout.card_view_image_include_title;
    }

    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder holder, CardBean item) {
        holder.setText(R.id.tv_title,item.title);

        // TextUtils.isEmpty treats null and "" alike, so a missing image skips both setting the
        // ratio and the Glide load.
        if (!TextUtils.isEmpty(item.image)) {
            RatioImageView imgView = holder.getView(R.id.iv_icon);
            // Float division gives 0.5625 here, whereas the integer expression 9/16 would give 0.
            imgView.setRatio(9f/16);
            GlideUtils.load(adapter.getContext(), item.image, imgView);
        }

        holder.setText(R.id.tv_sub_title,item.subTitle);
    }

    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {

    }
}
