/*
 * Image view whose background frame animation follows the shared AudioPlayer's play state, and
 * which logs an analytics click and routes to the audio playback page when tapped. It subscribes
 * to player events while attached and unsubscribes on detach, so a detached view gets no events.
 * On attach it starts the animation if audio is already playing, because playback that began
 * earlier sends no start event.
 */
package com.evtetor.media;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.evtetor.media.music.AudioPlayer;
import com.evtetor.media.music.OnPlayerEventListener;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.utils.AnalyticsUtil;
import com.ralletro.flowapp.utils.RouterUtils;

/**
 * 音频播放的状态
 */

public class AudioStateView extends AppCompatImageView {
    public AudioStateView(Context context) {
        this(context, null);
    }

    public AudioStateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioStateView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsUtil.clickEvent(context, "导航栏", "播放状态");
                RouterUtils.navigation("http://evtetor.example/play/audio");
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AudioPlayer.get().addOnPlayEventListener(onPlayerEventListener);
        if (AudioPlayer.get().isPlaying()) {
            startAnim();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        AudioPlayer.get().removeOnPlayEventListener(onPlayerEventListener);
        super.onDetachedFromWindow();
    }

    /**
     * Only start and pause affect this view; track changes, progress and buffering events are
     * ignored.
     */
    protected OnPlayerEventListener onPlayerEventListener = new OnPlayerEventListener() {
        @Override
        public void onChange(ArticleBean articleBean) {

        }

        @Override
        public void onPlayerStart() {
            startAnim();
        }

        @Override
        public void onPlayerPause() {
            stopAnim();
        }

        @Override
        public void onPublish(int progress) {

        }

        @Override
        public void onBufferingUpdate(int percent) {

        }
    };

    private void startAnim() {
        AnimationDrawable anim = getAnim();
        if (anim != null) {
            anim.start();
        }
    }

    private void stopAnim() {
        AnimationDrawable anim = getAnim();
        if (anim != null) {
            // The animation goes back to frame 0 before stopping, so the idle view shows the first
            // frame rather than the frame where playback paused.
            anim.selectDrawable(0);
            anim.stop();
        }
    }

    private AnimationDrawable getAnim() {
        // A null background gives null, which both callers skip; a background that is not an
        // AnimationDrawable throws ClassCastException.
        return (AnimationDrawable) getBackground();
    }
}
