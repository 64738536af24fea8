/*
 * Event popup showing one event image inside a transparent dialog. Back and outside touches are
 * disabled, so the user leaves it only by tapping the image or the close button. Both taps dismiss
 * the dialog; only the image tap then calls the listener set with setOnEventLister. When the event
 * gives nonzero image dimensions, the image is resized to a fixed width of 300dp and a height that
 * keeps the image's aspect ratio.
 */
package com.evtetor.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtetor.R;
import com.ralletro.flowapp.model.bean.ActivityEventBean;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.utils.ScreenUtils;

/**
 * Desc: 活动弹窗
 */

public class EventDialog extends AlertDialog{

    private static final String  TAG = "EventDialog";

    private final ActivityEventBean mActivityEventBean;
    private OnEventListenter mListener;
    private final Context mContext;

    private ImageView mBtnClose;
    private ImageView mIvEvent;

    public EventDialog(Context context, ActivityEventBean activityEventBean) {
        // Uses the TransparentDialog style.
        super(context, R.style.TransparentDialog);
        mContext = context;
        mActivityEventBean = activityEventBean;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_event);
        initViews();
        // Needs mIvEvent from initViews first, so the order of these calls must not change.
        initDate();
        initListener();
        // With both flags off, the dialog can only be closed through the two click handlers below.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void initViews() {
        mBtnClose = (ImageView) findViewById(R.id.btn_close);
        mIvEvent = (ImageView) findViewById(R.id.iv_event);
    }

    private void initDate() {
        if (mActivityEventBean!=null){
            GlideUtils.load(mContext,mActivityEventBean.imgUrl,mIvEvent);
            // A zero width or height would make the ratio meaningless, so the layout's own size is
            // kept.
            if (mActivityEventBean.imgHeight==0||mActivityEventBean.imgWidth==0)
                return;
            // The cast needs the image's parent in dialog_event to be a LinearLayout.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mIvEvent.getLayoutParams();
            int width = ScreenUtils.dp2px(mContext, 300);
            // The ratio is height over width, so a 600-wide, 400-high image gives about 0.667, and
            // the height becomes 300dp in pixels times 0.667.
            float whRate = (float) mActivityEventBean.imgHeight / (float) mActivityEventBean.imgWidth;
            Log.e(TAG, "initDate: "+whRate );
            int height = (int)(width * whRate);
            layoutParams.width = width;
            layoutParams.height = height;
            mIvEvent.setLayoutParams(layoutParams);
        }
    }

    private void initListener() {
        mIvEvent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the callback runs, and with no listener set the tap
                // only closes it.
                dismiss();
                if (mListener!=null)
                    mListener.onEvent();
            }
        });
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    public void setOnEventLister(OnEventListenter onEventLister) {
        mListener = onEventLister;
    }

    public interface OnEventListenter{
        void onEvent();
    }

}
