package com.ralletro.flowapp.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Calendar;

/** The ListUtils, PreUtils and TimeUtils cases their callers hit. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void listsAndPreferences() {
        // SplashActivity's ad pos_ids; null lists count as empty (KidFrameFragment, CardAdapter)
        assertEquals("1,2,3", ListUtils.toString(Arrays.asList(1L, 2L, 3L)));
        assertEquals("", ListUtils.toString(null));
        assertEquals(0, ListUtils.getSize(null));
        // saved values come back, unsaved keys give the caller's default (play_mode, eye-care hours)
        assertEquals(0, PreUtils.getInt("play_mode", 0));
        PreUtils.putInt("play_mode", 2);
        PreUtils.putString("sp_key_ban_time_first", "21:30");
        assertEquals(2, PreUtils.getInt("play_mode", 0));
        assertEquals("21:30", PreUtils.getString("sp_key_ban_time_first", "22:00"));
        // This key is never saved, so the caller's default comes back.
        assertEquals("7:00", PreUtils.getString("sp_key_ban_time_second", "7:00"));
    }

    @Test
    public void timeTexts() {
        // card durations (seconds) and the audio player's progress (milliseconds)
        assertEquals("00:40", TimeUtils.secToTime(40));
        // 3725 s = 1 h 2 min 5 s.
        assertEquals("01:02:05", TimeUtils.secToTime(3725));
        assertEquals("01:02", TimeUtils.formatTime("mm:ss", 62_000));
        // the baby's age from the birthday
        assertEquals("3岁2个月", TimeUtils.birthday2age(ago(Calendar.MONTH, 38)));
        assertEquals("2岁", TimeUtils.birthday2age(ago(Calendar.YEAR, 2)));
        // Under one month has its own text instead of "0个月".
        assertEquals("不满1个月", TimeUtils.birthday2age(ago(Calendar.DAY_OF_MONTH, 10)));
        // an article's publish time in the feed
        assertEquals("刚刚", TimeUtils.getShortTime(ago(Calendar.MINUTE, 2)));
        assertEquals("30分钟前", TimeUtils.getShortTime(ago(Calendar.MINUTE, 30)));
        // An old date gives a plain yyyy-MM-dd date.
        assertEquals("2019-01-02", TimeUtils.getShortTime(new Calendar.Builder().setDate(2019, 0, 2).build().getTimeInMillis()));
        assertEquals("", TimeUtils.getShortTime(null));
    }

    private static long ago(int field, int amount) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(field, -amount);
        return calendar.getTimeInMillis();
    }
}
