/*
 * A black frame with a centered message that implements IVideoPlayer without playing anything.
 * playYoukuVideo sets the message and reports an error through the listener. The playback controls
 * do nothing, and the state queries report not playing, zero duration and no restart. The listener
 * from setVideoPlayListener is the only state kept, and onDestroy clears it.
 */
package com.evtetor.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youku.cloud.player.VideoDefinition;

/**
 * 优酷视频播放器。优酷云播放服务不在本应用内，视频无法播放：显示提示并回调错误。
 */
public class VideoYoukuPlayer extends FrameLayout implements IVideoPlayer {

    private IVideoPlayListener mVideoPlayListener;
    private TextView mTvHint;

    public VideoYoukuPlayer(Context context) {
        this(context, null);
    }

    public VideoYoukuPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        mTvHint = new TextView(context);
        mTvHint.setTextColor(Color.WHITE);
        addView(mTvHint, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    // 优酷播放服务的设置：没有该服务，无需处理
    public void attachActivity(Activity activity) {
    }

    public void setPreferVideoDefinition(VideoDefinition definition) {
    }

    /**
     * Each call replaces the message and, if a listener is set, reports an error that includes the
     * vid; after onDestroy no error is reported.
     */
    public void playYoukuVideo(String vid) {
        mTvHint.setText("该视频暂时无法播放");
        if (mVideoPlayListener != null) {
            mVideoPlayListener.onError("优酷视频无法播放: " + vid);
        }
    }

    @Override
    public void setVideoPlayListener(IVideoPlayListener videoPlayListener) {
        mVideoPlayListener = videoPlayListener;
    }

    @Override
    public void start() {
    }

    @Override
    public void pause() {
    }

    @Override
    public boolean isPlaying() {
        // Always false, so callers never see this view as playing.
        return false;
    }

    @Override
    public long getDuration() {
        return 0;
    }

    @Override
    public void seekTo(long position) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public boolean restart() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Dropping the listener stops later playYoukuVideo calls from calling back into a
        // destroyed owner.
        mVideoPlayListener = null;
    }

    @Override
    public void release() {
    }
}
