package com.devbrackets.android.exomedia.util;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for ExoMedia 4.x Repeater (not served in a fitting version): calls its listener every 33 ms on the main thread while started. */
public class Repeater {

    private Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mRunning;
    private RepeatListener mListener;

    private Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onRepeat();
            }
            if (mRunning) {
                mHandler.postDelayed(this, 33);
            }
        }
    };

    public void start() {
        if (!mRunning) {
            mRunning = true;
            mHandler.postDelayed(mPoll, 33);
        }
    }

    public void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mPoll);
    }

    public void setRepeatListener(RepeatListener listener) {
        mListener = listener;
    }

    public interface RepeatListener {
        void onRepeat();
    }
}
