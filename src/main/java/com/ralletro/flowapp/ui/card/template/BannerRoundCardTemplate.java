/*
 * Shows a card's items as a BGABanner whose height is fixed from the screen width before any page
 * is bound. Each page loads the item's image into a RatioImageView, and auto-play depends on the
 * page count.
 */
package com.ralletro.flowapp.ui.card.template;

import android.view.View;
import android.widget.LinearLayout;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.blankj.utilcode.util.ScreenUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.CardItemBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.widget.view.RatioImageView;

/**
 * 21:9的图片显示
 */
public class BannerRoundCardTemplate extends AbstractCardTemplate {

    public BannerRoundCardTemplate() {
        // Type id and card type are both 28, each set alongside the new focus banner layouts.
        typeId = 28;
        cardType = 28;
        cardLayoutResId = R.layout.card_view_new_focus_banner;
        cardItemLayoutResId = R.layout.card_item_new_banner;
    }

    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder helper, CardBean item) {

        BGABanner banner = helper.getView(R.id.banner_focus);
        // The cast requires the banner's parent to be a LinearLayout; any other parent gives a
        // ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) banner.getLayoutParams();
        int width = ScreenUtils.getScreenWidth();
        // Integer division runs before the multiply, so a 1080 px wide screen gives 1080 / 21 =
        // 51, then 51 * 9 = 459 px.
        int height = width / 21 * 9;
        layoutParams.height = height;
        banner.setLayoutParams(layoutParams);

        banner.setAdapter(new BGABanner.Adapter<View, CardItemBean>() {
            @Override
            public void fillBannerItem(BGABanner banner, View itemView, CardItemBean model, int position) {
                RatioImageView imageView = (RatioImageView) itemView.findViewById(R.id.iv_banner_img);
                GlideUtils.load(adapter.getContext(), model.image, imageView);
            }
        });

        // Auto-play only with two or more items; a single item stays still.
        banner.setAutoPlayAble(item.getItemList().size() > 1);
        banner.setData(getCardItemLayoutResId(), item.getItemList(), null);
    }

    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {

    }
}
