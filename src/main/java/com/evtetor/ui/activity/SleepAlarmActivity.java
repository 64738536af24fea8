/*
 * Lists bedtime alarms kept as a JSON string in preferences, and lets the user add one through an
 * hour-and-minute picker, switch one on or off, or delete one; switched-on times are passed to
 * AlarmManagerUtil. initData loads the saved list into the adapter. The picker callback and the
 * row-child clicks then change the adapter's data in place, and finish writes that same data back
 * as JSON under the same key. While the screen is open the adapter's data is the list's working
 * copy, and the list is written back only in finish. The empty-state image is shown or hidden
 * after a non-empty load, each add and each delete.
 */
package com.evtetor.ui.activity;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evtetor.R;
import com.evtetor.utils.AlarmManagerUtil;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.AnalyticsUtil;
import com.ralletro.flowapp.utils.GsonUtil;
import com.ralletro.flowapp.utils.PreUtils;
import com.ralletro.flowapp.utils.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SleepAlarmActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private RecyclerView rvSleepAlarm;
    /**
     * Holds the alarms shown on screen; its data is what finish serializes, so every add, toggle
     * and delete has to go through it.
     */
    private SleepAlarmAdapter mSleepAlarmAdapter;
    private TextView tvAddAlarm;
    private ImageView ivEmptyView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_sleep_alarm;
    }

    @Override
    public void initView() {
        super.initView();
        updateStatusColor();
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_nav_title);
        rvSleepAlarm = (RecyclerView) findViewById(R.id.rv_sleep_alarm);
        ivEmptyView = (ImageView) findViewById(R.id.iv_empty_view);
        // The add-alarm button lives in a footer inflated without a parent and attached to the
        // adapter, so it sits below the last alarm row instead of in the activity layout.
        View footView = View.inflate(this, R.layout.recycle_footer_alarm, null);
        tvAddAlarm = (TextView) footView.findViewById(R.id.tv_add_alarm);
        mSleepAlarmAdapter = new SleepAlarmAdapter();
        rvSleepAlarm.setAdapter(mSleepAlarmAdapter);
        rvSleepAlarm.setLayoutManager(new LinearLayoutManager(this));
        mSleepAlarmAdapter.addFooterView(footView);
        // Only the two child views registered in convert reach this listener, and position is used
        // to fetch or remove the matching alarm in the adapter's data.
        mSleepAlarmAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.iv_switch:
                        SleepAlarm sleepAlarm = (SleepAlarm) adapter.getItem(position);
                        // Flipping the flag and refreshing the row redraws the switch through
                        // convert; turning it on schedules the alarm again from its stored text,
                        // so "07:30" gives hour 7 and minute 30.
                        sleepAlarm.isOpen = !sleepAlarm.isOpen;
                        adapter.notifyItemChanged(position);
                        if (sleepAlarm.isOpen) {
                            setClock(sleepAlarm.alarmTime);
                        }
                        break;
                    case R.id.ll_delete:
                        // Removing by position shrinks the data list, and the empty image appears
                        // once the last alarm is gone.
                        adapter.remove(position);
                        if (adapter.getData().size() == 0) {
                            showEmptyView(true);
                        } else {
                            showEmptyView(false);
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void initListener() {
        super.initListener();
        ivBack.setOnClickListener(this);
        tvAddAlarm.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText("哄睡闹铃");
        // The saved value is a JSON array of SleepAlarm objects; when nothing is stored the
        // default is an empty string, the adapter stays empty and the empty image keeps the
        // visibility the layout gives it.
        String sleepAlarmString = PreUtils.getString("sp_key_sleep_alarm", "");
        if (!TextUtils.isEmpty(sleepAlarmString)) {
            List<SleepAlarm> sleepAlarms = GsonUtil.JsonToList(sleepAlarmString, SleepAlarm.class);
            mSleepAlarmAdapter.setNewData(sleepAlarms);
            if (mSleepAlarmAdapter.getData().size() == 0) {
                showEmptyView(true);
            } else {
                showEmptyView(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_add_alarm:
                selectAlarmTime();
                break;
            default:
                break;
        }
    }

    private void showEmptyView(boolean isShow) {
        if (isShow) {
            ivEmptyView.setVisibility(View.VISIBLE);
        } else {
            ivEmptyView.setVisibility(View.GONE);
        }
    }

    class SleepAlarmAdapter extends BaseQuickAdapter<SleepAlarm, BaseViewHolder> {

        public SleepAlarmAdapter() {
            super(R.layout.recycle_item_sleep_alarm);
        }

        @Override
        protected void convert(BaseViewHolder helper, SleepAlarm item) {
            helper.setText(R.id.tv_alarm_time, item.alarmTime);
            ImageView ivSwitch = helper.getView(R.id.iv_switch);
            if (item.isOpen) {
                ivSwitch.setSelected(true);
            } else {
                ivSwitch.setSelected(false);
            }
            helper.addOnClickListener(R.id.iv_switch);
            helper.addOnClickListener(R.id.ll_delete);
        }
    }

    public class SleepAlarm {
        public String alarmTime;
        public boolean isOpen;
    }

    /**
     * The picker's flag array enables only the hour and minute columns, so only the time of day is
     * chosen.
     */
    private void selectAlarmTime() {
        TimePickerView pvTime = new TimePickerBuilder(SleepAlarmActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SleepAlarm sleepAlarm = new SleepAlarm();
                // Each choice becomes a new enabled alarm in zero-padded 24-hour text such as
                // "21:05", is appended to the end of the list and is scheduled at once.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
                sleepAlarm.alarmTime = simpleDateFormat.format(date);
                sleepAlarm.isOpen = true;
                mSleepAlarmAdapter.addData(sleepAlarm);
                showEmptyView(false);
                setClock(sleepAlarm.alarmTime);
            }
        }).setType(new boolean[]{false, false, false, true, true, false}).build();
        pvTime.show();
    }

    /**
     * Expects the HH:mm text made by the picker; splitting on the colon yields the hour and minute
     * that are parsed and passed on, with the remaining arguments fixed at 0. A null or empty time
     * does nothing.
     */
    private void setClock(String time) {
        if (time != null && time.length() > 0) {
            String[] times = time.split(":");
            AlarmManagerUtil.setAlarm(this, 0, Integer.parseInt(times[0]), Integer.parseInt(times[1]), 0, 0);
        }
    }

    private void updateStatusColor() {
        int bg = getResources().getColor(R.color.main_red);
        StatusBarUtil.setColor(this, bg, 0);
    }

    /**
     * Saving here keeps every edit made on this screen on any path that calls finish, including
     * the back icon; the stored list is overwritten, not merged.
     */
    @Override
    public void finish() {
        super.finish();
        PreUtils.putString("sp_key_sleep_alarm", GsonUtil.GsonString(mSleepAlarmAdapter.getData()));
    }

    /**
     * Page start and page end are reported as a pair under the same page name, one in onResume and
     * one in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.resumeAndPageStart(this, "设置睡眠闹铃");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.pauseAndPageEnd(this, "设置睡眠闹铃");
    }
}
