/*
 * An edit text that shows a clear icon at its right edge while it has focus and text, empties
 * itself when that icon is tapped, and notifies an optional listener after each text change. The
 * text watcher, focus changes and the constructor all call updateClearIcon, so the icon follows
 * both text length and focus. Clearing through the icon goes through setText, so it also reaches
 * the watcher and the listener.
 */
package com.evtetor.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 带清除按钮的输入框，文字变化时通知
 */
public class CustomClearEdtitText extends AppCompatEditText {

    private Drawable mClearDrawable;
    private OnTextChangedListener mListener;

    public CustomClearEdtitText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        int size = (int) getTextSize();
        // The bounds are a square the size of the text, because setCompoundDrawables draws a
        // drawable only within the bounds it already has.
        mClearDrawable.setBounds(0, 0, size, size);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
                if (mListener != null) {
                    mListener.onTextChanged();
                }
            }
        });
        // Syncs the icon with the starting state, including any text the super constructor applied
        // before the watcher was added.
        updateClearIcon();
    }

    public void setOnTextChangedListener(OnTextChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        updateClearIcon();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 of the compound drawables is the right-hand one, which is present only while the
        // icon is shown.
        Drawable right = getCompoundDrawables()[2];
        // A release counts as a tap on the icon when it lands within the right padding plus icon
        // width: width 600, padding 20 and icon 40 mean x of 540 or more. Only x is checked, and
        // the event is consumed so the text view does not also handle it.
        if (right != null && event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }

    // 有焦点且有内容时显示清除按钮
    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        boolean show = hasFocus() && length() > 0;
        // Keeps the other three compound drawables and swaps only the right one.
        setCompoundDrawables(drawables[0], drawables[1], show ? mClearDrawable : null, drawables[3]);
    }

    public interface OnTextChangedListener {
        void onTextChanged();
    }
}
