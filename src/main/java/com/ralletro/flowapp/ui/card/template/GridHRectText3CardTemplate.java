/*
 * Binds a three-column grid card whose header gets a "link all" label and an optional card image,
 * and whose rows show only a title. getSpanCount gives the column count to the inherited grid
 * setup. convertCard adds the header extras after the parent has bound the card. convertCardItem
 * fills each row from either of two bean types.
 */
package com.ralletro.flowapp.ui.card.template;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.CardItemBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.utils.GlideUtils;

public class GridHRectText3CardTemplate extends AbstractGridCardTemplate {

    public GridHRectText3CardTemplate() {
        this.typeId = 45;
        this.cardType = 45;
        this.cardLayoutResId = R.layout.card_view_list;
        this.cardItemLayoutResId = R.layout.card_item_hrect_text;
    }

    @Override
    protected int getSpanCount() {
        return 3;
    }

    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder holder, CardBean item) {
        // The parent binds the card first, so the label and image set below are applied on top of
        // that binding.
        super.convertCard(adapter, holder, item);
        holder.setText(R.id.tv_link, R.string.link_all);
        String imgUrl = getImgUrl(item);
        // The image view is made visible only when a URL exists; this method does not hide it when
        // the URL is empty.
        if (!TextUtils.isEmpty(imgUrl)) {
            ImageView imgView = holder.getView(R.id.iv_img);
            imgView.setVisibility(View.VISIBLE);
            GlideUtils.load(adapter.getContext(), imgUrl, imgView);
        }
    }

    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {
        // A row may hold a card item or an article; any other object leaves the row as it was.
        if (item instanceof CardItemBean) {
            CardItemBean itemBean = (CardItemBean) item;
            String title = getTitle(itemBean);
            holder.setText(R.id.tv_title, title);

        } else if (item instanceof ArticleBean) {
            ArticleBean articleBean = (ArticleBean) item;
            holder.setText(R.id.tv_title, articleBean.title);
        }
    }

    /**
     * 获取卡片图片链接，优先使用缩略图
     */
    private String getImgUrl(CardBean cardBean) {
        // A non-empty thumbnail wins; for example, thumbnail "" and image "a.png" gives "a.png".
        return !TextUtils.isEmpty(cardBean.thumbnail) ? cardBean.thumbnail : cardBean.image;
    }

}
