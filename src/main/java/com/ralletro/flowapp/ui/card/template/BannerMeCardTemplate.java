/*
 * Shows a card's items as a BGABanner in the card_view_focus_banner_me layout. Each page's image
 * is loaded from the item's image field. Auto-play is switched on only when there is more than one
 * page.
 */
package com.ralletro.flowapp.ui.card.template;

import android.view.View;
import android.widget.ImageView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.CardItemBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.utils.GlideUtils;

public class BannerMeCardTemplate extends AbstractCardTemplate {

    public BannerMeCardTemplate() {
        // Type id and card type are both 39.
        typeId = 39;
        cardType = 39;
        cardLayoutResId = R.layout.card_view_focus_banner_me;
        cardItemLayoutResId = R.layout.card_item_banner;
    }

    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder helper, CardBean item) {

        BGABanner banner = helper.getView(R.id.banner_focus);
        banner.setAdapter(new BGABanner.Adapter<View, CardItemBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, CardItemBean model, int position) {
                ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_banner_img);
                GlideUtils.load(adapter.getContext(), model.image, imageView);
            }
        });

        // Two or more items turn auto-play on, and one item gives a still banner; this is set
        // before setData, and a null item list would throw here.
        banner.setAutoPlayAble(item.getItemList().size() > 1);
        banner.setData(getCardItemLayoutResId(), item.getItemList(), null);
    }

    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder helper, Object item) {

    }
}
