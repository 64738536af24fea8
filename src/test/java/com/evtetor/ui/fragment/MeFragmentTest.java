/*
 * Drives the Me tab of the main activity to check eye-care settings and the usage timer, the sleep
 * alarm with its lock dialog, and the mobile-data video switch. Helpers find views by text, read
 * TextViews, set the wheels of the latest picker dialog and confirm it, select tabs by index, and
 * open an activity from a click or from a card found by its text. mMain holds the launched main
 * activity and tab, open and openCard all read it, so each test assigns it from launch() before
 * using them. Each test also calls at() before launching.
 */
package com.evtetor.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evtetor.AppRun;
import com.evtetor.MainActivity;
import com.evtetor.R;
import com.evtetor.ui.activity.EyeShieldActivity;
import com.evtetor.ui.activity.PlayBookActivity;
import com.evtetor.ui.activity.PlayVideoActivity;
import com.evtetor.ui.activity.SleepAlarmActivity;
import com.evtetor.widget.ParentalControDialog;
import com.evtetor.widget.SleepAlarmDialog;
import com.ralletro.flowapp.utils.PreUtils;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;

/** The Me tab's entries: eye care (J27), the sleep alarm (J29), video on mobile data (J30). */
public class MeFragmentTest extends AppRun {

    /**
     * Set from launch() in each test; the tab and open helpers use it.
     */
    private MainActivity mMain;

