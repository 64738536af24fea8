/*
 * Row of dot views used as a page indicator: create builds the dots and highlights the first, and
 * setCurrent repaints which one is white.
 */
package com.evtetor.media.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.ralletro.flowapp.utils.ScreenUtils;

/**
 * 页面指示器（圆点）
 */
public class IndicatorLayout extends LinearLayout {

    public IndicatorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void create(int count) {
        removeAllViews();
        // Dots are 6 dp with a 3 dp margin on each side, so their centres are 12 dp apart.
        int size = ScreenUtils.dp2px(getContext(), 6);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.leftMargin = size / 2;
            params.rightMargin = size / 2;
            addView(dot, params);
        }
        // With a count of 0 the row stays empty and setCurrent does nothing.
        setCurrent(0);
    }

    public void setCurrent(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            // Each dot gets its own new drawable so its colour can be set alone; a position
            // outside 0..count-1 leaves all dots dimmed.
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            // The selected dot is opaque white; the others are white at alpha 0x66.
            drawable.setColor(i == position ? Color.WHITE : 0x66FFFFFF);
            getChildAt(i).setBackgroundDrawable(drawable);
        }
    }
}
