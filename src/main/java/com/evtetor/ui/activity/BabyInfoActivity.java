/*
 * Shows the stored baby profile (avatar by sex, name, and an age derived from the birthday) and
 * opens SettingActivity when the profile row is tapped. initData fills the views from
 * BabyInfoUtil. Later, getBabyInfo redraws them from BabyInfoBean events posted on the event bus
 * while this screen is registered. The uid from the launch intent is only passed on to
 * SettingActivity. initView must run before initListener and initData, because both use the views
 * it looks up.
 */
package com.evtetor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetor.R;
import com.ralletro.flowapp.model.bean.BabyInfoBean;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.AnalyticsUtil;
import com.ralletro.flowapp.utils.BabyInfoUtil;
import com.ralletro.flowapp.utils.StatusBarUtil;
import com.ralletro.flowapp.utils.TimeUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 宝宝信息页面
 */

public class BabyInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private TextView tvTitle;
    private RelativeLayout rlBabyInfo;
    private ImageView ivBabyHeadPortrait;
    private TextView tvBabyName;
    private TextView tvBabyAge;
    private BabyInfoBean mBabyInfoBean;
    /**
     * Extra key under which lauchActivty stores the uid and initData reads it back.
     */
    private static final String INTENT_TAG = "uid";
    private String mUid;

    /**
     * @param context activity实例
     * @param uuid    传递uuid
     */
    public static void lauchActivty(Activity context, String uuid) {
        Intent intent = new Intent(context, BabyInfoActivity.class);
        intent.putExtra(INTENT_TAG, uuid);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_baby_info;
    }

    @Override
    public void initView() {
        super.initView();
        updateStatusColor();
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_nav_title);
        rlBabyInfo = findViewById(R.id.rl_baby_info);
        ivBabyHeadPortrait = findViewById(R.id.iv_baby_head_portrait);
        tvBabyName = findViewById(R.id.tv_baby_name);
        tvBabyAge = findViewById(R.id.tv_baby_age);
    }

    @Override
    public void initListener() {
        super.initListener();
        ivBack.setOnClickListener(this);
        rlBabyInfo.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();

        tvTitle.setText("宝宝档案");
        // mUid is not used for display here. It is only forwarded when the profile row is tapped.
        mUid = getIntent().getStringExtra(INTENT_TAG);
        mBabyInfoBean = BabyInfoUtil.getBabyInfo();
        // With no stored profile, the avatar, name and age views keep whatever the layout gives
        // them.
        if (mBabyInfoBean != null) {
            // Only sex value 1 picks the boy avatar. Every other value picks the girl avatar.
            if (mBabyInfoBean.sex == 1) {
                ivBabyHeadPortrait.setImageResource(R.mipmap.my_img_boy);
            } else {
                ivBabyHeadPortrait.setImageResource(R.mipmap.my_img_girl);
            }

            // TimeUtils.birthday2age turns the stored birthday into the age text shown under the
            // name.
            tvBabyAge.setText(TimeUtils.birthday2age(mBabyInfoBean.birthday));
            tvBabyName.setText(mBabyInfoBean.name);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.rl_baby_info) {
            SettingActivity.lauchActivty(BabyInfoActivity.this, mUid);
        }
    }

    /**
     * Runs on the main thread, so it can set views directly. It applies the same avatar rule as
     * initData and ignores a null event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getBabyInfo(BabyInfoBean babyInfoBean) {
        if (babyInfoBean != null) {
            if (babyInfoBean.sex == 1) {
                ivBabyHeadPortrait.setImageResource(R.mipmap.my_img_boy);
            } else {
                ivBabyHeadPortrait.setImageResource(R.mipmap.my_img_girl);
            }

            tvBabyName.setText(babyInfoBean.name);
            tvBabyAge.setText(TimeUtils.birthday2age(babyInfoBean.birthday));
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Registering here lets posted BabyInfoBean events reach getBabyInfo while the screen is
        // alive.
        registerEventBus(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus(this);
    }

    /**
     * Tints the status bar with the colorTheme resource. It is called at the start of initView.
     */
    private void updateStatusColor() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorTheme), 0);
    }

    //##########统计##########
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.resumeAndPageStart(this, "宝宝信息");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.pauseAndPageEnd(this, "宝宝信息");
    }
}
