/*
 * Formats ages, durations and publish times as short Chinese display strings. Calendar fields use
 * the default time zone, and numbers are formatted with Locale.CHINA.
 */
package com.ralletro.flowapp.utils;

import android.text.format.DateFormat;

import java.util.Calendar;
import java.util.Locale;

public class TimeUtils {
    private static final long ONE_MINUTE = 60 * 1000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;

    /**
     * 生日(毫秒)算年龄，如 "3岁2个月"
     */
    public static String birthday2age(long birthdayMillis) {
        Calendar birthday = Calendar.getInstance();
        birthday.setTimeInMillis(birthdayMillis);
        Calendar now = Calendar.getInstance();
        // Counts whole calendar months and takes one back if the day of the month has not yet
        // reached the birth day. For example, someone born on the 20th and seen on the 5th of a
        // month 14 calendar months later gets 13 months, shown as "1岁1个月".
        int months = (now.get(Calendar.YEAR) - birthday.get(Calendar.YEAR)) * 12
                + now.get(Calendar.MONTH) - birthday.get(Calendar.MONTH);
        if (now.get(Calendar.DAY_OF_MONTH) < birthday.get(Calendar.DAY_OF_MONTH)) {
            months--;
        }
        // Future birthdays also land here.
        if (months < 1) {
            return "不满1个月";
        }
        int year = months / 12;
        int month = months % 12;
        if (year == 0) {
            return month + "个月";
        }
        return month == 0 ? year + "岁" : year + "岁" + month + "个月";
    }

    /**
     * 秒数转成 "mm:ss"，超过一小时 "HH:mm:ss"
     */
    public static String secToTime(long seconds) {
        long hour = seconds / 3600;
        // For example 3725 seconds gives hour 1, minute 2 and second 5, shown as "01:02:05"; 125
        // gives "02:05".
        long minute = seconds % 3600 / 60;
        long second = seconds % 60;
        if (hour > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hour, minute, second);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minute, second);
    }

    /**
     * 时长(毫秒)按 pattern 中的 mm、ss 格式化，如 "mm:ss"
     */
    public static String formatTime(String pattern, long millis) {
        // Minutes are not capped at 60, so 90 minutes shows as "90" and hours never appear.
        String mm = String.format(Locale.CHINA, "%02d", millis / ONE_MINUTE);
        String ss = String.format(Locale.CHINA, "%02d", millis / 1000 % 60);
        return pattern.replace("mm", mm).replace("ss", ss);
    }

    /**
     * 发布时间(毫秒)的简短显示：刚刚、x分钟前、x小时前、昨天 HH:mm、MM-dd、yyyy-MM-dd
     */
    public static String getShortTime(Long publishTime) {
        if (publishTime == null) {
            return "";
        }
        long dur = System.currentTimeMillis() - publishTime;
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(publishTime);
        Calendar today = Calendar.getInstance();
        boolean sameYear = time.get(Calendar.YEAR) == today.get(Calendar.YEAR);
        // Day-of-year difference, meaningful only within one year; every branch that uses it also
        // checks sameYear.
        int days = today.get(Calendar.DAY_OF_YEAR) - time.get(Calendar.DAY_OF_YEAR);
        // Anything under ten minutes shows "刚刚", so the minute branch only yields 10 to 59.
        if (dur < ONE_MINUTE * 10) {
            return "刚刚";
        } else if (dur < ONE_HOUR) {
            return dur / ONE_MINUTE + "分钟前";
        } else if (sameYear && days == 0) {
            // Reached for an hour or more earlier on the same calendar day; for example, 150
            // minutes gives "2小时前".
            return dur / ONE_HOUR + "小时前";
        } else if (sameYear && days == 1) {
            return "昨天" + DateFormat.format("HH:mm", time);
        } else if (sameYear) {
            return DateFormat.format("MM-dd", time).toString();
        }
        return DateFormat.format("yyyy-MM-dd", time).toString();
    }
}
