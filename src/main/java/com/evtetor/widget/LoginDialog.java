/*
 * Login choice dialog with three rows: WeChat, QQ and phone. A tap on any row closes the dialog
 * and then calls the matching method of the OnLoginListener, if one is set. Touching outside the
 * dialog also closes it, without calling the listener. The constructors only store the context;
 * the views are created in onCreate, so they exist only after the dialog is first shown.
 */
package com.evtetor.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evtetor.R;

/**
 * desc: 登录弹框
 */

public class LoginDialog extends AlertDialog implements View.OnClickListener {

    /**
     * Kept separately from the dialog so onCreate can inflate dialog_login with the caller's
     * context.
     */
    private final Context mContext;
    private OnLoginListener mOnLoginListener;
    private LinearLayout llLoginWx;
    private LinearLayout llLoginQQ;
    private LinearLayout llLoginPhone;

    public interface OnLoginListener {
        void onWxLogin();

        void onQQLogin();

        void onPhoneLogin();
    }

    public LoginDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public LoginDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected LoginDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent, and the view is then set as the dialog's whole content.
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_login, null);
        setCanceledOnTouchOutside(true);
        setContentView(view);
        initView(view);
        // Must follow initView, because before that the three row fields are still null.
        initListener();
    }

    private void initView(View view) {
        llLoginWx = (LinearLayout) view.findViewById(R.id.ll_login_wx);
        llLoginQQ = (LinearLayout) view.findViewById(R.id.ll_login_qq);
        llLoginPhone = (LinearLayout) view.findViewById(R.id.ll_login_phone);
    }

    private void initListener() {
        llLoginWx.setOnClickListener(this);
        llLoginPhone.setOnClickListener(this);
        llLoginQQ.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog is already closing whatever the listener does, for
        // example when it opens a login screen.
        dismiss();
        // A click from any other view only closes the dialog.
        switch (v.getId()) {
            case R.id.ll_login_wx://微信登录
                if (mOnLoginListener != null)
                    mOnLoginListener.onWxLogin();
                break;
            case R.id.ll_login_qq://QQ 登陆
                if (mOnLoginListener != null)
                    mOnLoginListener.onQQLogin();
                break;
            case R.id.ll_login_phone://手机 登陆
                if (mOnLoginListener != null)
                    mOnLoginListener.onPhoneLogin();
                break;
        }
    }

    /**
     * The listener is read when a row is clicked, so it can be set before or after the dialog is
     * shown.
     */
    public void setOnLoginListener(OnLoginListener onLoginListener) {
        mOnLoginListener = onLoginListener;
    }
}
