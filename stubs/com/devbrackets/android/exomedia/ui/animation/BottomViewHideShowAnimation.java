package com.devbrackets.android.exomedia.ui.animation;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

/**
 * Stand-in for ExoMedia 4.x BottomViewHideShowAnimation (not served in a fitting version): fades the view in or out while
 * sliding it from or to the bottom of the screen; VISIBLE while running, GONE at the end of a hide.
 */
public class BottomViewHideShowAnimation extends AnimationSet {

    public BottomViewHideShowAnimation(final View view, final boolean toVisible, long duration) {
        super(false);
        AlphaAnimation alphaAnimation = new AlphaAnimation(toVisible ? 0 : 1, toVisible ? 1 : 0);
        alphaAnimation.setDuration(duration);
        int delta = view.getResources().getDisplayMetrics().heightPixels - view.getTop();
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, toVisible ? delta : 0, toVisible ? 0 : delta);
        translateAnimation.setDuration(duration);
        addAnimation(alphaAnimation);
        addAnimation(translateAnimation);
        setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(toVisible ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
