/*
 * Sets a background on the target view in action(), a linear gradient built from the builder's
 * direction, radius and colour.
 */
package com.hitomi.cslibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Stand-in for hitomi CrazyShadow 1.0.x (cslibrary, not served): every impl ("wrapper", "drawer", "floating")
 * becomes the same plain thing, a background drawn on the given view that fades from the base shadow colour to
 * transparent over the shadow radius, away from the side named by the direction (LEFT 1, TOP 2, RIGHT 4, BOTTOM 8).
 */
public class CrazyShadow {

    private static final int LEFT = 1;
    private static final int TOP = 2;
    private static final int RIGHT = 4;

    public static class Builder {
        private int mDirection;
        private float mShadowRadius;
        private int mBaseShadowColor = 0x33000000;

        /**
         * 只绘制背景, 不需要 context
         */
        public Builder setContext(Context context) {
            return this;
        }

        public Builder setDirection(int direction) {
            mDirection = direction;
            return this;
        }

        public Builder setShadowRadius(float shadowRadius) {
            mShadowRadius = shadowRadius;
            return this;
        }

        /**
         * 各种实现都画成同样的渐变背景
         */
        public Builder setImpl(String impl) {
            return this;
        }

        public Builder setBaseShadowColor(int baseShadowColor) {
            mBaseShadowColor = baseShadowColor;
            return this;
        }

        public void action(View targetView) {
            targetView.setBackground(new ShadowDrawable(mDirection, mShadowRadius, mBaseShadowColor));
        }
    }

    private static class ShadowDrawable extends Drawable {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int mDirection;
        private final float mRadius;
        private final int mColor;

        ShadowDrawable(int direction, float radius, int color) {
            mDirection = direction;
            mRadius = radius;
            mColor = color;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float x0 = b.left, y0 = b.top, x1 = b.left, y1 = b.top + mRadius;
            // Only exact single sides match, so BOTTOM, 0 or combined bits such as 3 all fade down
            // from the top edge. For example, LEFT with bounds 0..100 and radius 10 gives full
            // colour at x 100 and, through CLAMP, clear from x 90 on.
            if (mDirection == LEFT) {
                x0 = b.right;
                y0 = b.top;
                x1 = b.right - mRadius;
                y1 = b.top;
            } else if (mDirection == TOP) {
                y0 = b.bottom;
                y1 = b.bottom - mRadius;
            } else if (mDirection == RIGHT) {
                x1 = b.left + mRadius;
                y1 = b.top;
            }
            mPaint.setShader(new LinearGradient(x0, y0, x1, y1, mColor, mColor & 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(b, mPaint);
        }

        @Override
        public void setAlpha(int alpha) {
            mPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            mPaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
