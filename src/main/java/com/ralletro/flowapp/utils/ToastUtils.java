/*
 * Shows short or long toasts on the application context. The one-argument form reposts itself to
 * the main looper when called from another thread.
 */
package com.ralletro.flowapp.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.ralletro.flowapp.FlowApplication;

public class ToastUtils {

    public static void showToast(final String msg) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // 下载状态等在后台线程回调：交给主线程显示
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showToast(msg);
                }
            });
            return;
        }
        Toast.makeText(FlowApplication.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * @param durationMs 显示时长(毫秒)，超过2秒用长时间显示
     */
    public static void showToast(String msg, int durationMs) {
        // Any value over 2000 ms picks the long length and anything else picks short, so the exact
        // duration is not honored; this overload runs on the calling thread.
        Toast.makeText(FlowApplication.getContext(), msg, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
