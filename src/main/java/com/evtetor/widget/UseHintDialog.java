/*
 * Shows an event image in a small dialog pinned near the bottom end corner of the screen. onCreate
 * inflates the layout, binds the image and schedules its auto-dismiss, loads the bean's imgUrl
 * into it, and makes a tap on it close the dialog. It then sizes and places the window. A tap
 * outside or the back key also closes it.
 */
package com.evtetor.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.evtetor.R;
import com.ralletro.flowapp.model.bean.ActivityEventBean;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.utils.ScreenUtils;

public class UseHintDialog extends AlertDialog {

    private static final String TAG = "UseHintDialog";
    private final Context mContext;
    private final ActivityEventBean mActivityEventBean;
    private ImageView mIvEvent;

    public UseHintDialog(Context context, ActivityEventBean activityEventBean) {
        super(context, R.style.TransparentDialog);
        mContext = context;
        mActivityEventBean = activityEventBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.toast_use_hint);
        // initViews must run first, because initDate and initListener both use mIvEvent, which it
        // assigns.
        initViews();
        initDate();
        initListener();
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The window is half the bean's imgWidth and imgHeight, read as dp. A 300 by 200 image
        // gives a 150 by 100 dp window.
        lp.width = ScreenUtils.dp2px(mContext, mActivityEventBean.imgWidth / 2);
        lp.height = ScreenUtils.dp2px(mContext, mActivityEventBean.imgHeight / 2);
        // With END and BOTTOM gravity, these offsets place the window 10 dp in from the end edge
        // and 70 dp up from the bottom.
        lp.x = ScreenUtils.dp2px(mContext, 10);
        lp.y = ScreenUtils.dp2px(mContext, 70);
        window.setAttributes(lp);
        window.setGravity(Gravity.END | Gravity.BOTTOM);
    }

    private void initViews() {
        mIvEvent = (ImageView) findViewById(R.id.iv_event);
        // Runs on the UI thread 8 seconds after setup, closing the dialog whether or not the user
        // touched it.
        mIvEvent.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 8000);
    }

    private void initDate() {
        if (mActivityEventBean != null) {
            GlideUtils.load(mContext, mActivityEventBean.imgUrl, mIvEvent);
        }
    }

    private void initListener() {
        mIvEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
