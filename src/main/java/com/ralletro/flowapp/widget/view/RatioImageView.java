/*
 * Measures as usual, then replaces its height with the measured width times a ratio, so the image
 * keeps a fixed aspect whatever height its parent offers.
 */
package com.ralletro.flowapp.widget.view;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 按宽高比显示的图片：高度 = 宽度 * ratio
 */
public class RatioImageView extends AppCompatImageView {

    private float mRatio;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param ratio 高/宽，如 0.5625 为 16:9；0 为不限制
     */
    public void setRatio(float ratio) {
        // Only an actual change of ratio triggers a new layout pass.
        if (mRatio != ratio) {
            mRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // A ratio of 0 or below keeps the normal measurement. For example, width 1080 with ratio
        // 0.5625 gives height 607, since the int cast drops the 0.5.
        if (mRatio > 0) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, (int) (width * mRatio));
        }
    }
}
