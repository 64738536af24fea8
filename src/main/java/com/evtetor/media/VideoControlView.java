/*
 * Video control overlay on the exomedia mobile controls that replaces the base auto-hide with its
 * own timers and a screen lock. A tap on the main container shows or hides the external top bar,
 * the external bottom bar and the interactive container together. Shown controls hide after 10 s
 * with no touch, and the overlay locks 10 s after they hide. Once locked, a tap reveals only the
 * unlock button or a first-use hint. The timers run on main-looper handlers and are cleared on
 * detach, and setExternalControlView must be called before the controls are shown or hidden,
 * because both paths animate the views it stores.
 */
package com.evtetor.media;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.ColorRes;
import android.support.annotation.IntRange;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.devbrackets.android.exomedia.ui.animation.BottomViewHideShowAnimation;
import com.devbrackets.android.exomedia.ui.animation.TopViewHideShowAnimation;
import com.devbrackets.android.exomedia.ui.widget.VideoControlsMobile;
import com.devbrackets.android.exomedia.util.TimeFormatUtil;
import com.evtetor.R;
import com.evtetor.media.widget.TouchLinearLayout;
import com.ralletro.flowapp.utils.PreUtils;
import com.ralletro.flowapp.utils.ResourceUtils;

public class VideoControlView extends VideoControlsMobile {
    public View mMainContainer;
    private TextView mControlRemainTime;
    private TouchLinearLayout mControlInteractiveContainer;
    private TouchLinearLayout mExternalContainerTop;
    private TouchLinearLayout mExternalContainerBottom;
    private long mVideoDuration;
    private boolean mIsPlaying;
    /**
     * Only the auto-lock runnable sets this, after its 10 s delay; the lock button and playNext
     * clear it. While it is true, main-container taps never show or hide the controls.
     */
    protected boolean isLockScreen = false;
    /**
     * Whether the controls count as shown; the timers and the tap handler read this flag rather
     * than view visibility, because hiding only runs an animation.
     */
    private boolean controlViewShowed = false;
    protected ImageButton lockButton;

    private Handler mAutoFullScreenHandler = new Handler(Looper.getMainLooper());
    private Runnable mAutoFullScreenRunnable = new Runnable() {
        @Override
        public void run() {
            // Skips the work when the controls are already hidden, since that hide has already
            // scheduled the lock.
            if (controlViewShowed) {
                hideAnimated();
                // Chains the lock, so with no touch the controls hide 10 s after being shown and
                // the overlay locks at 20 s.
                mAutoLockScreenHandler.postDelayed(mAutoLockScreenRunnable, 10000);
            }
        }
    };

    private RelativeLayout mRlHint;
    private ImageView mIvConfirm;

    public VideoControlView(Context context) {
        super(context);
    }

