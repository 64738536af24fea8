/*
 * An image view that detects a leftward swipe. It records x on touch down, and on release calls
 * onSlideFinish if the finger ended more than the measured width minus 200 px to the left. Moves
 * between down and up are ignored.
 */
package com.evtetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class SlideView extends ImageView {

    private float startX;
    private float currentX = 0;
    private SlideListener mListener;

    public SlideView(Context context) {
        super(context);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSlideListener(SlideListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startX = event.getX();
            currentX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            currentX = event.getX();
            // A 600 px wide view needs a leftward move of over 400 px. A rightward release gives a
            // negative difference and never fires.
            if ((startX - currentX) > getMeasuredWidth() - 200) {
                if (mListener != null) {
                    mListener.onSlideFinish();
                }
            }
        }
        // Consuming the down event is what lets this view receive the later up event.
        return true;
    }

    public interface SlideListener {

        void onSlideFinish();

    }

}
