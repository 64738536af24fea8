/*
 * Abstract FrameLayout base for card views; it has only the three-argument constructor, so
 * subclasses must call it with a context, attributes and a default style.
 */
package com.ralletro.flowapp.ui.card.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 卡片视图基类：子类把自己的布局填充到这个容器里
 */
public abstract class CardView extends FrameLayout {

    public CardView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
