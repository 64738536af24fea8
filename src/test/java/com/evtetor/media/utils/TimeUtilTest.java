/*
 * Sets eye-care ban hours through the time-picker dialogs of EyeShieldActivity. It then moves the
 * local clock by swapping the default time zone and checks TimeUtil.isBanTime at chosen times. The
 * cases are a range across midnight (21:30 to 6:45), a range inside one day (13:00 to 15:00), and
 * eye care turned off. The default zone is captured with each test instance and restored after
 * each test.
 */
package com.evtetor.media.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.evtetor.KidApplication;
import com.evtetor.R;
import com.evtetor.ui.activity.EyeShieldActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Ban hours, set with the eye-care screen's time pickers, inside one day and across midnight. */
@RunWith(RobolectricTestRunner.class)
public class TimeUtilTest {

    /**
     * JUnit creates a new instance for each test, so this holds the zone as it was before that
     * test.
     */
    private final TimeZone mZone = TimeZone.getDefault();
    private EyeShieldActivity mEyeCare;

    @After
    public void restoreZone() {
        TimeZone.setDefault(mZone);
    }

    @Test
    public void banTimeInsideOutsideAndAcrossMidnight() {
        mEyeCare = Robolectric.buildActivity(EyeShieldActivity.class).setup().get();
        KidApplication.getInstance().isOpenEyeShield = true; // as the Me tab's eye-care switch turns it on
        pick(R.id.tv_bantime_first, 21, 30);
        pick(R.id.tv_bantime_second, 6, 45);
        // With 21:30 to 6:45 set, 21:40, 23:59 and 3:00 fall inside the ban, while 6:55 and 12:00
        // fall outside.
        assertEquals(Arrays.asList(true, true, true, false, false),
                banAt(21, 40, 23, 59, 3, 0, 6, 55, 12, 0));
        pick(R.id.tv_bantime_first, 13, 0);
        pick(R.id.tv_bantime_second, 15, 0);
        // With 13:00 to 15:00 set, only 14:00 is inside; 12:50 and 15:10 are outside.
        assertEquals(Arrays.asList(false, true, false), banAt(12, 50, 14, 0, 15, 10));
        // eye care off: no ban hours
        KidApplication.getInstance().isOpenEyeShield = false;
        // With the switch off, even 14:00, which lies inside the last range, is not banned.
        assertEquals(Arrays.asList(false), banAt(14, 0));
    }

    /** Taps a ban time, turns the hour and minute wheels and confirms. */
    private void pick(int id, int hour, int minute) {
        mEyeCare.findViewById(id).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        List<NumberPicker> wheels = new ArrayList<>();
        // Pickers are collected depth-first, so index 0 is the first in the tree, used as the
        // hour, and index 1 is used as the minute.
        collect(dialog.getWindow().getDecorView(), wheels);
        wheels.get(0).setValue(hour);
        wheels.get(1).setValue(minute);
        // The positive button confirms the choice, and idling runs the work it posts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View view, List<NumberPicker> wheels) {
        if (view instanceof NumberPicker) {
            wheels.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), wheels);
            }
        }
    }

    /** isBanTime at each hour, minute pair, with the local clock set there through the time zone. */
    private static List<Boolean> banAt(int... times) {
        List<Boolean> out = new ArrayList<>();
        for (int i = 0; i < times.length; i += 2) {
            // The current UTC minute of the day; for example, 10:05 UTC gives 605.
            long utcMinute = System.currentTimeMillis() / 60000 % 1440;
            // The wanted minute minus the current one, wrapped into 0 to 1439, with the double
            // modulo handling negative results; for example, 21:40 (1300) at 605 gives 695.
            long offset = ((times[i] * 60 + times[i + 1] - utcMinute) % 1440 + 1440) % 1440;
            // An offset above 720 becomes negative so the zone stays within −12 to +12 hours; for
            // example, 3:00 (180) at 605 gives 1015, which becomes −425 minutes, passed on in
            // milliseconds.
            TimeZone.setDefault(new SimpleTimeZone((int) ((offset > 720 ? offset - 1440 : offset) * 60000), "at"));
            out.add(TimeUtil.isBanTime());
        }
        return out;
    }
}
