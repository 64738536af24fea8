/*
 * Extends the ExoMedia VideoView so that everything it draws is clipped to a rectangle with a
 * chosen set of rounded corners. The setters store a mode and a pixel radius, then invalidate.
 * draw clips to a cached Path, and checkPathChanged rebuilds that path only when the view size,
 * the radius or the mode differs from the values recorded at the last build. In MODE_NONE no
 * clipping happens at all.
 */
package com.evtetor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;

import com.blankj.utilcode.util.SizeUtils;
import com.devbrackets.android.exomedia.ui.widget.VideoView;

/**
 * 带圆角的VideoView
 */

public class KidVideoVideo extends VideoView{

    /**
     * Values for setRoundMode; each mode except MODE_NONE picks which corners get mRadius in
     * checkPathChanged.
     */
    public static final int MODE_NONE   = 0 ;   // 四个角都不是圆角
    public static final int MODE_ALL    = 1 ;   // 四个角都是圆角
    public static final int MODE_LEFT   = 2 ;   // 左上、左下角是圆角
    public static final int MODE_TOP    = 3 ;   // 左上、右上是圆角
    public static final int MODE_RIGHT  = 4 ;   // 右上、右下是圆角
    public static final int MODE_BOTTOM = 5 ;   // 左下、右下是圆角

    /**
     * Radius in pixels, converted from dp by setCornerRadius; it starts at 0, so corners stay
     * square until it is set.
     */
    private int mRadius;

    private int mRoundMode = MODE_ALL;

    // 只有当宽高、半径或圆角模式发生变化时才重新计算路径
    // 记录宽度
    private int mWidth;
    // 记录高度
    private int mHeight;
    /**
     * Together with mWidth and mHeight, these record the inputs of the last path build. All start
     * at 0, and mRoundMode is never 0 when clipping runs, so the first clipped draw always builds
     * the path.
     */
    private int mLastRadius;
    private int mLastRoundMode;

    /**
     * Reused across draws and reset before each rebuild rather than allocated again.
     */
    private Path mPath;

    public KidVideoVideo(Context context) {
        this(context,null);
    }

    public KidVideoVideo(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KidVideoVideo(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // 视频未初始化完成时的背景色
        setBackground(new ColorDrawable(0x22ffffff));
        mPath = new Path();
        mPath.setFillType(Path.FillType.EVEN_ODD);
    }

    /**
     * 设置圆角模式
     * @param roundMode {@link #MODE_ALL, #MODE_LEFT, #MODE_TOP, #MODE_RIGHT, #MODE_BOTTOM}
     */
    public void setRoundMode(int roundMode) {
        mRoundMode = roundMode;
        invalidate();
    }

    /**
     * 设置圆角半径
     *
     * @param radius 半径,单位为dp
     * @see SizeUtils#dp2px(float)
     */
    public void setCornerRadius(int radius) {
        // For example, 8dp on a screen with density 2 stores 16 pixels; invalidate makes the next
        // draw pick up the change.
        mRadius = SizeUtils.dp2px(radius);
        invalidate();
    }

    private void checkPathChanged() {
        // A change in any one of size, radius or mode triggers a rebuild; otherwise the previous
        // path is reused unchanged.
        if (getWidth() != mWidth || getHeight() != mHeight || mLastRadius != mRadius || mLastRoundMode != mRoundMode) {
            mWidth = getWidth();
            mHeight = getHeight();
            mLastRadius = mRadius;
            mLastRoundMode = mRoundMode;
            mPath.reset();
            switch (mRoundMode) {
                case MODE_NONE:
                    break;
                case MODE_ALL:
                    // Gives all four corners the same radius on both the x and y axes.
                    mPath.addRoundRect(new RectF(0, 0, mWidth, mHeight), mRadius, mRadius, Path.Direction.CW);
                    break;
                case MODE_LEFT:
                    // The eight values are x,y radius pairs for top-left, top-right, bottom-right
                    // and bottom-left. With a radius of 16 this is {16,16,0,0,0,0,16,16}, which
                    // rounds only the two left corners.
                    mPath.addRoundRect(new RectF(0, 0, mWidth, mHeight),
                            new float[]{mRadius, mRadius, 0, 0, 0, 0, mRadius, mRadius}, Path.Direction.CW);
                    break;
                case MODE_TOP:
                    mPath.addRoundRect(new RectF(0, 0, mWidth, mHeight),
                            new float[]{mRadius, mRadius, mRadius, mRadius, 0, 0, 0, 0}, Path.Direction.CW);
                    break;
                case MODE_RIGHT:
                    mPath.addRoundRect(new RectF(0, 0, mWidth, mHeight),
                            new float[]{0, 0, mRadius, mRadius, mRadius, mRadius, 0, 0}, Path.Direction.CW);
                    break;
                case MODE_BOTTOM:
                    mPath.addRoundRect(new RectF(0, 0, mWidth, mHeight),
                            new float[]{0, 0, 0, 0, mRadius, mRadius, mRadius, mRadius}, Path.Direction.CW);
                    break;
            }
        }
    }

    /**
     * 按圆角路径裁剪画布后再绘制
     */
    @Override
    public void draw(Canvas canvas) {
        if (mRoundMode != MODE_NONE) {
            // Saving before the clip and restoring to that count afterwards keeps the clip from
            // affecting anything drawn on this canvas after the view.
            int layer = canvas.save();
            // Runs before clipping because the view size may have changed since the last draw.
            checkPathChanged();
            canvas.clipPath(mPath);
            super.draw(canvas);
            canvas.restoreToCount(layer);
        } else {
            super.draw(canvas);
        }
    }
}
