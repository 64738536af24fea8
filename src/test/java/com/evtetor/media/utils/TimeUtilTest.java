package com.evtetor.media.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralletro.flowapp.utils.PreUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    private final TimeZone mZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(mZone);
    }

    /** TimeUtil reads the time of day from the host's clock: a zone where it is now hour:minute. */
    private static boolean banAt(int hour, int minute) {
        long offset = Math.floorMod((hour * 60 + minute) * 60000L - System.currentTimeMillis(), 86400000L);
        TimeZone.setDefault(new SimpleTimeZone((int) (offset > 43200000L ? offset - 86400000L : offset), "at"));
        return TimeUtil.isBanTime();
    }

    @Test
    public void banHoursAcrossMidnight_andWithinADay() {
        // default 22:00 - 7:00
        assertFalse(banAt(21, 59));
        assertTrue(banAt(22, 0));
        assertTrue(banAt(0, 0));
        assertTrue(banAt(6, 59));
        assertFalse(banAt(7, 0));
        PreUtils.putString("sp_key_ban_time_first", "12:30");
        PreUtils.putString("sp_key_ban_time_second", "14:00");
        assertFalse(banAt(12, 29));
        assertTrue(banAt(12, 30));
        assertFalse(banAt(14, 0));
        assertFalse(banAt(23, 30));
    }
}
