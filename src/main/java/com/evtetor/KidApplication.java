/*
 * Sets up the app process, tracks which activity is in front, and applies the eye-shield rules
 * that interrupt play. Lifecycle callbacks keep mCurrentActivity pointing at the latest created or
 * resumed activity, and a resume starts the usage countdown when eye shield is on and no countdown
 * is posted. When mAlarmRunnable fires, showParetalControlDialog pauses audio, video or book
 * playback on that activity and asks for the parental arithmetic check. Callers can also pass
 * PARETAL_CONTROL_MODE_TIME_INTERVAL to show the same check for a banned time slot, which does not
 * restart the countdown.
 */
package com.evtetor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.evtetor.media.music.AudioPlayer;
import com.evtetor.model.KidAppModel;
import com.evtetor.ui.activity.PlayBookActivity;
import com.evtetor.ui.activity.PlayVideoActivity;
import com.evtetor.widget.ParentalControDialog;
import com.evtetor.widget.SleepAlarmDialog;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.download.DownloadUtils;
import com.ralletro.flowapp.model.IAppModel;
import com.ralletro.flowapp.utils.PreUtils;
import com.ralletro.flowapp.utils.RouterUtils;
import com.umeng.message.entity.UMessage;

import org.litepal.LitePal;

public class KidApplication extends FlowApplication {

    // 家长控制：处于禁止使用时段
    public static final int PARETAL_CONTROL_MODE_TIME_INTERVAL = 1;
    // 家长控制：连续使用时长已到
    private static final int PARETAL_CONTROL_MODE_USE_TIME = 2;

    // 护眼模式开关
    public boolean isOpenEyeShield;

    private final KidAppModel mAppModel = new KidAppModel();
    /**
     * Main-looper handler, so the countdown runnable and the dialog it shows run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Activity the dialogs attach to; cleared on destroy so the field does not hold a destroyed
     * activity.
     */
    private Activity mCurrentActivity;
    /**
     * Kept so a second request while one dialog is still showing is dropped instead of stacking a
     * second dialog.
     */
    private ParentalControDialog mParentalDialog;
    /**
     * True while a countdown is posted; without it every resume would call startAlarm again and
     * reset the elapsed time.
     */
    private boolean mAlarmStarted;

