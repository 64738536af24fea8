/*
 * Binds a mixed feed of ArticleBean cards, including ad cards, to the per-type layouts registered
 * in the constructor, with the list library choosing the layout from each item's type. convert
 * runs independent type checks. Text-style cards share title, count, author and time binding and
 * then get their own images. Video cards get an embedded MVideoPlayer sized to a 16:9 screen-width
 * frame, and ad cards reattach a ready-made ad view. cloneVideoPlayer swaps the playing player for
 * a fresh one, onViewDetachedFromWindow stops playback when its card scrolls away, and
 * getLastArticleNotAd finds the last non-ad item.
 */
package com.ralletro.flowapp.ui.adapter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZUtils;
import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.contants.ArticleStyleType;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.utils.ListUtils;
import com.ralletro.flowapp.utils.ScreenUtils;
import com.ralletro.flowapp.utils.TimeUtils;
import com.ralletro.flowapp.widget.view.MVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdAdapter extends BaseMultiItemQuickAdapter<ArticleBean, BaseViewHolder> {

    public ArticleAdAdapter() {
        // Starts with no data; items are supplied later, and getData guards against a null list.
        super(null);
        addItemType(ArticleStyleType.TEXT, R.layout.card_view_text);
        addItemType(ArticleStyleType.TEXT_RIGHT_IMG, R.layout.card_view_text_right_img);
        addItemType(ArticleStyleType.TEXT_THREE_IMG, R.layout.card_view_text_three_img);
        addItemType(ArticleStyleType.TEXT_BIG_IMG, R.layout.card_view_text_big_img);
        addItemType(ArticleStyleType.VIDEO, R.layout.card_view_video);
        addItemType(ArticleStyleType.AD, R.layout.card_view_ad);
        // UNKNOWN maps to a fallback layout, and convert binds nothing for it because no branch
        // matches.
        addItemType(ArticleStyleType.UNKNOWN, R.layout.card_view_default);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleBean item) {
        // The view type is the item's type, so one item can pass through the shared text block and
        // then an image block.
        final int cardType = helper.getItemViewType();
        if (cardType == ArticleStyleType.TEXT ||
                cardType == ArticleStyleType.TEXT_RIGHT_IMG ||
                cardType == ArticleStyleType.TEXT_THREE_IMG ||
                cardType == ArticleStyleType.TEXT_BIG_IMG) {
            helper.setText(R.id.tv_title, item.title);
            // Missing fields are skipped rather than written as null.
            if (item.commentCount != null) {
                helper.setText(R.id.tv_comment_num, item.commentCount + "评论");
            }
            if (!TextUtils.isEmpty(item.sourceName)) {
                helper.setText(R.id.tv_author, item.sourceName);
            }
            if (item.publishTime != null) {
                helper.setText(R.id.tv_time, TimeUtils.getShortTime(item.publishTime));
            }
            // setGone with false hides the tag view.
            helper.setGone(R.id.tv_tag, false);
        }

        if (ArticleStyleType.TEXT_RIGHT_IMG == cardType ||
                ArticleStyleType.TEXT_BIG_IMG == cardType) {
            // Both of these types show a single image taken from the first thumbnail.
            GlideUtils.load(mContext, item.thumbnails.get(0).url, (ImageView) helper.getView(R.id.iv_img));
            // getView returns null when this type's layout has no such view, so the hide is
            // guarded.
            if (helper.getView(R.id.ll_duration) != null) {
                helper.setGone(R.id.ll_duration, false);
            }
        }

        if (ArticleStyleType.TEXT_THREE_IMG == cardType) {
            // Needs at least three thumbnails, one per image slot.
            GlideUtils.load(mContext, item.thumbnails.get(0).url, (ImageView) helper.getView(R.id.iv_img1));
            GlideUtils.load(mContext, item.thumbnails.get(1).url, (ImageView) helper.getView(R.id.iv_img2));
            GlideUtils.load(mContext, item.thumbnails.get(2).url, (ImageView) helper.getView(R.id.iv_img3));
        }

        if (ArticleStyleType.VIDEO == cardType) {
            final String videoTitle = item.title;
            String videoSrc = item.videos.get(0).videoSrc;
            // TextUtils.isEmpty is true for null too, so a missing source becomes an empty string
            // before setUp.
            if (TextUtils.isEmpty(videoSrc)) {
                videoSrc = "";
            }
            helper.setGone(R.id.ll_duration, false);
            if (!TextUtils.isEmpty(item.sourceName)) {
                helper.setText(R.id.tv_author, item.sourceName);
            }
            helper.setGone(R.id.iv_avatar, false);

            if (item.commentCount != null) {
                helper.setText(R.id.tv_comment_num, item.commentCount.toString() + "评论");
            }

            final MVideoPlayer videoPlayer = helper.getView(R.id.video_player);
            ViewGroup.LayoutParams videoLayoutParams = videoPlayer.getLayoutParams();
            // The integer division runs first: a 1080-pixel-wide screen gives 1080 / 16 = 67,
            // times 9 = 603 pixels.
            videoLayoutParams.height = ScreenUtils.getScreenWidth(mContext) / 16 * 9;
            videoPlayer.setLayoutParams(videoLayoutParams);
            GlideUtils.load(mContext, item.thumbnails.get(0).url, videoPlayer.thumbImageView, R.color.color_d8d8d8);
            // Uses the same control visibility and hidden tiny-back button as cloneVideoPlayer, so
            // a replaced player looks identical.
            videoPlayer.setAllControlsVisiblity(View.GONE, View.GONE,
                    View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
            videoPlayer.tinyBackImageView.setVisibility(View.GONE);
            videoPlayer.setUp(videoSrc, JZVideoPlayer.SCREEN_WINDOW_NORMAL, videoTitle);
        }

        if(cardType == ArticleStyleType.AD) {
            final ViewGroup container = helper.getView(R.id.ll_ad_container);
            // The item carries a ready-made ad view that is reused across bindings rather than
            // inflated.
            View adView = (View) item.adView;
            // 广告已经添加过就不需要再替换了
            if (container.getChildCount() > 0 &&
                    container.getChildAt(0) == adView)
                return;

            // A recycled container may still hold another card's ad.
            if (container.getChildCount() > 0) {
                container.removeAllViews();
            }

            // 把广告View从原父布局移除，然后重新装入
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }

            // addView throws if the view still has a parent, which is why the detach above comes
            // first; render runs only after the view has been attached.
            container.addView(adView);
            item.adView.render();
        }
    }

    public boolean cloneVideoPlayer(ArticleBean item) {
        // The library tracks one current player, and the cast expects it to be an MVideoPlayer.
        final MVideoPlayer jzvdStd = (MVideoPlayer) JZVideoPlayerManager.getCurrentJzvd();

        if (jzvdStd == null) {
            return false;
        }

        // Only a playing player is replaced; a paused or idle one stays in place and false is
        // returned.
        if (jzvdStd.getCurrentState() == JZVideoPlayer.CURRENT_STATE_PLAYING) {
            ViewGroup parent = (ViewGroup) jzvdStd.getParent();
            ViewGroup.LayoutParams layoutParams = jzvdStd.getLayoutParams();
            // The new player reuses the old layout params and the R.id.video_player id so that
            // lookups by that id find it; addView appends it as the parent's last child.
            parent.removeView(jzvdStd);
            final MVideoPlayer videoPlayer = new MVideoPlayer(mContext);
            videoPlayer.setId(R.id.video_player);
            videoPlayer.setLayoutParams(layoutParams);
            parent.addView(videoPlayer);

            final String videoTitle = item.title;
            String videoSrc = item.videos.get(0).videoSrc;

            GlideUtils.load(mContext, item.thumbnails.get(0).url, videoPlayer.thumbImageView, R.color.color_d8d8d8);
            videoPlayer.setAllControlsVisiblity(View.GONE, View.GONE,
                    View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
            videoPlayer.tinyBackImageView.setVisibility(View.GONE);

            videoPlayer.setUp(videoSrc, JZVideoPlayer.SCREEN_WINDOW_NORMAL, videoTitle);
            // True tells the caller that the playing player was detached and a fresh one was set
            // up in the same parent.
            return true;
        }

        return false;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder helper) {
        super.onViewDetachedFromWindow(helper);

        // A negative position means the holder is no longer tied to an adapter item, so it is
        // skipped.
        if (helper.getAdapterPosition() < 0) {
            return;
        }

        MVideoPlayer jzVideoPlayer = helper.getView(R.id.video_player);

        // Cards whose layouts have no video player end here.
        if (jzVideoPlayer == null) {
            return;
        }

        // Release happens only if this card's player holds the source now loaded in the media
        // manager and the current player is not fullscreen, so a fullscreen video keeps playing
        // when its card scrolls off.
        if (JZUtils.dataSourceObjectsContainsUri(jzVideoPlayer.dataSourceObjects, JZMediaManager.getCurrentDataSource())) {
            JZVideoPlayer currentJzvd = JZVideoPlayerManager.getCurrentJzvd();
            if (currentJzvd != null && currentJzvd.currentScreen != JZVideoPlayer.SCREEN_WINDOW_FULLSCREEN) {
                JZVideoPlayer.releaseAllVideos();
            }
        }
    }

    @NonNull
    @Override
    public List<ArticleBean> getData() {
        // The constructor passes null, so an empty list is created on demand to honour the
        // @NonNull return.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        return super.getData();
    }

    // 获取最后一个非广告的 ArticleBean
    public ArticleBean getLastArticleNotAd() {
        List<ArticleBean> dataList = super.getData();
        if (ListUtils.notEmpty(dataList)) {
            // Scans from the end. For items of types TEXT, VIDEO, AD, AD it returns the VIDEO
            // item, while an empty list or a list of only ads gives null.
            for (int i = dataList.size() - 1; i >= 0; i--) {
                ArticleBean articleBean = dataList.get(i);
                if (articleBean.getItemType() != ArticleStyleType.AD) {
                    return articleBean;
                }
            }
        }
        return null;
    }
}
