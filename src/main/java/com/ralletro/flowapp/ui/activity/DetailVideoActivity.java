/*
 * Plays one article's video on its own screen under a black status bar, reading the article as
 * JSON from the launching intent. If the intent says a video is already playing, the library's
 * current player takes the layout player's place in the same parent. Otherwise the layout's player
 * is set up from the article and started. Lifecycle callbacks pause and resume playback through
 * the library and release all videos on stop.
 */
package com.ralletro.flowapp.ui.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerManager;

import com.google.gson.Gson;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.utils.StatusBarUtil;
import com.ralletro.flowapp.widget.view.MVideoPlayer;

public class DetailVideoActivity extends BaseActivity {

    /**
     * Starts as the layout's player but may be replaced by the library's current player in
     * initView.
     */
    MVideoPlayer mVideoPlayer;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_detail_video;
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black), 0);
    }

    @Override
    public void initView() {
        super.initView();
        mVideoPlayer = (MVideoPlayer)findViewById(R.id.video_player);
        ArticleBean article = getArticle();
        if (article != null) {
            // A missing extra defaults to false, so the player is then set up from the article.
            boolean isPlaying = getIntent().getBooleanExtra("isPlaying", false);
            if (isPlaying) {
                ViewGroup videoPlayerParent = (ViewGroup) mVideoPlayer.getParent();
                videoPlayerParent.removeAllViews();
                // The cast assumes the library's current player is an MVideoPlayer.
                mVideoPlayer = (MVideoPlayer) JZVideoPlayerManager.getCurrentJzvd();
                mVideoPlayer.setContext(this);
                //重新设置父容器
                videoPlayerParent.addView(mVideoPlayer);
            } else {
                // Only the first thumbnail and first video are used, and an empty list throws
                // IndexOutOfBoundsException.
                String thumbnailUrl = article.thumbnails.get(0).url;
                String videoTitle = article.title;
                String videoUrl = article.videos.get(0).videoSrc;
                GlideUtils.load(this, thumbnailUrl, mVideoPlayer.thumbImageView, R.color.color_d8d8d8);
                mVideoPlayer.setAllControlsVisiblity(View.GONE, View.GONE, View.VISIBLE,
                        View.GONE, View.VISIBLE, View.VISIBLE, View.GONE);
                mVideoPlayer.tinyBackImageView.setVisibility(View.GONE);
                mVideoPlayer.setUp(videoUrl
                        , JZVideoPlayer.SCREEN_WINDOW_NORMAL, videoTitle);
                mVideoPlayer.startVideo();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        JZVideoPlayer.goOnPlayOnResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.goOnPlayOnPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases every player when the activity stops, not only when it is destroyed.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    protected ArticleBean getArticle(){
        String json = getIntent().getStringExtra("article");
        // A missing or empty extra gives null, which makes initView skip all player setup.
        return TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, ArticleBean.class);
    }


}
