package com.ralletro.flowapp.utils;

import android.widget.Toast;

import com.ralletro.flowapp.FlowApplication;

public class ToastUtils {

    public static void showToast(String msg) {
        Toast.makeText(FlowApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param durationMs 显示时长(毫秒)，超过2秒用长时间显示
     */
    public static void showToast(String msg, int durationMs) {
        Toast.makeText(FlowApplication.getContext(), msg, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