    public VideoControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.media_video_controls;
    }

    @Override
    protected void setup(Context context) {
        super.setup(context);
        canViewHide = false;//长时间未操作时候，不自动隐藏
        Drawable playSelector = ResourceUtils.getResource().getDrawable(R.drawable.player_video_play_selector);
        Drawable pauseSelector = ResourceUtils.getResource().getDrawable(R.drawable.player_video_pause_selector);
        // The selectors become the button background in updatePlayPauseImage, and the icon image
        // is made transparent, so these drawables are what the user sees.
        setPlayPauseDrawables(playSelector, pauseSelector);
    }

    @Override
    public void updateProgress(@IntRange(from = 0) long position, @IntRange(from = 0) long duration, @IntRange(from = 0, to = 100) int bufferPercent) {
        super.updateProgress(position, duration, bufferPercent);
        // Remaining time is duration minus position; for a duration of 90000 ms at position 30000
        // ms, 60000 ms is formatted with a leading minus sign.
        mControlRemainTime.setText("-" + TimeFormatUtil.formatMs(duration - position));
    }

    @Override
    protected void retrieveViews() {
        super.retrieveViews();
        mMainContainer = findViewById(R.id.rl_main_container);
        mControlRemainTime = (TextView) findViewById(R.id.controls_remained_time);
        mControlInteractiveContainer = (TouchLinearLayout) findViewById(R.id.exomedia_controls_interactive_container);
        lockButton = (ImageButton) findViewById(R.id.exomedia_controls_lock);
    }

    @Override
    public void finishLoading() {
        // The isLoading guard means calls made after loading has ended change nothing.
        if (isLoading) {
            isLoading = false;

            loadingProgressBar.setVisibility(View.GONE);
            playPauseButton.setEnabled(true);
            // Previous and next stay enabled unless enabledViews records them as disabled, because
            // the lookup defaults to true.
            previousButton.setEnabled(enabledViews.get(com.devbrackets.android.exomedia.R.id.exomedia_controls_previous_btn, true));
            nextButton.setEnabled(enabledViews.get(com.devbrackets.android.exomedia.R.id.exomedia_controls_next_btn, true));

            // A null videoView counts as not playing, so the play state is shown.
            boolean playing = videoView != null && videoView.isPlaying();
            updatePlaybackState(playing);
        }
    }

    @Override
    protected void registerListeners() {
        super.registerListeners();
        // Touching the interactive controls cancels the auto-hide while the finger is down, and
        // lifting it restarts the full 10 s.
        mControlInteractiveContainer.setOnViewTouchListener(new TouchLinearLayout.OnViewTouchListener() {
            @Override
            public void actionDown() {
                mAutoFullScreenHandler.removeCallbacks(mAutoFullScreenRunnable);
            }

            @Override
            public void actionUp() {
                //10s后隐藏控制界面
                mAutoFullScreenHandler.postDelayed(mAutoFullScreenRunnable, 10000);
            }
        });

        //主容器的点击事件
        mMainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When locked, a first tap shows the hint layer, whose confirm button clears the
                // first-use flag. Later taps show the lock button for 3 s, and the pending hide is
                // removed first so each tap restarts the 3 s instead of an earlier post cutting it
                // short.
                if (isLockScreen) {
                    boolean isFirstEnter = PreUtils.getBoolean("sp_key_first_video_play", true);
                    if (isFirstEnter) {
                        mRlHint.setVisibility(VISIBLE);
                    } else {
                        lockButton.setVisibility(VISIBLE);
                        //3秒后隐藏解锁按钮
                        lockButton.removeCallbacks(mLockBtnHideRunnable);
                        lockButton.postDelayed(mLockBtnHideRunnable, 3000);
                    }
                } else {
                    // When unlocked, a tap toggles the controls. Hiding starts the 10 s lock
                    // countdown. Showing cancels any pending lock and restarts the 10 s auto-hide,
                    // removing the old post so only one hide is pending.
                    if (controlViewShowed) {
                        hideAnimated();
                        //10s后锁屏
                        mAutoLockScreenHandler.postDelayed(mAutoLockScreenRunnable, 10000);
                    } else {
                        //免得锁住屏幕
                        mAutoLockScreenHandler.removeCallbacks(mAutoLockScreenRunnable);
                        showAnimated();
                        //默认10s后隐藏控制界面
                        mAutoFullScreenHandler.removeCallbacks(mAutoFullScreenRunnable);
                        mAutoFullScreenHandler.postDelayed(mAutoFullScreenRunnable, 10000);
                    }
                }
            }
        });
        //锁屏图标的点击事件
        lockButton.setOnClickListener(new View.OnClickListener() {
            // Unlocking reuses the main-container click: with isLockScreen already cleared,
            // performClick toggles the controls, which shows them when they are hidden and
            // restarts the 10 s auto-hide.
            @Override
            public void onClick(View v) {
                //手动解锁
                isLockScreen = false;
                //隐藏锁屏图标
                lockButton.setVisibility(GONE);
                //显示控制界面
                mMainContainer.performClick();
            }
        });
    }


    @Override
    public void updatePlayPauseImage(boolean playing) {
        mIsPlaying = playing;
        // Sets the background rather than the image; updateButtonDrawables blanks the image, so
        // only this selector background is visible.
        playPauseButton.setBackground(playing ? pauseDrawable : playDrawable);
    }

    @Override
    protected void updateButtonDrawables(@ColorRes int color) {
        super.updateButtonDrawables(color);
        //用透明图片替换按钮图标
        playPauseButton.setImageDrawable(new ColorDrawable(Color.parseColor("#00000000")));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels every pending hide, lock and lock-button timer so none of them runs against a
        // detached view.
        mAutoLockScreenHandler.removeCallbacksAndMessages(null);
        mAutoFullScreenHandler.removeCallbacksAndMessages(null);
        lockButton.removeCallbacks(mLockBtnHideRunnable);
    }

    /**
     * Stores the bars and hint views that belong to the caller and wires them up. Touches on
     * either bar pause and restart the 10 s auto-hide, as on the interactive container. Confirming
     * the hint clears the first-use flag and shows the lock button for 3 s. Both bars are used at
     * once, so neither may be null.
     */
    public void setExternalControlView(TouchLinearLayout externalContainerTop, TouchLinearLayout externalContainerBottom, RelativeLayout rlHint, ImageView ivConfirm) {
        mRlHint = rlHint;
        mIvConfirm = ivConfirm;

        mExternalContainerTop = externalContainerTop;
        mExternalContainerBottom = externalContainerBottom;

        //设置顶部容器的触摸事件
        mExternalContainerTop.setOnViewTouchListener(new TouchLinearLayout.OnViewTouchListener() {
            @Override
            public void actionDown() {
                mAutoFullScreenHandler.removeCallbacks(mAutoFullScreenRunnable);
            }

            @Override
            public void actionUp() {
                //10s后隐藏控制界面
                mAutoFullScreenHandler.postDelayed(mAutoFullScreenRunnable, 10000);
            }
        });

        //设置底部容器的触摸事件
        mExternalContainerBottom.setOnViewTouchListener(new TouchLinearLayout.OnViewTouchListener() {
            @Override
            public void actionDown() {
                mAutoFullScreenHandler.removeCallbacks(mAutoFullScreenRunnable);
            }

            @Override
            public void actionUp() {
                //10s后隐藏控制界面
                mAutoFullScreenHandler.postDelayed(mAutoFullScreenRunnable, 10000);
            }
        });

        //确认提示后保存第一次播放的标志，并在3秒后隐藏解锁按钮
        mIvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRlHint.setVisibility(GONE);
                PreUtils.putBoolean("sp_key_first_video_play", false);

                lockButton.setVisibility(VISIBLE);
                lockButton.postDelayed(mLockBtnHideRunnable, 3000);
            }
        });
    }

    /**
     * Unlocks and restarts the 10 s lock countdown from now, whether or not the controls are
     * shown. It also makes the interactive container visible again if the controls count as shown.
     */
    public void playNext() {
        if (controlViewShowed) {
            mControlInteractiveContainer.setVisibility(VISIBLE);
        }
        isLockScreen = false;
        mAutoLockScreenHandler.removeCallbacks(mAutoLockScreenRunnable);
        mAutoLockScreenHandler.postDelayed(mAutoLockScreenRunnable, 10000);
    }

    //隐藏解锁小图标
    private Runnable mLockBtnHideRunnable = new Runnable() {
        @Override
        public void run() {
            lockButton.setVisibility(GONE);
        }
    };

    private Handler mAutoLockScreenHandler = new Handler(Looper.getMainLooper());
    private Runnable mAutoLockScreenRunnable = new Runnable() {
        @Override
        public void run() {
            // Only sets the flag; nothing on screen changes until the next tap on the main
            // container.
            isLockScreen = true;
        }
    };

    //这个函数改隐藏显示动画，实际上并没隐藏
    public void hideAnimated() {
        // Nothing checks whether the state changed, so two calls in a row run the animation twice
        // and notify the listener twice.
        controlViewShowed = false;
        animationVisiable(false);
        if (mOnControlerStateListener != null) {
            mOnControlerStateListener.onHide();
        }
    }

    public void showAnimated() {
        controlViewShowed = true;
        animationVisiable(true);
        if (mOnControlerStateListener != null) {
            mOnControlerStateListener.onShow();
        }
    }

    private void animationVisiable(boolean visiable) {
        // All three containers animate over 300 ms; the top bar uses the top animation and the
        // other two use the bottom one.
        mExternalContainerTop.startAnimation(new TopViewHideShowAnimation(mExternalContainerTop, visiable, 300));
        mExternalContainerBottom.startAnimation(new BottomViewHideShowAnimation(mExternalContainerBottom, visiable, 300));
        mControlInteractiveContainer.startAnimation(new BottomViewHideShowAnimation(mControlInteractiveContainer, visiable, 300));
    }

    public void setControlInteractiveContainerVisiable(boolean visiable) {
        // Changes visibility at once with no animation and leaves controlViewShowed as it is.
        if (visiable) {
            mControlInteractiveContainer.setVisibility(VISIBLE);
        } else {
            mControlInteractiveContainer.setVisibility(GONE);
        }
    }

    /**
     * 控制器显示隐藏的监听
     */
    public interface OnControlerStateListener {
        void onHide();

        void onShow();
    }

    /**
     * While this is null, show and hide notify no one; the setter replaces any earlier listener.
     */
    public OnControlerStateListener mOnControlerStateListener;

    public void setOnControlerStateListener(OnControlerStateListener onControlerStateListener) {
        mOnControlerStateListener = onControlerStateListener;
    }
}
