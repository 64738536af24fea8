/*
 * Binds a single-article card. The card's first item is read as an ArticleBean, its poster is
 * loaded into the image view with a fixed aspect ratio, and its title is written to the title
 * view. Nested card items get no binding of their own.
 */
package com.ralletro.flowapp.ui.card.template;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.widget.view.RatioImageView;

public class ItemArticleGridImg2CardTemplate extends AbstractCardTemplate {

    {
        typeId = 10003;
        cardType = 10003;
        cardLayoutResId = R.layout.card_item_img_bottom_text;
    }

    /**
     * The first item must be an ArticleBean, because any other type makes the cast throw
     * ClassCastException. When posterUrl is empty or null, the image view is neither given the
     * ratio nor loaded, but the title is still set.
     */
    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder holder, CardBean item) {
        ArticleBean articleBean = (ArticleBean) item.getFirstItem();
        if (!TextUtils.isEmpty(articleBean.posterUrl)) {
            RatioImageView imgView = holder.getView(R.id.iv_img);
            // 0.5625 equals 9/16. It is set on every bind that has a poster, before the load
            // starts.
            imgView.setRatio(0.5625f);
            GlideUtils.load(adapter.getContext(), articleBean.posterUrl, imgView);
        }
        holder.setText(R.id.tv_title, articleBean.title);
    }

    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {

    }
}
