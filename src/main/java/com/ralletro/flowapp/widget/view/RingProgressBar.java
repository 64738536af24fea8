/*
 * Draws a grey full circle as the track and, over it, a theme-coloured arc whose sweep matches the
 * progress percent. The arc starts at the top and runs clockwise, and the ring is kept inside the
 * padding. setProgress stores the value and triggers a redraw.
 */
package com.ralletro.flowapp.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralletro.flowapp.R;

/**
 * 环形进度条（0-100）
 */
public class RingProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public RingProgressBar(Context context) {
        this(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setProgress(int percent) {
        // Out-of-range values are clamped, so 150 draws a full ring and -5 an empty one.
        mProgress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The rectangle is inset by the padding plus half of the 2dp stroke, so the stroke stays
        // inside the view; a non-square view gives an oval.
        float half = mPaint.getStrokeWidth() / 2;
        mRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        mPaint.setColor(Color.parseColor("#e5e5e5"));
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(getResources().getColor(R.color.colorTheme));
        // A start angle of -90 degrees is twelve o'clock. Using 360f keeps the sweep fractional:
        // 37% sweeps 133.2 degrees instead of losing the remainder to integer division.
        canvas.drawArc(mRect, -90, 360f * mProgress / 100, false, mPaint);
    }
}