    public static KidApplication getInstance() {
        // Cast assumes the running application object is a KidApplication.
        return (KidApplication) FlowApplication.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Database and download helpers are set up here, before any activity runs, so pages can
        // query and check downloaded files.
        LitePal.initialize(this);
        DownloadUtils.init(this);
        // Switch read once from preferences; this field is the copy the resume callback and the
        // countdown read.
        isOpenEyeShield = PreUtils.getBoolean("sp_key_eye_shield_switch", false);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                mCurrentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Also set on resume, so going back to an earlier activity makes it the dialog
                // target again.
                mCurrentActivity = activity;
                // 护眼模式打开后开始计算使用时长
                if (isOpenEyeShield && !mAlarmStarted) {
                    startAlarm();
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is still the current one, so destroying
                // a background activity keeps the front one.
                if (mCurrentActivity == activity) {
                    mCurrentActivity = null;
                }
            }
        });
    }

    @Override
    public IAppModel getAppModel() {
        return mAppModel;
    }

    /**
     * 推送通知的自定义动作：custom 是要打开的页面地址（没有时不打开）
     */
    @Override
    protected void onUmengNotificationClick(Context context, UMessage msg) {
        RouterUtils.navigation(msg.custom);
    }

    /**
     * 暂停当前页面上的播放：音频、视频、绘本的朗读
     */
    private void pausePlaying(Activity activity) {
        // The audio player is process-wide, so it is paused whatever page is on screen; video and
        // book pausing depend on the activity type.
        if (AudioPlayer.get().isPlaying()) {
            AudioPlayer.get().playPause();
        }
        if (activity instanceof PlayVideoActivity) {
            ((PlayVideoActivity) activity).getVideoView().pause();
        } else if (activity instanceof PlayBookActivity) {
            ((PlayBookActivity) activity).pauseBook();
        }
    }

    /**
     * 在当前页面上显示家长控制（算术题），答对后继续使用，放弃则关闭当前页面
     */
    public void showParetalControlDialog(final int mode) {
        // Captured in a final local so the listener acts on the activity the dialog was shown
        // over, even if mCurrentActivity changes later.
        final Activity activity = mCurrentActivity;
        if (activity == null || activity.isFinishing()
                || (mParentalDialog != null && mParentalDialog.isShowing())) {
            return;
        }
        // Playback is paused before the dialog appears, so nothing keeps playing behind the
        // question.
        pausePlaying(activity);
        mParentalDialog = new ParentalControDialog(activity);
        mParentalDialog.setOnCalculateResultListener(new ParentalControDialog.CalculateResultListener() {
            @Override
            public void giveUp() {
                // Giving up closes only the page the dialog covered.
                activity.finish();
            }

            @Override
            public void success() {
                // Only the usage-time mode restarts the countdown; with a 30-minute setting, a
                // correct answer grants another 30 minutes.
                if (mode == PARETAL_CONTROL_MODE_USE_TIME) {
                    startAlarm();
                }
                if (activity instanceof PlayVideoActivity) {
                    // 显示时暂停了视频（禁止时段中 playVideo() 没有开始播放），答对后开始
                    ((PlayVideoActivity) activity).getVideoView().start();
                }
            }
        });
        mParentalDialog.show();
        mParentalDialog.setSubTitle(mode == PARETAL_CONTROL_MODE_TIME_INTERVAL
                ? "现在是休息时间，请家长答题后继续" : "宝宝已经使用很久了，请家长答题后继续");
    }

    /**
     * 睡眠闹铃时间到：暂停播放，在当前页面上显示睡眠提示
     */
    public void showSleepAlarmDialog() {
        Activity activity = mCurrentActivity;
        // pausePlaying accepts a null activity: the audio pause still happens and both instanceof
        // checks are false.
        pausePlaying(activity);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        SleepAlarmDialog dialog = new SleepAlarmDialog(activity);
        dialog.setOnFinishLister(new SleepAlarmDialog.OnFinishListener() {
            @Override
            public void onFinish() {
                // 解除锁定：对话框已关闭，无需其他处理
            }
        });
        dialog.show();
    }

    /**
     * 开始计算使用时长（护眼模式中设置），时间到时显示家长控制
     */
    public void startAlarm() {
        // Stored setting is text such as "30分钟" for minutes, or a value ending in "小时" for hours.
        String time = PreUtils.getString("sp_key_alarm_time_count_dowm", "30分钟");
        // All non-digits are stripped: "30分钟" gives 30, and "1小时" gives 1, which becomes 60 below.
        // A value with no digits makes parseLong throw.
        long minutes = Long.parseLong(time.replaceAll("\\D", ""));
        if (time.endsWith("小时")) {
            minutes *= 60;
        }
        // Any earlier countdown is cancelled first, so calling this twice restarts the timer
        // rather than posting two alarms.
        mHandler.removeCallbacks(mAlarmRunnable);
        // Minutes to milliseconds: 60 minutes gives 3,600,000 ms.
        mHandler.postDelayed(mAlarmRunnable, minutes * 60 * 1000);
        mAlarmStarted = true;
    }

    public void stopAlarm() {
        mHandler.removeCallbacks(mAlarmRunnable);
        mAlarmStarted = false;
    }

    private final Runnable mAlarmRunnable = new Runnable() {
        @Override
        public void run() {
            // Flag cleared before the dialog, so the next resume or a correct answer can start a
            // new countdown.
            mAlarmStarted = false;
            // Switch rechecked when the countdown fires, so turning eye shield off after it
            // started suppresses the dialog.
            if (isOpenEyeShield) {
                showParetalControlDialog(PARETAL_CONTROL_MODE_USE_TIME);
            }
        }
    };
}
