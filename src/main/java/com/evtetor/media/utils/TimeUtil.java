/*
 * Decides whether the current time falls inside the eye-shield banned slot stored in preferences,
 * and returns false whenever eye shield is off.
 */
package com.evtetor.media.utils;

import com.evtetor.KidApplication;
import com.ralletro.flowapp.utils.PreUtils;

import java.util.Calendar;

/**
 * 护眼模式的时间工具
 */
public class TimeUtil {

    /**
     * 当前是否处于禁止使用时段（护眼模式打开时，按护眼模式中设置的时段，可跨零点，如 22:00 - 7:00）
     */
    public static boolean isBanTime() {
        if (!KidApplication.getInstance().isOpenEyeShield) {
            return false;
        }
        int start = toMinutes(PreUtils.getString("sp_key_ban_time_first", "22:00"));
        int end = toMinutes(PreUtils.getString("sp_key_ban_time_second", "7:00"));
        Calendar calendar = Calendar.getInstance();
        // Current time as minutes since midnight, the same scale as start and end.
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // When start <= end the slot lies within one day, and equal times make it empty. Otherwise
        // it crosses midnight: 22:00 to 7:00 is 1320 to 420, so 23:30 (1410) and 6:59 (419) are
        // banned and 7:00 (420) is not.
        if (start <= end) {
            return now >= start && now < end;
        }
        return now >= start || now < end;
    }

    // "HH:mm" 转为当天的分钟数
    private static int toMinutes(String time) {
        String[] times = time.split(":");
        // "7:00" gives 7*60+0 = 420; a string without a colon throws.
        return Integer.parseInt(times[0].trim()) * 60 + Integer.parseInt(times[1].trim());
    }
}
