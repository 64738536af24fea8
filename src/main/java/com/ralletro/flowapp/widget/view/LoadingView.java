/*
 * Stacks a spinning ProgressBar above a white caption, both centred in a vertical layout. The
 * caption starts empty; setTitle changes only its text, while the spinner always stays shown.
 */
package com.ralletro.flowapp.widget.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载提示：转圈 + 提示文字
 */
public class LoadingView extends LinearLayout {

    private final TextView mTitle;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        addView(new ProgressBar(context));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setGravity(Gravity.CENTER);
        addView(mTitle);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
}
