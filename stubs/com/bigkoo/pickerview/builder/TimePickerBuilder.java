package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

/** Stand-in for Android-PickerView 4.1 TimePickerBuilder (not served): builds a TimePickerView showing the fields chosen by setType (default year/month/day). */
public class TimePickerBuilder {
    private Context mContext;
    private OnTimeSelectListener mListener;
    private boolean[] mType = new boolean[]{true, true, true, false, false, false};

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        mType = type;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(mContext, mListener, mType);
    }
}
