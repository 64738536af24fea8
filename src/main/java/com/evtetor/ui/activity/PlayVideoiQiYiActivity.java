/*
 * Plays, full screen, the first video of an article passed in the launching Intent. The player
 * view found in initView is used by initData to start playback and by onDestroy to release it.
 * Analytics page tracking starts in onResume and ends in onPause.
 */
package com.evtetor.ui.activity;

import com.evtetor.R;
import com.evtetor.widget.VideoIqiyiPlayer;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.utils.AnalyticsUtil;

public class PlayVideoiQiYiActivity extends FullScreenBaseActivity {
    private static final String TAG = PlayVideoiQiYiActivity.class.getName();
    public static final String KEY_CURRENT_VIDEO = "current_video";
    protected VideoIqiyiPlayer mVideoPlayer;

    protected ArticleBean mArticleBean;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_play_video_iqiyi;
    }

    @Override
    public void initView() {
        super.initView();
        mVideoPlayer = (VideoIqiyiPlayer) findViewById(R.id.video_player);
    }

    @Override
    public void initData() {
        super.initData();
        // Stays null when the Intent carries no article under KEY_CURRENT_VIDEO, and then nothing
        // is played.
        mArticleBean = (ArticleBean) getIntent().getSerializableExtra(KEY_CURRENT_VIDEO);

        if (mArticleBean != null) {
            // Only the first entry is played, so videos must hold at least one.
            String url = mArticleBean.videos.get(0).videoSrc;
            mVideoPlayer.play(url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mVideoPlayer.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Uses the same page label as onPause so start and end events pair up.
        AnalyticsUtil.resumeAndPageStart(this, "爱奇艺播放详情页");
    }

    @Override
    protected void onPause() {
        super.onPause();

        AnalyticsUtil.pauseAndPageEnd(this, "爱奇艺播放详情页");
    }
}
