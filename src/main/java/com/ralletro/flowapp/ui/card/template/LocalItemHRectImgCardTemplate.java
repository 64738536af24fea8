/*
 * Binds a local item card on the right-image layout. The image gets a 142×80 dp size before the
 * base binding runs. A tag line then shows how far playback of the card's album has got, and the
 * play-count view is always hidden.
 */
package com.ralletro.flowapp.ui.card.template;

import android.widget.LinearLayout;

import com.blankj.utilcode.util.SizeUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.adapter.CardItemAdapter;
import com.ralletro.flowapp.widget.view.RatioImageView;

public class LocalItemHRectImgCardTemplate extends AbstractItemCardTemplate {

    {
        typeId = 100019;
        cardType = 100019;
        cardLayoutResId = R.layout.card_item_img_right_text;
    }

    /**
     * The tag depends on the album. With no album, the tag stays as the base binding left it. With
     * an album whose currentArticle is set, the tag becomes visible and shows a fixed prefix
     * followed by that article's title. With an album but no current article, the tag is hidden.
     */
    @Override
    public void convertCard(CardAdapter adapter, BaseViewHolder holder, CardBean item) {
        RatioImageView imgView = holder.getView(R.id.iv_img);
        imgView.setLayoutParams(new LinearLayout.LayoutParams(SizeUtils.dp2px(142), SizeUtils.dp2px(80)));
        super.convertCard(adapter, holder, item);
        Object firstItem = item.getFirstItem();
        if (item.album == null && firstItem != null && firstItem instanceof ArticleBean) {
        } else if (item.album != null) {
            ArticleBean currentArticleBean = item.album.currentArticle;
            if (currentArticleBean != null) {
                holder.setVisible(R.id.tv_tag, true);
                // If currentArticle.title is "Episode 3", the tag reads the prefix immediately
                // followed by "Episode 3".
                holder.setText(R.id.tv_tag, "播放到:" + currentArticleBean.title);
            } else {
                holder.setGone(R.id.tv_tag, false);
            }
        }
        // Runs on every bind whichever branch was taken, so the play-count view is GONE for every
        // card of this type.
        holder.setGone(R.id.tv_view_play_count, false);
    }

    @Override
    public void convertCardItem(CardItemAdapter adapter, BaseViewHolder holder, Object item) {

    }
}