    private static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT matches views whose text contains the given text, ignoring case, so
        // "21:30" also finds longer texts holding it.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Turns the wheels of the picker dialog now open and confirms. */
    private static void pick(int... values) {
        // Reads the latest framework AlertDialog, so the picker must have been opened just before
        // this call.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        View wheels = shadowOf(dialog).getView();
        // The dialog's view is either one NumberPicker, for a single value, or a group whose i-th
        // child is the i-th wheel; values are applied in that order.
        for (int i = 0; i < values.length; i++) {
            ((NumberPicker) (wheels instanceof NumberPicker ? wheels : ((ViewGroup) wheels).getChildAt(i))).setValue(values[i]);
        }
        // Confirming, then idling the main looper, runs work the listener posts before the caller
        // checks the result.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tab(int index) {
        ((ViewGroup) ((ViewGroup) mMain.findViewById(R.id.tl_main)).getChildAt(0)).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T open(int id) {
        mMain.findViewById(id).performClick();
        return startNext();
    }

    private <T extends Activity> T openCard(int tab, String text) {
        tab(tab);
        View root = mMain.getWindow().getDecorView();
        // A tab's content loads asynchronously, so this waits until a view with the text exists.
        idleUntil(() -> find(root, text) != null);
        View item = find(root, text);
        // Climbs to the direct child of the RecyclerView, the row whose click listener opens the
        // card.
        while (!(item.getParent() instanceof RecyclerView)) {
            item = (View) item.getParent();
        }
        item.performClick();
        return startNext();
    }

    @Test
    public void eyeCareBanHoursSaved_usageTimeUpShowsTheQuiz() {
        at(12, 0);
        mMain = launch();
        tab(2);
        // Eye care is switched on before its settings are opened.
        mMain.findViewById(R.id.iv_eyeshield_switch).performClick();
        EyeShieldActivity eye = open(R.id.rl_me_eyeshield);
        eye.findViewById(R.id.tv_bantime_first).performClick();
        // Start 21:00 and end 06:30; the range crosses midnight and is stored as two separate
        // strings.
        pick(21, 0);
        eye.findViewById(R.id.tv_bantime_second).performClick();
        pick(6, 30);
        assertEquals("21:00-06:30", text(eye, R.id.tv_bantime_first) + "-" + text(eye, R.id.tv_bantime_second));
        assertEquals("21:00-06:30", PreUtils.getString("sp_key_ban_time_first", "") + "-"
                + PreUtils.getString("sp_key_ban_time_second", ""));
        eye.findViewById(R.id.ll_add_time).performClick();
        // Wheel value 0 stands for the first choice, shown as 15分钟.
        pick(0);
        assertEquals("15分钟", text(eye, R.id.tv_add_time));

        // One second short of 15 minutes no quiz shows; one more second brings it, so the timer
        // fires at exactly the chosen 15 minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15).minusSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog() instanceof ParentalControDialog);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ParentalControDialog quiz = (ParentalControDialog) ShadowDialog.getLatestDialog();
        assertTrue(quiz.isShowing());
        // The quiz is built on the eye-care screen, the activity on top when the time ran out.
        assertEquals(eye, ((ContextWrapper) quiz.getContext()).getBaseContext());
        assertEquals("宝宝已经使用很久了，请家长答题后继续", ((TextView) quiz.findViewById(R.id.tv_hint_desc)).getText().toString());
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void sleepAlarmAddedFiresTheLock_holdsBookAndVideo_switchedOffFiresNothing() throws Exception {
        at(20, 0);
        // The mobile-data switch is on, so the video below plays without asking first.
        PreUtils.putBoolean("sp_key_no_wifi_play_video_switch", true);
        // Media info for both sources lets Robolectric's player prepare them; durations are 120000
        // and 8000 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://k.contentapi.example/media/video/3104.mp4"),
                new ShadowMediaPlayer.MediaInfo(120000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://k.evtetor.example/media/audio/3201-1.mp3"),
                new ShadowMediaPlayer.MediaInfo(8000, 0));
        mMain = launch();
        tab(2);
        SleepAlarmActivity alarms = open(R.id.rl_me_alarm);
        alarms.findViewById(R.id.tv_add_alarm).performClick();
        pick(21, 30);
        ShadowAlarmManager alarmManager = shadowOf((AlarmManager) mMain.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarmManager.peekNextScheduledAlarm();
        // The clock is at 20:00, so a trigger between 0 and 90 minutes away means today's 21:30
        // rather than tomorrow's.
        long in = alarm.getTriggerAtMs() - System.currentTimeMillis();
        assertEquals("21:30", new SimpleDateFormat("HH:mm").format(alarm.getTriggerAtMs()));
        assertTrue(in > 0 && in < Duration.ofMinutes(90).toMillis());
        alarms.findViewById(R.id.iv_back).performClick();
        // The back press finishes the alarm screen; delivering its result to main by hand is what
        // makes main refresh the alarm label.
        shadowOf(mMain).receiveResult(alarms.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals("已开启", text(mMain, R.id.tv_sleep_alarm_name));
        // a book reads when the alarm goes off: its reading is held
        PlayBookActivity book = openCard(1, "小熊过生日");
        idleUntil(() -> reads(book));
        // Firing the scheduled alarm is what shows the lock dialog over the reading book.
        alarmManager.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        SleepAlarmDialog lock = (SleepAlarmDialog) ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        // The book no longer reads once the lock is shown.
        assertFalse(reads(book));
        lock.findViewById(R.id.tv_clear_lock).performClick();
        assertFalse(lock.isShowing());
        // over a playing video: the video is held
        PlayVideoActivity video = openCard(0, "小星星 动画");
        idleUntil(() -> video.getVideoView().isPlaying());
        // Sends the same PendingIntent again, now over a playing video.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        lock = (SleepAlarmDialog) ShadowDialog.getLatestDialog();
        assertTrue(lock.isShowing());
        assertFalse(video.getVideoView().isPlaying());
        lock.findViewById(R.id.tv_clear_lock).performClick();

        tab(2);
        alarms = open(R.id.rl_me_alarm);
        ((View) find(alarms.getWindow().getDecorView(), "21:30").getParent()).findViewById(R.id.iv_switch).performClick();
        alarms.findViewById(R.id.iv_back).performClick();
        shadowOf(mMain).receiveResult(alarms.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals("已关闭", text(mMain, R.id.tv_sleep_alarm_name));
        openCard(1, "小熊过生日");
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is still the earlier lock: a switched-off alarm shows nothing new.
        assertEquals(lock, ShadowDialog.getLatestDialog());
        // switched on again, it is set again
        tab(2);
        alarms = open(R.id.rl_me_alarm);
        ((View) find(alarms.getWindow().getDecorView(), "21:30").getParent()).findViewById(R.id.iv_switch).performClick();
        // Switching on again schedules a new alarm, again for 21:30.
        assertEquals("21:30", new SimpleDateFormat("HH:mm").format(alarmManager.peekNextScheduledAlarm().getTriggerAtMs()));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void noWifiSwitchSavesTheChoice_continueOnMobileDataSetsIt() {
        at(12, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://k.contentapi.example/media/video/3104.mp4"),
                new ShadowMediaPlayer.MediaInfo(120000, 0));
        mMain = launch();
        tab(2);
        View noWifi = mMain.findViewById(R.id.switch_no_wifi_play);
        // The first click turns the switch on and saves true; the second turns it off and saves
        // false.
        noWifi.performClick();
        assertTrue(noWifi.isSelected() && PreUtils.getBoolean("sp_key_no_wifi_play_video_switch", false));
        noWifi.performClick();
        assertFalse(noWifi.isSelected() || PreUtils.getBoolean("sp_key_no_wifi_play_video_switch", false));

        PlayVideoActivity video = openCard(0, "小星星 动画");
        // With the switch off, the video does not start but waits for an answer.
        assertFalse(video.getVideoView().isPlaying());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Continuing starts playback.
        assertTrue(video.getVideoView().isPlaying());
        tab(2);
        // Continuing on mobile data also turned the switch on and saved true, as the Me tab shows
        // on return.
        assertTrue(noWifi.isSelected() && PreUtils.getBoolean("sp_key_no_wifi_play_video_switch", false));
    }
}
