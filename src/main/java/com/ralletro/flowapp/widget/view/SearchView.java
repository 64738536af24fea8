/*
 * Builds a horizontal search bar from an EditText that takes the free width and a clear button
 * that shows only while there is text. Each text change toggles the clear button and passes the
 * full raw text to the query listener. The keyboard search action or an Enter key submits the
 * trimmed keyword and hides the keyboard. The clear button calls reset, which empties the field
 * and then notifies the close listener. Both listeners may be null and are read when an event
 * fires, so they can be set after construction.
 */
package com.ralletro.flowapp.widget.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 搜索框：输入框 + 清除按钮；输入变化、软键盘搜索键、清除分别回调监听
 */
public class SearchView extends LinearLayout {

    private final EditText mSearchEditText;
    private final ImageView mBtnClear;
    private OnQueryTextListener mOnQueryTextListener;
    private OnCloseListener mOnCloseListener;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        mSearchEditText = new EditText(context);
        mSearchEditText.setHint("搜索");
        mSearchEditText.setSingleLine();
        mSearchEditText.setBackground(null);
        mSearchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // A width of 0 with weight 1 gives the EditText all the width left after the clear button.
        addView(mSearchEditText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        mBtnClear = new ImageView(context);
        mBtnClear.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        mBtnClear.setVisibility(GONE);
        addView(mBtnClear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Visibility follows the raw text length, so input of only spaces still shows the
                // button even though getKeyword then returns "".
                mBtnClear.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (mOnQueryTextListener != null) {
                    mOnQueryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A soft keyboard reports IME_ACTION_SEARCH, often with a null event, while a
                // hardware Enter arrives as a KeyEvent; either case counts as a search.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // 硬件键盘回车按下、抬起各回调一次，只在按下时提交
                    if (mOnQueryTextListener != null && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
                        mOnQueryTextListener.onQueryTextSubmit(getKeyword());
                    }
                    // This calls the overridden clearFocus below, so the keyboard is hidden as
                    // well.
                    clearFocus();
                    // Returning true for both the down and the up event marks the action as
                    // handled, so the editor takes no default action for it.
                    return true;
                }
                return false;
            }
        });
        mBtnClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clear button goes through reset, so a tap behaves the same as a call to
                // reset from outside.
                reset();
            }
        });
    }

    /**
     * 输入框获取焦点并弹出软键盘
     */
    public void requestInputFocus() {
        mSearchEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT makes this an implicit request to show the keyboard, not a forced one.
            imm.showSoftInput(mSearchEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * 失去焦点时收起软键盘
     */
    @Override
    public void clearFocus() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is hidden through the EditText's window token.
            imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
        }
        // ViewGroup.clearFocus passes the call on to the focused child, so the EditText loses
        // focus too.
        super.clearFocus();
    }

    public EditText getmSearchEditText() {
        return mSearchEditText;
    }

    public String getKeyword() {
        // Surrounding whitespace is dropped; for example, "  cat " gives "cat", and input of only
        // spaces gives "".
        return mSearchEditText.getText().toString().trim();
    }

    /**
     * 清空输入并通知关闭
     */
    public void reset() {
        // setText("") fires onTextChanged first, so the query listener receives "" and the clear
        // button hides before onClose runs.
        mSearchEditText.setText("");
        if (mOnCloseListener != null) {
            mOnCloseListener.onClose();
        }
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        this.mOnQueryTextListener = listener;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        this.mOnCloseListener = listener;
    }

    /**
     * This class ignores the boolean results of both callbacks.
     */
    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface OnCloseListener {
        boolean onClose();
    }
}
