/*
 * Shows a modal dialog with a title, one text field and cancel and confirm buttons, and reports
 * the result to a listener the caller sets. The layout is inflated and wired only in onCreate, so
 * the view fields stay null until the dialog is first shown, and setTitle keeps the text so that
 * an earlier title is applied then. Each button click first dismisses the dialog, then reports
 * either the trimmed input or a cancel.
 */
package com.evtetor.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evtetor.R;

public class InputDialog extends AlertDialog implements View.OnClickListener {

    private Activity mActivity;

    /**
     * May be null; then the buttons only dismiss the dialog.
     */
    private InputDialog.OnClickListener mOnClickListener;

    private View btnConfirm;
    private View btnCancel;
    private TextView tvTitle;
    private EditText etInput;
    /**
     * Keeps the title so that a value set before onCreate is still applied once tvTitle exists.
     */
    private String mTitle;

    public interface OnClickListener {
        void confirm(String value);

        void cancel();
    }

    public InputDialog(@NonNull Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public InputDialog(@NonNull Activity activity, int themeResId) {
        super(activity, themeResId);
        mActivity = activity;
    }

    protected InputDialog(@NonNull Activity activity, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(activity, cancelable, cancelListener);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_input, null);
        // Touching outside the window does not dismiss the dialog.
        setCanceledOnTouchOutside(false);
        setContentView(view);
        // Must run before initListener, which uses the button fields set here.
        initView(view);
        initListener();
    }

    private void initView(View view) {
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(mTitle);
        etInput = (EditText) view.findViewById(R.id.et_input);
        btnCancel = view.findViewById(R.id.alertDialog_btn_cancel);
        btnConfirm = view.findViewById(R.id.alertDialog_btn_confirm);
        // 显示输入法
        showSoftInputFromWindow(mActivity, etInput);
    }

    private void initListener() {
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        mTitle = title;
        // Before onCreate the view does not exist yet, so only mTitle is updated.
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog is already dismissed when the listener runs.
        dismiss();
        switch (v.getId()) {
            case R.id.alertDialog_btn_cancel://取消
                if (mOnClickListener != null) {
                    mOnClickListener.cancel();
                }
                break;
            case R.id.alertDialog_btn_confirm://确定
                if (mOnClickListener != null) {
                    // Leading and trailing spaces are removed, and an empty field gives "", not
                    // null.
                    String msg = etInput.getText().toString().trim();
                    mOnClickListener.confirm(msg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 展示输入法键盘
     */
    public void showSoftInputFromWindow(Activity activity, EditText mEditText) {
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the window use the soft keyboard.
        // SOFT_INPUT_STATE_VISIBLE asks for the keyboard when the window gets focus, and
        // ADJUST_PAN pans the content instead of resizing it.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE |
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public void setOnClickListener(InputDialog.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

}
