/*
 * A pausable countdown driven by a main-looper Handler. resume fixes an absolute stop time from
 * the elapsed-realtime clock plus the remaining millis. Each tick recomputes what is left from
 * that stop time, so late ticks add no drift. pause stores the remainder and removes the pending
 * tick, reset restores the full duration, and start is reset followed by resume.
 */
package com.ralletro.flowapp.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * 可暂停的倒计时
 */
public class CountDownTimerUtil {

    private final long mMillisInFuture;
    private final long mCountDownInterval;
    /**
     * Remaining time while paused or not yet started; it is only meaningful when isRunning is
     * false.
     */
    private long mMillisLeft;
    /**
     * Absolute elapsedRealtime deadline, set on each resume.
     */
    private long mStopTime;
    private boolean isRunning;
    private OnCountDownTimerListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Elapsed realtime is used so that wall-clock changes do not move the deadline.
            long left = mStopTime - SystemClock.elapsedRealtime();
            if (left <= 0) {
                isRunning = false;
                mMillisLeft = 0;
                if (mListener != null) {
                    mListener.onFinish();
                }
            } else {
                if (mListener != null) {
                    mListener.onTick(left);
                }
                // The next delay is capped at what remains. For example, 300 ms left with a 1000
                // ms interval schedules the finishing tick after 300 ms.
                mHandler.postDelayed(this, Math.min(left, mCountDownInterval));
            }
        }
    };

    public CountDownTimerUtil(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountDownInterval = countDownInterval;
        mMillisLeft = millisInFuture;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        mListener = listener;
    }

    /**
     * 从头开始
     */
    public void start() {
        reset();
        resume();
    }

    public void pause() {
        if (isRunning) {
            mHandler.removeCallbacks(mTick);
            mMillisLeft = Math.max(0, mStopTime - SystemClock.elapsedRealtime());
            isRunning = false;
        }
    }

    /**
     * 从暂停处继续（未开始过则开始）
     */
    public void resume() {
        // Does nothing while running or once time has run out, so call start or reset to run again
        // after onFinish.
        if (!isRunning && mMillisLeft > 0) {
            isRunning = true;
            mStopTime = SystemClock.elapsedRealtime() + mMillisLeft;
            mHandler.post(mTick);
        }
    }

    /**
     * 停止并回到初始时长
     */
    public void reset() {
        mHandler.removeCallbacks(mTick);
        isRunning = false;
        mMillisLeft = mMillisInFuture;
    }

    public interface OnCountDownTimerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
