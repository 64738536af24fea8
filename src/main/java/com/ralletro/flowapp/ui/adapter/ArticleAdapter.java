/*
 * Binds a feed of ArticleBean cards of four types (text, right-image, three-image and video) to
 * the layouts registered in its constructor. convert fills the shared title, comment count, author
 * and time views for every non-video card and then adds images or an embedded MVideoPlayer by
 * type. cloneVideoPlayer and onViewDetachedFromWindow manage the single current video player the
 * same way as in ArticleAdAdapter, and getData creates the list when it is null.
 */
package com.ralletro.flowapp.ui.adapter;

import android.support.annotation.NonNull;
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
import com.ralletro.flowapp.utils.ScreenUtils;
import com.ralletro.flowapp.utils.TimeUtils;
import com.ralletro.flowapp.widget.view.MVideoPlayer;

import java.util.ArrayList;
import java.util.List;

public class ArticleAdapter extends BaseMultiItemQuickAdapter<ArticleBean, BaseViewHolder> {

    public ArticleAdapter() {
        // No data at construction; getData creates the list on first use.
        super(null);
        addItemType(ArticleStyleType.TEXT, R.layout.card_view_text);
        addItemType(ArticleStyleType.TEXT_RIGHT_IMG, R.layout.card_view_text_right_img);
        addItemType(ArticleStyleType.TEXT_THREE_IMG, R.layout.card_view_text_three_img);
        // Only these four types have layouts; no ad or fallback type is registered here.
        addItemType(ArticleStyleType.VIDEO, R.layout.card_view_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleBean item) {
        final int cardType = helper.getItemViewType();
        // Every non-video card gets the shared text fields.
        if(ArticleStyleType.VIDEO != cardType) {
            helper.setText(R.id.tv_title, item.title);
            // commentCount must be non-null here because toString is called on it, and the count
            // is shown without a suffix.
            helper.setText(R.id.tv_comment_num, item.commentCount.toString());
            helper.setText(R.id.tv_author, item.sourceName);
            helper.setText(R.id.tv_time, TimeUtils.getShortTime(item.publishTime));
            helper.setGone(R.id.tv_tag, false);
        }

        if(ArticleStyleType.TEXT_RIGHT_IMG == cardType) {
            GlideUtils.load(mContext, item.thumbnails.get(0).url, (ImageView) helper.getView(R.id.iv_img));
            // The duration view is hidden on right-image cards.
            helper.setGone(R.id.ll_duration, false);
        }

        if(ArticleStyleType.TEXT_THREE_IMG == cardType) {
            // Three thumbnails are required, one per image slot.
            GlideUtils.load(mContext, item.thumbnails.get(0).url, (ImageView) helper.getView(R.id.iv_img1));
            GlideUtils.load(mContext, item.thumbnails.get(1).url, (ImageView) helper.getView(R.id.iv_img2));
            GlideUtils.load(mContext, item.thumbnails.get(2).url, (ImageView) helper.getView(R.id.iv_img3));
        }

        if(ArticleStyleType.VIDEO == cardType) {
            final String videoTitle = item.title;
            String videoSrc = item.videos.get(0).videoSrc;
            // Video cards show the author and hide the avatar; the title goes to the player
            // through setUp instead of a text view.
            helper.setText(R.id.tv_author, item.sourceName);
            helper.setGone(R.id.iv_avatar, false);

            final MVideoPlayer videoPlayer = helper.getView(R.id.video_player);
            ViewGroup.LayoutParams videoLayoutParams = videoPlayer.getLayoutParams();
            // The integer division runs first: a 720-pixel width gives 720 / 16 = 45, times 9 =
            // 405 pixels, an exact 16:9 frame.
            videoLayoutParams.height = ScreenUtils.getScreenWidth(mContext) / 16 * 9;
            videoPlayer.setLayoutParams(videoLayoutParams);
            GlideUtils.load(mContext, item.thumbnails.get(0).url, videoPlayer.thumbImageView, R.color.color_d8d8d8);
            // Same control visibility pattern as cloneVideoPlayer, so both players look alike.
            videoPlayer.setAllControlsVisiblity(View.GONE, View.GONE,
                    View.VISIBLE, View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
            videoPlayer.tinyBackImageView.setVisibility(View.GONE);
            videoPlayer.setUp(videoSrc, JZVideoPlayer.SCREEN_WINDOW_NORMAL, videoTitle);
        }
    }

    public boolean cloneVideoPlayer(ArticleBean item) {
        final MVideoPlayer jzvdStd = (MVideoPlayer) JZVideoPlayerManager.getCurrentJzvd();

        if (jzvdStd == null) {
            return false;
        }

        // Only a player in the playing state is replaced; any other state returns false.
        if (jzvdStd.getCurrentState() == JZVideoPlayer.CURRENT_STATE_PLAYING) {
            ViewGroup parent = (ViewGroup) jzvdStd.getParent();
            ViewGroup.LayoutParams layoutParams = jzvdStd.getLayoutParams();
            // The fresh player takes the old one's place by reusing its layout params and the
            // R.id.video_player id, and it is appended as the parent's last child.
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
            return true;
        }

        return false;
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder helper) {
        super.onViewDetachedFromWindow(helper);

        // Holders no longer tied to an item are skipped.
        if (helper.getAdapterPosition() < 0) {
            return;
        }

        MVideoPlayer jzVideoPlayer = helper.getView(R.id.video_player);

        if (jzVideoPlayer == null) {
            return;
        }

        // Playback is released only when this card's player holds the current source and the
        // current player is not fullscreen.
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
        // Creates the list the constructor left null, so the @NonNull return holds.
        if (mData == null) {
            mData = new ArrayList<>();
        }
        return super.getData();
    }
}
