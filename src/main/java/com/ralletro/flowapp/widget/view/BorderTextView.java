/*
 * Draws a rounded rectangle around the text label after the text itself is drawn. The outline
 * takes the label's current text color on each draw, so it follows any color change.
 */
package com.ralletro.flowapp.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * 带边框的文字标签，边框颜色与文字颜色相同
 */
public class BorderTextView extends AppCompatTextView {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public BorderTextView(Context context) {
        this(context, null);
    }

    public BorderTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the path, so the rectangle is inset by half its width to keep
        // the line inside the view. At density 2 the stroke is 2px and the inset is 1px; the
        // corner radius is 2dp.
        float half = mPaint.getStrokeWidth() / 2;
        float radius = 2 * getResources().getDisplayMetrics().density;
        mRect.set(half, half, getWidth() - half, getHeight() - half);
        mPaint.setColor(getCurrentTextColor());
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
