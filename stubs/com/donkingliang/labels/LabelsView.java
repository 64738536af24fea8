/*
 * Builds one styled, clickable TextView per string and places them in rows, measuring and laying
 * out with fixed word and line gaps.
 */
package com.donkingliang.labels;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Stand-in for donkingliang LabelsView 1.4 (JitPack, not served): a ViewGroup laying out one TextView per label
 * from left to right, wrapping to a new line when a row is full; clicking a label reports it with its data and position.
 */
public class LabelsView extends ViewGroup {

    private final int mWordMargin;
    private final int mLineMargin;
    private OnLabelClickListener mLabelClickListener;

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both gaps are fixed at 10 dp and attrs is never read, unlike the library's LabelsView,
        // which takes its margins and label styling from XML attributes.
        mWordMargin = dp2px(10);
        mLineMargin = dp2px(10);
    }

    private int dp2px(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public void setLabels(List<String> labels) {
        removeAllViews();
        for (int i = 0; i < labels.size(); i++) {
            final String data = labels.get(i);
            final int position = i;
            final TextView label = new TextView(getContext());
            label.setText(data);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setTextColor(0xFF333333);
            label.setPadding(dp2px(12), dp2px(6), dp2px(12), dp2px(6));
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xFFF2F2F2);
            background.setCornerRadius(dp2px(15));
            label.setBackground(background);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mLabelClickListener != null) {
                        mLabelClickListener.onLabelClick(label, data, position);
                    }
                }
            });
            addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        mLabelClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineWidth = 0;
        int lineHeight = 0;
        int contentWidth = 0;
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childWidth = child.getMeasuredWidth();
            if (lineWidth > 0 && !unbounded && lineWidth + mWordMargin + childWidth > maxWidth) {
                contentHeight += lineHeight + mLineMargin;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? mWordMargin : 0) + childWidth;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            contentWidth = Math.max(contentWidth, lineWidth);
        }
        contentHeight += lineHeight;
        setMeasuredDimension(resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mLineMargin;
                lineHeight = 0;
            }
            child.layout(x, y, x + childWidth, y + child.getMeasuredHeight());
            x += childWidth + mWordMargin;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
