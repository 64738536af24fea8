/*
 * Binds a four-column icon grid card that uses the shadowed card layout and leaves the card's
 * title bar as it is. convertCard sets up the grid, adds spacing once per view, and gives the
 * nested list a new CardItemAdapter with this template's row layout and card type. convertCardItem
 * shows a square icon when a thumbnail or image URL exists, and it always sets the title.
 */
package com.ralletro.flowapp.ui.card.template;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.CardItemBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.widget.view.GridSpacingItemDecoration;
import com.ralletro.flowapp.widget.view.RatioImageView;

public class IconGrid4CardWithShadowTemplate extends AbstractCardTemplate {

    public IconGrid4CardWithShadowTemplate() {
        this.typeId = 37;
        this.cardType = 37;
        // The shadowed card layout is the only layout difference from the plain four-column icon
        // grid.
        this.cardLayoutResId = R.layout.card_view_list_with_shadow;
        this.cardItemLayoutResId = R.layout.card_item_icon_bottom_text;
    }

    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder holder, CardBean item) {
        Context mContext = adapter.getContext();
        RecyclerView recyclerView = holder.getView(R.id.rv_card_list);

        int spanCount = 4;

        // A recycled view gets a new four-column layout manager on every bind.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, spanCount);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The one spacing decoration is added only while the view has none, so rebinding does not
        // stack spacing.
        if (recyclerView.getItemDecorationCount() == 0) {
            GridSpacingItemDecoration itemDecoration = new GridSpacingItemDecoration(mContext, spanCount, 10, true);
            recyclerView.addItemDecoration(itemDecoration);
        }

        CardItemAdapter<CardItemBean> cardItemAdapter = new CardItemAdapter(getCardItemLayoutResId(), item, getCardType());
        // No setGone call follows, so the title bar keeps whatever visibility the layout gives it.
        recyclerView.setAdapter(cardItemAdapter);
    }

    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {
        if (item instanceof CardItemBean) {
            CardItemBean cardItemBean = (CardItemBean) item;

            String image;
            // The thumbnail is preferred, and the image is the fallback.
            if (TextUtils.isEmpty(cardItemBean.thumbnail)) {
                image = cardItemBean.image;
            } else {
                image = cardItemBean.thumbnail;
            }

            // With no URL, the icon view is not changed.
            if (!TextUtils.isEmpty(image)) {
                RatioImageView imgView = holder.getView(R.id.iv_icon);
                imgView.setRatio(1);
                GlideUtils.load(adapter.getContext(), image, imgView);
            }
            holder.setText(R.id.tv_title, cardItemBean.title);
        }
    }
}
