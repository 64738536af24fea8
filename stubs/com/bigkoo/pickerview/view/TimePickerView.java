/*
 * Builds a NumberPicker for each enabled type field, preset to now, and sends the picked date to
 * the listener on submit. Its day picker always spans 1–31, and an overlong day is cut to the
 * month's end on submit, whereas the library's day wheel follows the chosen month.
 */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/** Stand-in for Android-PickerView 4.1 TimePickerView (not served): one NumberPicker per field of the type (year, month, day, hour, minute, second), starting at now. */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};

    private OnTimeSelectListener mListener;
    private boolean[] mType;
    private NumberPicker[] mPickers = new NumberPicker[6];
    private Calendar mStart;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type) {
        super(context);
        mListener = listener;
        mType = type;
    }

    @Override
    protected View createContent() {
        mStart = Calendar.getInstance();
        LinearLayout layout = new LinearLayout(mContext);
        layout.setGravity(Gravity.CENTER);
        for (int i = 0; i < 6; i++) {
            mPickers[i] = null;
            if (mType[i]) {
                final String label = LABELS[i];
                NumberPicker picker = new NumberPicker(mContext);
                picker.setMinValue(MIN[i]);
                picker.setMaxValue(MAX[i]);
                picker.setValue(mStart.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
                picker.setFormatter(new NumberPicker.Formatter() {
                    @Override
                    public String format(int value) {
                        return value + label;
                    }
                });
                layout.addView(picker);
                mPickers[i] = picker;
            }
        }
        return layout;
    }

    @Override
    protected void onSubmit(View v) {
        Calendar calendar = (Calendar) mStart.clone();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (mPickers[i] == null) {
                continue;
            }
            int value = mPickers[i].getValue();
            if (FIELDS[i] == Calendar.MONTH) {
                calendar.set(Calendar.MONTH, value - 1);
            } else if (FIELDS[i] == Calendar.DAY_OF_MONTH) {
                day = value;
            } else {
                calendar.set(FIELDS[i], value);
            }
        }
        calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        mListener.onTimeSelect(calendar.getTime(), v);
    }
}
