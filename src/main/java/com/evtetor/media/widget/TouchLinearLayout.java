/*
 * Linear layout that reports touch down, and touch up or cancel, to a listener before passing the
 * event on as usual.
 */
package com.evtetor.media.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 触摸时通知按下/抬起，用于触摸控制栏时保持其显示
 */
public class TouchLinearLayout extends LinearLayout {

    private OnViewTouchListener mListener;

    public TouchLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnViewTouchListener(OnViewTouchListener listener) {
        mListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mListener != null) {
            // getAction is compared whole, so multi-touch pointer events, whose action carries a
            // pointer index, match neither branch.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                mListener.actionDown();
            } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
                mListener.actionUp();
            }
        }
        // Always forwards to super, so children still get every event.
        return super.dispatchTouchEvent(ev);
    }

    public interface OnViewTouchListener {
        void actionDown();

        void actionUp();
    }
}
