/*
 * Adds a seek bar that follows the polled progress unless the user is dragging it and seeks when
 * the drag ends, plus the loading indicator.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.devbrackets.android.exomedia.R;
import com.devbrackets.android.exomedia.util.TimeFormatUtil;

/**
 * Stand-in for ExoMedia 4.x VideoControlsMobile (not served in a fitting version): adds the seek bar and the time texts,
 * and the loading state; the subclass gives the layout.
 */
public abstract class VideoControlsMobile extends VideoControls {

    protected SeekBar seekBar;
    protected boolean userInteracting = false;

    public VideoControlsMobile(Context context) {
        super(context);
    }

    public VideoControlsMobile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoControlsMobile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void retrieveViews() {
        super.retrieveViews();
        seekBar = (SeekBar) findViewById(R.id.exomedia_controls_video_seek);
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    currentTimeTextView.setText(TimeFormatUtil.formatMs(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                userInteracting = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                userInteracting = false;
                if (videoView != null) {
                    videoView.seekTo(seekBar.getProgress());
                }
            }
        });
    }

    @Override
    public void updateProgress(long position, long duration, int bufferPercent) {
        if (duration != seekBar.getMax()) {
            seekBar.setMax((int) duration);
            endTimeTextView.setText(TimeFormatUtil.formatMs(duration));
        }
        if (!userInteracting) {
            seekBar.setSecondaryProgress((int) (duration * bufferPercent / 100));
            seekBar.setProgress((int) position);
            currentTimeTextView.setText(TimeFormatUtil.formatMs(position));
        }
    }

    /**
     * finishLoading and updatePlayPauseImage stay abstract here, while the library's
     * VideoControlsMobile is a concrete class that implements them.
     */
    @Override
    public void showLoading(boolean initialLoad) {
        if (isLoading) {
            return;
        }
        isLoading = true;
        loadingProgressBar.setVisibility(VISIBLE);
        if (initialLoad) {
            controlsContainer.setVisibility(GONE);
        }
    }
}
