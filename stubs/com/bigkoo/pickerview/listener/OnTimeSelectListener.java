package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Stand-in for Android-PickerView 4.1 OnTimeSelectListener (not served): told the chosen time on confirm. */
public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
