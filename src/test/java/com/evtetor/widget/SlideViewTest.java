/*
 * Checks that a SlideView reports its slide listener only for a leftward drag that is long enough.
 * Each case uses a fresh view, one down event and one up event.
 */
package com.evtetor.widget;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SlideViewTest {

    /**
     * The view is measured exactly 600 by 100 px, so slide distances are judged against a known
     * width. Returns how many times the listener fired.
     */
    private int slide(float fromX, float toX) {
        SlideView view = new SlideView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        final int[] finished = {0};
        view.setSlideListener(() -> finished[0]++);
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 50, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 50, 0));
        return finished[0];
    }

    @Test
    public void slideLeftFarEnoughFinishes_shortOrRightSlideDoesNot() {
        // From 590 to 10 is a 580 px left slide and fires; a 290 px left slide and a rightward
        // slide do not.
        assertEquals(1, slide(590, 10));
        assertEquals(0, slide(590, 300));
        assertEquals(0, slide(10, 590));
    }
}
