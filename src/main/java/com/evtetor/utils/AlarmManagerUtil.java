/*
 * Schedules a one-shot wake-up broadcast for the next occurrence of a clock time and, when it
 * fires, shows the sleep reminder only if a matching alarm is still switched on. setAlarm tags the
 * broadcast with the time as an "HH:mm" extra. AlarmReceiver compares that extra with the
 * alarmTime of each SleepAlarm saved as a JSON list under the "sp_key_sleep_alarm" preference. The
 * two sides match only while both use the same zero-padded format.
 */
package com.evtetor.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.evtetor.KidApplication;
import com.evtetor.ui.activity.SleepAlarmActivity;
import com.ralletro.flowapp.utils.GsonUtil;
import com.ralletro.flowapp.utils.PreUtils;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 睡眠闹铃定时
 */
public class AlarmManagerUtil {

    /**
     * Intent extra holding the scheduled time; setAlarm writes it and AlarmReceiver reads it.
     */
    private static final String KEY_ALARM_TIME = "alarm_time";

    /**
     * 在下一个 hour:minute 触发闹铃
     *
     * @param flag 0: 只响一次（目前只有这一种）
     * @param id   闹铃 id，相同 id 的闹铃互相替换
     * @param week 按周重复时的星期，只响一次时不用
     */
    public static void setAlarm(Context context, int flag, int hour, int minute, int id, int week) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // A time equal to or earlier than now moves to tomorrow: at 22:00, a request for 21:30
        // fires tomorrow at 21:30.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        Intent intent = new Intent(context, AlarmReceiver.class);
        // Locale.US keeps the digits ASCII and zero-padded, so hour 7 and minute 5 give "07:05",
        // which is compared as text with the saved alarm strings.
        intent.putExtra(KEY_ALARM_TIME, String.format(Locale.US, "%02d:%02d", hour, minute));
        // PendingIntents with the same request code id are equal, so a new call replaces the
        // earlier alarm, and FLAG_UPDATE_CURRENT swaps in the new time extra.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From KitKat on, set() may be delayed by the system, so setExact is used to fire at the
        // exact minute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        }
    }

    /**
     * 闹铃触发：该时间的闹铃仍开着时显示睡眠提示
     */
    public static class AlarmReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String alarmTime = intent.getStringExtra(KEY_ALARM_TIME);
            String sleepAlarmString = PreUtils.getString("sp_key_sleep_alarm", "");
            // With no saved alarms there is nothing to match, so no reminder is shown.
            if (TextUtils.isEmpty(sleepAlarmString)) {
                return;
            }
            List<SleepAlarmActivity.SleepAlarm> alarmList =
                    GsonUtil.JsonToList(sleepAlarmString, SleepAlarmActivity.SleepAlarm.class);
            // Returns at the first open alarm with the same time, so one broadcast shows the
            // dialog at most once.
            for (SleepAlarmActivity.SleepAlarm sleepAlarm : alarmList) {
                if (sleepAlarm.isOpen && TextUtils.equals(sleepAlarm.alarmTime, alarmTime)) {
                    KidApplication.getInstance().showSleepAlarmDialog();
                    return;
                }
            }
        }
    }
}
