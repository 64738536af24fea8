/*
 * Eye-protection settings screen that shows and edits three PreUtils values: an alarm countdown
 * length and two ban times. The countdown is chosen from a fixed list of labels. When it changes,
 * the application alarm is stopped and restarted if the eye-shield switch preference is on, or
 * only stopped if it is off. Each ban time is chosen with an hour-and-minute picker and stored as
 * "HH:mm" text. Every value is stored as the same string that is displayed.
 */
package com.evtetor.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.StringUtils;
import com.evtetor.KidApplication;
import com.evtetor.R;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.AnalyticsUtil;
import com.ralletro.flowapp.utils.PreUtils;
import com.ralletro.flowapp.utils.StatusBarUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 护眼模式页面
 */

public class EyeShieldActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private LinearLayout llAddTime;
    private TextView tvAddTime;
    private TextView tvBanTimeFirst;
    private TextView tvBanTimeSecond;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_eye_shield;
    }

    @Override
    public void initView() {
        super.initView();
        updateStatusColor();
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_nav_title);
        llAddTime = findViewById(R.id.ll_add_time);
        tvAddTime = findViewById(R.id.tv_add_time);
        tvTitle = findViewById(R.id.tv_nav_title);
        tvBanTimeFirst = findViewById(R.id.tv_bantime_first);
        tvBanTimeSecond = findViewById(R.id.tv_bantime_second);
    }

    @Override
    public void initListener() {
        super.initListener();
        ivBack.setOnClickListener(this);
        tvBanTimeFirst.setOnClickListener(this);
        tvBanTimeSecond.setOnClickListener(this);
        llAddTime.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.ll_add_time) {
            setAddTime();
        } else if (id == R.id.tv_bantime_first) {
            selectTimeDialog("firstTime");
        } else if (id == R.id.tv_bantime_second) {
            selectTimeDialog("secondTime");
        }

    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText("护眼模式");

        // Keys and defaults here must match those in setAddTime and selectTimeDialog. On first
        // launch the screen shows "30分钟", "22:00" and "7:00". The "7:00" default has no leading
        // zero, while a picked 7:00 is stored as "07:00".
        String defAddTime = PreUtils.getString("sp_key_alarm_time_count_dowm", "30分钟");
        tvAddTime.setText(defAddTime);

        String banTimeFirst = PreUtils.getString("sp_key_ban_time_first", "22:00");
        String banTimeSecond = PreUtils.getString("sp_key_ban_time_second", "7:00");
        tvBanTimeFirst.setText(banTimeFirst);
        tvBanTimeSecond.setText(banTimeSecond);
    }

    private void setAddTime() {
        //条件选择器
        OptionsPickerView pvOptions;
        // The chosen label itself is what gets stored, not a number of minutes.
        final List<String> options1Items = new ArrayList<>();
        options1Items.add("15分钟");
        options1Items.add("30分钟");
        options1Items.add("45分钟");
        options1Items.add("1小时");
        options1Items.add("2小时");

        //条件选择器
        pvOptions = new OptionsPickerBuilder(EyeShieldActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // The old value is read before saving so the change check compares against the
                // stored value. For example, going from the default "30分钟" to "45分钟" touches the
                // alarm, while picking "30分钟" again does not.
                String oldTime = PreUtils.getString("sp_key_alarm_time_count_dowm", "30分钟");
                // options1 indexes options1Items, from 0 for "15分钟" up to 4 for "2小时".
                String select = options1Items.get(options1);
                tvAddTime.setText(select);
                PreUtils.putString("sp_key_alarm_time_count_dowm", select);
                if(!oldTime.equals(select)){
                    //如果选中时间变更
                    boolean isSwitchOpen = PreUtils.getBoolean("sp_key_eye_shield_switch", false);
                    if(isSwitchOpen){
                        //如果开关是开着的，则需要重新启动定时器。
                        KidApplication.getInstance().stopAlarm();
                        KidApplication.getInstance().startAlarm();
                    }else{
                        //如果是关闭状态，要关闭定时器
                        KidApplication.getInstance().stopAlarm();
                    }

                }
            }
        }).build();
        pvOptions.setPicker(options1Items);
        pvOptions.show();
    }



    /**
     * Opens an hour-and-minute picker. The target "firstTime" updates the first ban time, and any
     * other string updates the second.
     */
    private void selectTimeDialog(final String target) {

        // The setType flags run year, month, day, hours, minutes, seconds, so only hours and
        // minutes are shown.
        TimePickerView pvTime = new TimePickerBuilder(EyeShieldActivity.this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // "HH:mm" gives 24-hour, zero-padded text: 9:05 PM becomes "21:05".
                SimpleDateFormat myFmt = new SimpleDateFormat("HH:mm");
                String time = myFmt.format(date);
                if (StringUtils.equals(target, "firstTime")) {
                    tvBanTimeFirst.setText(time);
                    PreUtils.putString("sp_key_ban_time_first", time);
                } else {
                    tvBanTimeSecond.setText(time);
                    PreUtils.putString("sp_key_ban_time_second", time);
                }
            }

        }).setType(new boolean[]{false, false, false, true, true, false}).build();
        pvTime.show();
    }

    private void updateStatusColor() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorTheme), 0);
    }

    //##########统计##########
    @Override
    protected void onResume() {
        super.onResume();
        // onPause uses the same label, so the analytics start and end calls pair up.
        AnalyticsUtil.resumeAndPageStart(this, "设置护眼");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.pauseAndPageEnd(this, "设置护眼");
    }
}
