/*
 * Inflates the subclass layout, wires play/pause to the attached VideoView, polls progress through
 * the Repeater while playing, and hides itself after a delay once playback starts.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devbrackets.android.exomedia.R;
import com.devbrackets.android.exomedia.util.Repeater;

/**
 * Stand-in for ExoMedia 4.x VideoControls (not served in a fitting version): inflates the subclass's layout, finds the
 * exomedia_controls_* views, toggles play/pause of its VideoView, polls the position while playing and, when canViewHide,
 * hides itself 2 s after playback starts (shown again on pause).
 */
public abstract class VideoControls extends RelativeLayout {

    protected TextView currentTimeTextView;
    protected TextView endTimeTextView;
    protected ImageButton playPauseButton;
    protected ImageButton previousButton;
    protected ImageButton nextButton;
    protected ProgressBar loadingProgressBar;
    protected View controlsContainer;
    protected Drawable playDrawable;
    protected Drawable pauseDrawable;
    protected VideoView videoView;
    protected SparseBooleanArray enabledViews = new SparseBooleanArray();
    protected Repeater progressPollRepeater = new Repeater();
    protected boolean isLoading = false;
    protected boolean canViewHide = true;

    /**
     * Hides at once with GONE, whereas the library's controls animate their visibility when
     * hiding.
     */
    private Runnable mHideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(GONE);
        }
    };

    public VideoControls(Context context) {
        super(context);
        setup(context);
    }

    public VideoControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context);
    }

    public VideoControls(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context);
    }

    protected abstract int getLayoutResource();

    public abstract void updateProgress(long position, long duration, int bufferPercent);

    public abstract void showLoading(boolean initialLoad);

    public abstract void finishLoading();

    public abstract void updatePlayPauseImage(boolean isPlaying);

    protected void setup(Context context) {
        View.inflate(context, getLayoutResource(), this);
        retrieveViews();
        registerListeners();
        updateButtonDrawables(android.R.color.white);
        progressPollRepeater.setRepeatListener(new Repeater.RepeatListener() {
            @Override
            public void onRepeat() {
                if (videoView != null) {
                    updateProgress(videoView.getCurrentPosition(), videoView.getDuration(), videoView.getBufferPercentage());
                }
            }
        });
    }

    protected void retrieveViews() {
        currentTimeTextView = (TextView) findViewById(R.id.exomedia_controls_current_time);
        endTimeTextView = (TextView) findViewById(R.id.exomedia_controls_end_time);
        playPauseButton = (ImageButton) findViewById(R.id.exomedia_controls_play_pause_btn);
        previousButton = (ImageButton) findViewById(R.id.exomedia_controls_previous_btn);
        nextButton = (ImageButton) findViewById(R.id.exomedia_controls_next_btn);
        loadingProgressBar = (ProgressBar) findViewById(R.id.exomedia_controls_video_loading);
        controlsContainer = findViewById(R.id.exomedia_controls_interactive_container);
    }

    protected void registerListeners() {
        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView == null) {
                    return;
                }
                if (videoView.isPlaying()) {
                    videoView.pause();
                } else {
                    videoView.start();
                }
            }
        });
    }

    protected void updateButtonDrawables(@ColorRes int tintList) {
        ColorStateList tint = ContextCompat.getColorStateList(getContext(), tintList);
        playDrawable = tinted(android.R.drawable.ic_media_play, tint);
        pauseDrawable = tinted(android.R.drawable.ic_media_pause, tint);
        playPauseButton.setImageDrawable(playDrawable);
        previousButton.setImageDrawable(tinted(android.R.drawable.ic_media_previous, tint));
        nextButton.setImageDrawable(tinted(android.R.drawable.ic_media_next, tint));
    }

    private Drawable tinted(int drawableRes, ColorStateList tint) {
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(), drawableRes).mutate());
        DrawableCompat.setTintList(drawable, tint);
        return drawable;
    }

    public void setPlayPauseDrawables(Drawable playDrawable, Drawable pauseDrawable) {
        this.playDrawable = playDrawable;
        this.pauseDrawable = pauseDrawable;
        updatePlayPauseImage(videoView != null && videoView.isPlaying());
    }

    public void updatePlaybackState(boolean isPlaying) {
        updatePlayPauseImage(isPlaying);
        removeCallbacks(mHideRunnable);
        if (isPlaying) {
            progressPollRepeater.start();
            if (canViewHide && !isLoading) {
                // The delay is fixed at 2000 ms here, while the library's VideoControls lets it be
                // changed with setHideDelay.
                postDelayed(mHideRunnable, 2000);
            }
        } else {
            progressPollRepeater.stop();
            setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        progressPollRepeater.stop();
        removeCallbacks(mHideRunnable);
    }
}
