/*
 * Plays the first video of an article in a Youku player with a top bar and a bottom control bar.
 * The article comes from the intent. initData sets the title and then calls initVideoPlayer, which
 * attaches the player, wires its callbacks to the control bar through setVideoPlayer and starts
 * playback. Lifecycle events are passed on to the current player. Tapping the mask over the player
 * slides both bars out or back in, but only while a video is playing.
 */
package com.evtetor.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.devbrackets.android.exomedia.ui.animation.BottomViewHideShowAnimation;
import com.devbrackets.android.exomedia.ui.animation.TopViewHideShowAnimation;
import com.evtetor.R;
import com.evtetor.widget.IVideoPlayListener;
import com.evtetor.widget.IVideoPlayer;
import com.evtetor.widget.VideoControlBar;
import com.evtetor.widget.VideoYoukuPlayer;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.utils.AnalyticsUtil;
import com.youku.cloud.player.VideoDefinition;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayVideoYoukuActivity extends FullScreenBaseActivity {
    public static final String KEY_CURRENT_VIDEO = "current_video";
    protected VideoYoukuPlayer mYoukuPlayer;
    /**
     * The player used by the control bar and by the lifecycle callbacks; it is set through
     * setVideoPlayer and here it is always the Youku player.
     */
    protected IVideoPlayer mVideoPlayer;
    protected VideoControlBar mControlBar;
    protected View mContainerTop;

    /**
     * True while both bars are hidden; tapping the mask flips it.
     */
    protected boolean isFullScreen;
    protected ArticleBean mArticleBean;

    private ImageView mBtnBack;

    private TextView mTitle;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_play_video_youku;
    }

    @Override
    public void initView() {
        super.initView();
        mYoukuPlayer = (VideoYoukuPlayer) findViewById(R.id.youku_player);
        mControlBar = (VideoControlBar) findViewById(R.id.video_control_bar);
        mContainerTop = findViewById(R.id.container_top);
        mBtnBack = (ImageView) findViewById(R.id.iv_back);

        mTitle = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
        super.initData();
        mArticleBean = (ArticleBean) getIntent().getSerializableExtra(KEY_CURRENT_VIDEO);
        if (mArticleBean != null) {
            // 显示当前播放信息
            mTitle.setText(mArticleBean.title);
        }
        // Runs even when the intent carries no article; play then matches against an empty URL.
        initVideoPlayer();
    }

    @Override
    public void initListener() {
        super.initListener();
        mBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View playerMask = findViewById(R.id.video_player_mask);
        playerMask.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isFullScreen) {
                    onFullScreenOut();
                } else {
                    onFullScreenIn();
                }
            }
        });
    }

    protected void initVideoPlayer() {
        // The player is attached to this activity before the listener is wired and playback
        // starts.
        mYoukuPlayer.attachActivity(this);
        mYoukuPlayer.setPreferVideoDefinition(VideoDefinition.VIDEO_HD);
        setVideoPlayer(mYoukuPlayer);
        play();
    }

    protected void play() {
        String vid = "";
        String url = "";
        if(mArticleBean!=null){
            // Only the first entry of videos is used, so the article must carry at least one
            // video.
            url = mArticleBean.videos.get(0).videoSrc;
        }

        // The captured group is the text between "id_" and ".html": a URL ending in
        // "/id_ab12.html" yields "ab12". When nothing matches, vid keeps its initial empty value.
        Pattern pattern = Pattern.compile("id_(.*)\\.html");

        Matcher matcher = pattern.matcher(url);

        if (matcher.find()) {
            vid = matcher.group(1);
        }
        mYoukuPlayer.playYoukuVideo(vid);
    }

    protected IVideoPlayer getVideoPlayer() {
        return mVideoPlayer;
    }

    protected void setVideoPlayer(IVideoPlayer videoPlayer) {
        // Detaches the listener from the previous player, so after a swap the old player can no
        // longer update the control bar.
        if (mVideoPlayer != null) {
            mVideoPlayer.setVideoPlayListener(null);
        }
        this.mVideoPlayer = videoPlayer;
        if (mVideoPlayer != null) {
            mControlBar.setVideoPlayer(mVideoPlayer);
            mVideoPlayer.setVideoPlayListener(new IVideoPlayListener() {
                @Override
                public void onPrepared() {
                    // The total duration is pushed to the control bar once the player is prepared.
                    long duration = mVideoPlayer.getDuration();
                    mControlBar.setDuration(duration);
                }

                @Override
                public void onProgressUpdate(long milliseconds) {
                    long duration = mVideoPlayer.getDuration();
                    // Each update passes both the position and the duration, so the bar can place
                    // the position within the full length.
                    mControlBar.updateProgress(milliseconds, duration);
                }

                @Override
                public void onBufferingUpdate(int percent) {
                    mControlBar.updateBuffering(percent);
                }

                @Override
                public void onError(Object error) {

                }

                @Override
                public void onPlaybackStateChanged(boolean playWhenReady) {
                    mControlBar.updatePlaybackState(playWhenReady);
                }

                @Override
                public void onComplete() {
                    // On completion the control bar is switched to its not-playing state.
                    mControlBar.updatePlaybackState(false);
                }
            });
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Page name reported to analytics, matched by the same name in onResume.
        AnalyticsUtil.pauseAndPageEnd(this, "优酷播放详情页");

        if (mVideoPlayer != null) {
            mVideoPlayer.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsUtil.resumeAndPageStart(this, "优酷播放详情页");

        if (mVideoPlayer != null) {
            mVideoPlayer.onResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mVideoPlayer != null) {
            mVideoPlayer.onDestroy();
        }
    }

    protected void onFullScreenIn() {
        // Bars hide only while playing, so a paused or not-yet-started video keeps its controls
        // visible.
        if (!isFullScreen && mVideoPlayer.isPlaying()) {
            isFullScreen = true;
            animationVisiable(false);
        }
    }

    protected void onFullScreenOut() {
        if (isFullScreen) {
            isFullScreen = false;
            animationVisiable(true);
        }
    }

    protected void animationVisiable(boolean visiable) {
        // Both bars get the same visibility flag and a duration of 300, so they hide and show
        // together.
        mContainerTop.startAnimation(new TopViewHideShowAnimation(mContainerTop, visiable, 300));
        mControlBar.startAnimation(new BottomViewHideShowAnimation(mControlBar, visiable, 300));
    }
}
