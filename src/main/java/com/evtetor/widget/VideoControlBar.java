/*
 * A playback bar that inflates its layout into itself and binds a seek bar, a play/pause button,
 * and current and end time labels. User actions go to the attached IVideoPlayer: releasing a drag
 * seeks, and the button toggles play and pause. Player state comes in through setDuration,
 * setPosition, updateProgress, updateBuffering and updatePlaybackState. Times are in milliseconds,
 * which are also the seek bar's units. While the thumb is held, userInteracting keeps
 * updateProgress from moving it under the finger.
 */
package com.evtetor.widget;

import android.content.Context;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.devbrackets.android.exomedia.util.TimeFormatUtil;
import com.evtetor.R;

public class VideoControlBar extends FrameLayout {

    protected TextView currentTimeTextView;
    protected SeekBar seekBar;
    protected ImageButton playPauseButton;
    protected TextView endTimeTextView;

    protected IVideoPlayer videoPlayer;

    protected boolean userInteracting = false;

    /**
     * Only this constructor calls initView, and the other two delegate to it, so the views are
     * bound once per instance.
     */
    public VideoControlBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public VideoControlBar(@NonNull Context context) {
        this(context, null);
    }

    public VideoControlBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A subclass can override this to inflate another layout with the same view ids. The override
     * runs during construction, before the subclass's own fields are set.
     */
    @SuppressWarnings("WeakerAccess")
    protected int getLayoutId() {
        return R.layout.view_video_control_bar;
    }

    protected void initView() {
        View view = LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        seekBar = view.findViewById(R.id.video_control_seek);
        playPauseButton = view.findViewById(R.id.video_control_play_pause_btn);
        currentTimeTextView = view.findViewById(R.id.video_control_current_time);
        endTimeTextView = view.findViewById(R.id.video_control_end_time);
        initListeners();
    }

    protected void initListeners() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Holds the last position dragged to. It persists between drags and is sent to the
            // player when a touch ends.
            private long seekToTime;

            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress set from code, such as by updateProgress, is skipped here, so only
                // drags change the label and the seek target.
                if (fromUser) {
                    seekToTime = progress;
                    if (currentTimeTextView != null) {
                        currentTimeTextView.setText(TimeFormatUtil.formatMs(seekToTime));
                    }
                }
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {
                userInteracting = true;
            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {
                userInteracting = false;
                if (videoPlayer != null) {
                    videoPlayer.seekTo(seekToTime);
                }
            }
        });

        playPauseButton.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                if (videoPlayer != null) {
                    if (videoPlayer.isPlaying()) {
                        videoPlayer.pause();
                    } else {
                        videoPlayer.start();
                    }
                }
            }
        });
    }

    /**
     * Zeroes both labels and the bar's max, progress and buffer, so a newly attached player starts
     * from an empty bar.
     */
    protected void reset() {
        currentTimeTextView.setText(TimeFormatUtil.formatMs(0));
        endTimeTextView.setText(TimeFormatUtil.formatMs(0));

        seekBar.setMax(0);
        seekBar.setProgress(0);
        seekBar.setSecondaryProgress(0);
    }

    public IVideoPlayer getVideoPlayer() {
        return videoPlayer;
    }

    public void setVideoPlayer(IVideoPlayer videoPlayer) {
        this.videoPlayer = videoPlayer;
        reset();
    }

    public void setPosition(@IntRange(from = 0) long position) {
        currentTimeTextView.setText(TimeFormatUtil.formatMs(position));
        seekBar.setProgress((int) position);
    }

    public void setDuration(@IntRange(from = 0) long duration) {
        // The max and the end label are rewritten only when the duration differs from the current
        // max.
        if (duration != seekBar.getMax()) {
            endTimeTextView.setText(TimeFormatUtil.formatMs(duration));
            seekBar.setMax((int) duration);
        }
    }

    public void updateProgress(@IntRange(from = 0) long position, @IntRange(from = 0) long duration) {
        if (!userInteracting) {
            seekBar.setProgress((int) position);
            currentTimeTextView.setText(TimeFormatUtil.formatMs(position));
        }
    }

    public void updateBuffering(@IntRange(from = 0, to = 100) int bufferPercent) {
        // Buffering is a percentage of the bar's max. For a 60000 ms duration, 25 gives a
        // secondary progress of 15000.
        seekBar.setSecondaryProgress((int) (seekBar.getMax() * (bufferPercent / 100f)));
    }

    public void updatePlaybackState(boolean isPlaying) {
        // The button's selected state tracks whether the player is playing.
        playPauseButton.setSelected(isPlaying);
    }
}
