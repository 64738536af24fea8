/*
 * Shows a modal alarm dialog with an image and a single button, both sized from the screen height.
 * onCreate inflates the layout, sizes and binds the views, then turns off back-key and
 * outside-touch cancelling, so only the button closes it. Tapping the button dismisses the dialog
 * and then calls the listener given to setOnFinishLister.
 */
package com.evtetor.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetor.R;
import com.ralletro.flowapp.utils.ScreenUtils;

public class SleepAlarmDialog extends AlertDialog {

    private static final String TAG = "SleepAlarmDialog";
    private final Context mContext;
    private TextView tvClearLock;
    private OnFinishListener mListener;

    public SleepAlarmDialog(Context context) {
        super(context, R.style.TransparentDialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sleep_alarm);
        initViews();
        initListener();

        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * The click handler calls mListener without a null check, so setOnFinishLister must be called
     * before the user can tap the button.
     */
    private void initListener() {
        tvClearLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                mListener.onFinish();
            }
        });
    }

    private void initViews() {
        tvClearLock = (TextView) findViewById(R.id.tv_clear_lock);
        ImageView ivSleepAlarm = (ImageView) findViewById(R.id.iv_sleep_alarm);

        // The image is two thirds of the screen height, and its width is three quarters of that
        // height. The button is 60% of the image width and a quarter as tall as it is wide. For a
        // 1920 px screen this gives a 1280 by 960 image and a 576 by 144 button.
        int ScreenHeight = ScreenUtils.getScreenHeight(mContext);
        ViewGroup.LayoutParams ivSleepAlarmLP = ivSleepAlarm.getLayoutParams();
        int ivSleepAlarmHeight = (int) (ScreenHeight / 1.5);
        ivSleepAlarmLP.height = ivSleepAlarmHeight;
        int ivSleepAlarmWidth = ivSleepAlarmHeight * 3 / 4;
        ivSleepAlarmLP.width = ivSleepAlarmWidth;

        ViewGroup.LayoutParams ivClearLockLP = tvClearLock.getLayoutParams();
        int ivClearLockWidth = (int) (ivSleepAlarmWidth * 0.6);
        ivClearLockLP.width = ivClearLockWidth;
        ivClearLockLP.height = ivClearLockWidth / 4;

    }

    public void setOnFinishLister(OnFinishListener listener) {
        mListener = listener;
    }

    public interface OnFinishListener {
        void onFinish();
    }

}
