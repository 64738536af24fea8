/*
 * Builds the account page of a children's media app: a login header, score counters, settings rows
 * and a list of server-supplied cards. The framework hooks run initView, initListener and initData
 * to bind views and read cached user and baby data, and loadData starts two network requests whose
 * callbacks fill in the event row and the card list. mUserInfo is the shared login state:
 * updateLoginState redraws the header from it, and every redraw ends by reloading or blanking the
 * scores. Login changes come from bus events, from the logout button and from the settings
 * screen's result. Switch states live in preferences and are re-read each time the page becomes
 * visible.
 */
package com.evtetor.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtetor.KidApplication;
import com.evtetor.R;
import com.evtetor.application.GlobalConstant;
import com.evtetor.model.KidCardRouter;
import com.evtetor.ui.activity.EyeShieldActivity;
import com.evtetor.ui.activity.LoginActivity;
import com.evtetor.ui.activity.MeDownloadActivity;
import com.evtetor.ui.activity.MeFavoriteActivity;
import com.evtetor.ui.activity.MeHistoryActivity;
import com.evtetor.ui.activity.RegisterProtocolActivity;
import com.evtetor.ui.activity.SettingActivity;
import com.evtetor.ui.activity.SleepAlarmActivity;
import com.evtetor.ui.activity.VipBuyActivity;
import com.evtetor.ui.activity.WebPageActivity;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.model.bean.BabyInfoBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.RedPacketEventBean;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.model.bean.ScoreInfo;
import com.ralletro.flowapp.model.bean.UserBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.base.BaseFragment;
import com.ralletro.flowapp.utils.AnalyticsUtil;
import com.ralletro.flowapp.utils.AppUtils;
import com.ralletro.flowapp.utils.BabyInfoUtil;
import com.ralletro.flowapp.utils.GsonUtil;
import com.ralletro.flowapp.utils.PreUtils;
import com.ralletro.flowapp.utils.StatusBarUtil;
import com.ralletro.flowapp.utils.ToastUtils;
import com.ralletro.flowapp.utils.UmengShareUtil;
import com.ralletro.flowapp.utils.UpgradeUtils;
import com.ralletro.flowapp.utils.UserUtil;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述:我的
 */

public class MeFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = MeFragment.class.getSimpleName();
    /**
     * Request codes for the three screens opened for a result. onActivityResult handles 257 by
     * refreshing the alarm label, and 258 with result code 100 as a logout. 256 gets no handling
     * there; the eye-shield state is instead re-read from preferences whenever the page becomes
     * visible.
     */
    private static final int REQUEST_CODE_EYESHIELD = 256;
    private static final int REQUEST_CODE_SLEEP_ALARM = 257;
    private static final int REQUEST_CODE_SETTING = 258;
    private RelativeLayout rlUser;
    private LinearLayout llMeHistory, llMeLike, rlMeDownLoad;
    private RelativeLayout rlMeVip, rlMeAlarm, rlMeEyeshield, rlMeRecommend, rlMeEvaluate, rlMeProtocol, rlMeVersion, rlMeFeedBack, rlMeEvent;
    private ImageView ivEyeShieldSwitch;
    private ImageView switchNoWifiPlay;
    private TextView tvDetermine, tvUserTilte, tvUserSubTitle, tvUserPhone, tvBalanceScore, tvDayScore, tvStudyTime;
    private TextView tvSleepAlarmName, tvVersionName;
    private LinearLayout llRewardContanier, llBalanceScore, llDayScore, llStudyTime;

    /**
     * The logged-in user, or null when logged out. The header, the logout button, score loading
     * and the header and settings-icon clicks all branch on this field, so it must be set before
     * updateLoginState runs.
     */
    private UserBean mUserInfo;
    private RecyclerView rlWebCard;
    /**
     * Created in initData and reused for the fragment's whole life. loadWebCard replaces its
     * contents and initListener attaches the card router to it.
     */
    private CardAdapter mWebCardAdapter;
    private ImageView ivSetting, ivUserHeadImg;
    /**
     * Baby profile used only to pick the header image. It is read from BabyInfoUtil at start,
     * replaced by bus events and cleared on logout.
     */
    private BabyInfoBean mBabyInfoBean;

    /**
     * Returns a new fragment on every call, not a shared instance.
     */
    public static MeFragment getInstance() {
        return new MeFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and unregistering in onDestroy limit when receiveBabyInfo and
        // receiveUserInfo can run. They stay registered for the fragment's whole life, not only
        // while it is visible.
        registerEventBus(this);
    }

    @Override
    public void onDestroy() {
        unregisterEventBus(this);
        super.onDestroy();
    }


    @Override
    protected int getContentViewId() {
        return R.layout.fragent_me;
    }

    @Override
    protected void loadData() {
        // The two requests are independent. Each callback updates its own part of the page, and
        // neither waits for the other.
        loadActiveTask();
        loadWebCard();
    }

    private void loadActiveTask() {
        String url = "http://api.kidservice.example/api/v1/active/task";
        HashMap<String, String> paramsMap = new HashMap<>();
        // The query always asks about task 1 for the app id held by the application model.
        paramsMap.put("task_id", "1");
        paramsMap.put("app_id", KidApplication.getInstance().getAppModel().getAppId());

        FlowApplication.getInstance().apiService().activeTask(url, paramsMap).enqueue(new Callback<ResultBean<RedPacketEventBean>>() {
            @Override
            public void onResponse(Call<ResultBean<RedPacketEventBean>> call, Response<ResultBean<RedPacketEventBean>> response) {
                ResultBean<RedPacketEventBean> resultBean = response.body();
                // Only a non-null body with SUCCESS status is used. The event row is only ever
                // made visible here, never hidden, so a failed request, a non-success status or
                // isShow false leaves its visibility as it was.
                if (resultBean != null && resultBean.status == ResultBean.SUCCESS) {
                    RedPacketEventBean redPacketEventBean = resultBean.data;
                    if (redPacketEventBean.isShow) {
                        rlMeEvent.setVisibility(View.VISIBLE);
                    }
                }

            }

            // Network failures are ignored, and the event row keeps its current visibility.
            @Override
            public void onFailure(Call<ResultBean<RedPacketEventBean>> call, Throwable t) {

            }
        });
    }

    private void loadWebCard() {
        String url = "http://api.kidservice.example/api/v1/card_list";
        HashMap<String, String> paramsMap = new HashMap<>();
        // Only the first page is requested, up to 25 cards for the ME_ACTIVE_LABEL label; no later
        // pages are ever fetched.
        paramsMap.put("label", GlobalConstant.ME_ACTIVE_LABEL);
        paramsMap.put("page_no", "1");
        paramsMap.put("page_size", "25");
        FlowApplication.getInstance().apiService().getCardList(url, paramsMap).enqueue(new Callback<ResultBean<List<CardBean>>>() {
            @Override
            public void onResponse(Call<ResultBean<List<CardBean>>> call, Response<ResultBean<List<CardBean>>> response) {
                ResultBean<List<CardBean>> resultBean = response.body();
                if (resultBean != null && resultBean.status == ResultBean.SUCCESS) {
                    // setNewData replaces whatever the adapter held. A failure or a non-success
                    // status leaves the previous cards on screen.
                    mWebCardAdapter.setNewData(resultBean.data);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<List<CardBean>>> call, Throwable t) {

            }
        });
    }


    @Override
    public void initView(View view) {
        super.initView(view);
        rlUser = (RelativeLayout) view.findViewById(R.id.rl_user);
        ivUserHeadImg = (ImageView) view.findViewById(R.id.iv_user_head_img);
        tvUserTilte = (TextView) view.findViewById(R.id.tv_user_title);
        tvUserSubTitle = (TextView) view.findViewById(R.id.tv_user_sub_title);
        tvUserPhone = (TextView) view.findViewById(R.id.tv_user_phone);
        llBalanceScore = (LinearLayout) view.findViewById(R.id.ll_balance_score);
        llDayScore = (LinearLayout) view.findViewById(R.id.ll_day_score);
        llStudyTime = (LinearLayout) view.findViewById(R.id.ll_study_time);
        ivSetting = (ImageView) view.findViewById(R.id.iv_setting);
        tvBalanceScore = (TextView) view.findViewById(R.id.tv_balance_score);
        tvDayScore = (TextView) view.findViewById(R.id.tv_day_score);
        tvStudyTime = (TextView) view.findViewById(R.id.tv_study_time);
        rlWebCard = (RecyclerView) view.findViewById(R.id.rl_web_card);
        llMeHistory = (LinearLayout) view.findViewById(R.id.ll_me_history);
        llMeLike = (LinearLayout) view.findViewById(R.id.ll_me_like);
        rlMeDownLoad = (LinearLayout) view.findViewById(R.id.ll_me_download);
        rlMeVip = (RelativeLayout) view.findViewById(R.id.rl_me_vip);
        rlMeAlarm = (RelativeLayout) view.findViewById(R.id.rl_me_alarm);
        rlMeEyeshield = (RelativeLayout) view.findViewById(R.id.rl_me_eyeshield);
        tvSleepAlarmName = (TextView) view.findViewById(R.id.tv_sleep_alarm_name);
        ivEyeShieldSwitch = (ImageView) view.findViewById(R.id.iv_eyeshield_switch);
        rlMeRecommend = (RelativeLayout) view.findViewById(R.id.rl_me_recommend);
        rlMeEvaluate = (RelativeLayout) view.findViewById(R.id.rl_me_evaluate);
        rlMeEvent = (RelativeLayout) view.findViewById(R.id.rl_me_event);
        rlMeProtocol = (RelativeLayout) view.findViewById(R.id.rl_me_protocol);
        switchNoWifiPlay = (ImageView) view.findViewById(R.id.switch_no_wifi_play);
        rlMeVersion = (RelativeLayout) view.findViewById(R.id.rl_me_version);
        tvVersionName = (TextView) view.findViewById(R.id.tv_version_name);
        rlMeFeedBack = (RelativeLayout) view.findViewById(R.id.rl_me_feedback);
        tvDetermine = (TextView) view.findViewById(R.id.tv_determine);
        llRewardContanier = (LinearLayout) view.findViewById(R.id.ll_reward_contianer);

        // GlobalConstant.ENABLE_REWARD shows or hides the reward container and the daily-score row
        // together. The balance and study-time rows are not affected here.
        if (GlobalConstant.ENABLE_REWARD) {
            llRewardContanier.setVisibility(View.VISIBLE);
            llDayScore.setVisibility(View.VISIBLE);
        } else {
            llRewardContanier.setVisibility(View.GONE);
            llDayScore.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        // Every clickable view routes to this fragment's onClick, which dispatches on the view id.
        rlUser.setOnClickListener(this);
        ivSetting.setOnClickListener(this);
        llMeHistory.setOnClickListener(this);
        llMeLike.setOnClickListener(this);
        rlMeDownLoad.setOnClickListener(this);
        rlMeVip.setOnClickListener(this);
        rlMeAlarm.setOnClickListener(this);
        rlMeEvent.setOnClickListener(this);
        rlMeEyeshield.setOnClickListener(this);
        rlMeEvaluate.setOnClickListener(this);
        rlMeRecommend.setOnClickListener(this);
        rlMeVersion.setOnClickListener(this);
        rlMeFeedBack.setOnClickListener(this);
        ivEyeShieldSwitch.setOnClickListener(this);
        rlMeProtocol.setOnClickListener(this);
        switchNoWifiPlay.setOnClickListener(this);
        llBalanceScore.setOnClickListener(this);
        llDayScore.setOnClickListener(this);
        llStudyTime.setOnClickListener(this);
        tvDetermine.setOnClickListener(this);
        // Card taps go to a KidCardRouter bound to the host activity and titled 个人中心.
        KidCardRouter cardRouter = new KidCardRouter(getActivity());
        cardRouter.setPageTitle("个人中心");
        // mWebCardAdapter is only created in initData, so that method must have run before this
        // line or the field is still null.
        mWebCardAdapter.setOnCardListener(cardRouter);
    }

    @Override
    public void initData() {
        super.initData();
        // The cached baby and user are read before updateLoginState, which needs both to choose
        // between the logged-in and logged-out header.
        mBabyInfoBean = BabyInfoUtil.getBabyInfo();
        mUserInfo = UserUtil.getUserInfo();

        initSleepAlarmUI();

        updateLoginState();

        String versionName = AppUtils.getVersionName(mActivity);
        tvVersionName.setText(versionName);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        rlWebCard.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so the card list moves with the enclosing page instead of
        // scrolling on its own.
        rlWebCard.setNestedScrollingEnabled(false);
        mWebCardAdapter = new CardAdapter();
        rlWebCard.setAdapter(mWebCardAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A header tap depends on login state. Logged out opens LoginActivity. Logged in opens
        // settings for a result, so a logout made there reaches onActivityResult.
        if (id == R.id.rl_user) {
            if (mUserInfo == null) {
                //登录操作
                onPhoneLogin();

                AnalyticsUtil.clickEvent(mActivity, "个人中心", "登录");
            } else {
                //进入设置界面
                startActivityForResult(new Intent(mActivity, SettingActivity.class), REQUEST_CODE_SETTING);

                AnalyticsUtil.clickEvent(mActivity, "个人中心", "设置");
            }
        } else if (id == R.id.ll_me_history) {
            AnalyticsUtil.clickEvent(mActivity, "个人中心", "播放历史");

            Intent intent = new Intent(mActivity, MeHistoryActivity.class);
            startActivity(intent);
        } else if (id == R.id.ll_me_like) {

            AnalyticsUtil.clickEvent(mActivity, "个人中心", "我的收藏");

            startActivity(new Intent(mActivity, MeFavoriteActivity.class));
        } else if (id == R.id.ll_me_download) {
            //我的下载
            AnalyticsUtil.clickEvent(mActivity, "个人中心", "我的下载");

            startActivity(new Intent(mActivity, MeDownloadActivity.class));
        } else if (id == R.id.rl_me_vip) {
            //开通VIP
            startActivity(new Intent(mActivity, VipBuyActivity.class));
        } else if (id == R.id.rl_me_event) {
            // The event row opens the invite page in WebPageActivity. The address goes in the
            // "url" extra, the same key the feedback and wallet rows use.
            Intent intent = new Intent(mActivity, WebPageActivity.class);
            String url = "http://api.kidservice.example/invite/views/core.html";
            intent.putExtra("url", url);
            startActivity(intent);
        } else if (id == R.id.rl_me_alarm) {
            //睡眠闹铃
            AnalyticsUtil.clickEvent(mActivity, "个人中心", "哄睡闹铃");

            startActivityForResult(new Intent(mActivity, SleepAlarmActivity.class), REQUEST_CODE_SLEEP_ALARM);
        } else if (id == R.id.rl_me_eyeshield) {
            //护眼模式
            AnalyticsUtil.clickEvent(mActivity, "个人中心", "护眼模式");

            startActivityForResult(new Intent(mActivity, EyeShieldActivity.class), REQUEST_CODE_EYESHIELD);
        } else if (id == R.id.iv_eyeshield_switch) {
            //护眼模式开关

            AnalyticsUtil.clickEvent(mActivity, "个人中心", "护眼模式开关");

            // The ImageView's selected state serves as the switch value. Each tap flips it, saves
            // it under sp_key_eye_shield_switch and copies it into KidApplication.isOpenEyeShield,
            // so code reading that field sees the change without rereading preferences.
            if (ivEyeShieldSwitch.isSelected()) {
                ivEyeShieldSwitch.setSelected(false);
                PreUtils.putBoolean("sp_key_eye_shield_switch", false);
                KidApplication.getInstance().isOpenEyeShield = false;
            } else {
                ivEyeShieldSwitch.setSelected(true);
                PreUtils.putBoolean("sp_key_eye_shield_switch", true);
                KidApplication.getInstance().isOpenEyeShield = true;
            }
        } else if (id == R.id.switch_no_wifi_play) {
            AnalyticsUtil.clickEvent(mActivity, "个人中心", "允许非WIFI网络播放视频");
            // Same toggle pattern for playing video off Wi-Fi, except the value is stored only in
            // preferences, under sp_key_no_wifi_play_video_switch.
            if (switchNoWifiPlay.isSelected()) {
                switchNoWifiPlay.setSelected(false);
                PreUtils.putBoolean("sp_key_no_wifi_play_video_switch", false);
            } else {
                switchNoWifiPlay.setSelected(true);
                PreUtils.putBoolean("sp_key_no_wifi_play_video_switch", true);
            }
        } else if (id == R.id.rl_me_recommend) {
            AnalyticsUtil.clickEvent(mActivity, "个人中心", "推荐给朋友");

            // Shares a fixed download-page link with a fixed title, a fixed description and the
            // ic_share_content image.
            String link = "http://app.kidservice.example/kid/dist/page/down.html";
            String title = "为0-6岁宝宝必备，千万家长都在用的儿歌故事APP";
            String description = "海量儿歌、故事、动画、国学、绘本内容，全部免费";
            UmengShareUtil.shareLink(mActivity, link, title, description, R.mipmap.ic_share_content);
        } else if (id == R.id.rl_me_evaluate) {
            //跳转到应用商店评价
            AnalyticsUtil.clickEvent(mActivity, "个人中心", "我要评价");
            // The market URI is built from this app's package name. It is only started when
            // AppUtils reports a store app, so on a device without one the tap only logs the
            // analytics event.
            if (AppUtils.hasAnyMarketInstalled(mActivity)) {
                Uri uri = Uri.parse("market://details?id=" + mActivity.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else if (id == R.id.rl_me_protocol) {
            //隐私协议
            AnalyticsUtil.clickEvent(mActivity, "个人中心", "隐私协议");

            startActivity(new Intent(mActivity, RegisterProtocolActivity.class));
        } else if (id == R.id.rl_me_version) {
            AnalyticsUtil.clickEvent(mActivity, "个人中心", "检查版本");

            UpgradeUtils.checkVersion(getActivity(), true);
        } else if (id == R.id.rl_me_feedback) {
            AnalyticsUtil.clickEvent(mActivity, "个人中心", "建议反馈");

            Intent intent = new Intent(mActivity, WebPageActivity.class);
            intent.putExtra("url", "https://wj.qq.com/s/2730280/f9e6");
            startActivity(intent);
        } else if (id == R.id.iv_setting) {
            //设置
            AnalyticsUtil.clickEvent(mActivity, "个人中心", "设置");
            // Behaves like the header tap, except that when logged out it starts LoginActivity
            // directly instead of going through onPhoneLogin.
            if (mUserInfo != null) {
                startActivityForResult(new Intent(mActivity, SettingActivity.class), REQUEST_CODE_SETTING);
            } else {
                startActivity(new Intent(mActivity, LoginActivity.class));
            }
        } else if (id == R.id.ll_study_time || id == R.id.ll_day_score || id == R.id.ll_balance_score) {
            String url = "http://api.kidservice.example/shop/views/wallet.html";
            Intent intent = new Intent(mActivity, WebPageActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        } else if (id == R.id.tv_determine) {
            // Logout clears the stored user and baby first, then nulls both fields before
            // updateLoginState. That call then draws the logged-out header, hides this button and
            // resets the scores to "-". No device-token request is sent.
            AnalyticsUtil.clickEvent(mActivity, "个人中心", "退出登录");
            UserUtil.clearUserInfo();
            BabyInfoUtil.clearBabyInfo();
            mBabyInfoBean = null;
            mUserInfo = null;

            updateLoginState();
        }
    }

    /**
     * //初始化闹铃ui
     */
    private void initSleepAlarmUI() {
        // The label shows 已开启 when any stored alarm is on, and 已关闭 otherwise.
        if (checkSleepAlarm()) {
            tvSleepAlarmName.setText("已开启");
        } else {
            tvSleepAlarmName.setText("已关闭");
        }
    }

    /**
     * Switches the header between the two login states. It always ends with loadGrowBeans, so
     * every login change also refreshes or blanks the score row.
     */
    private void updateLoginState() {
        if (mUserInfo == null) {
            // Logged out: default head image, login_none title and login_hint subtitle shown, and
            // the phone and logout button hidden.
            ivUserHeadImg.setImageResource(R.mipmap.def_headportrait);
            // 个人中心 未登录状态
            tvUserTilte.setVisibility(View.VISIBLE);
            tvUserSubTitle.setVisibility(View.VISIBLE);
            tvUserPhone.setVisibility(View.GONE);
            tvUserTilte.setText(getString(R.string.login_none));

            tvUserSubTitle.setText(getString(R.string.login_hint));
            tvDetermine.setVisibility(View.GONE);
        } else {
            // Logged in: the head image comes from the baby profile via updateBabyUI.
            updateBabyUI();

            tvUserTilte.setVisibility(View.GONE);
            tvUserSubTitle.setVisibility(View.GONE);
            tvUserPhone.setVisibility(View.VISIBLE);

            tvDetermine.setVisibility(View.VISIBLE);

            // Masks the middle four digits of the first 11-digit run, so "12345678901" becomes
            // "123****8901". A phone with no such run is shown unchanged.
            tvUserPhone.setText(mUserInfo.phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        }

        loadGrowBeans();
    }

    /**
     * Sex 1 selects my_img_boy and 2 selects my_img_girl. Any other value, or no profile at all,
     * falls back to def_headportrait.
     */
    private void updateBabyUI() {
        //更新宝宝UI
        if (mBabyInfoBean != null) {
            //男生
            if (mBabyInfoBean.sex == 1) {
                ivUserHeadImg.setImageResource(R.mipmap.my_img_boy);
            } else if (mBabyInfoBean.sex == 2) {
                ivUserHeadImg.setImageResource(R.mipmap.my_img_girl);
            } else {
                ivUserHeadImg.setImageResource(R.mipmap.def_headportrait);
            }
        } else {
            ivUserHeadImg.setImageResource(R.mipmap.def_headportrait);
        }
    }

    public void onPhoneLogin() {
        Intent intent = new Intent(mActivity, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * A posted BabyInfoBean replaces the cached profile and redraws only the head image; login
     * state is untouched.
     */
    @Subscribe
    public void receiveBabyInfo(BabyInfoBean babyInfoBean) {
        mBabyInfoBean = babyInfoBean;
        updateBabyUI();
    }

    /**
     * Also called directly with null from onActivityResult. A null user draws the logged-out state
     * and skips the token upload. A non-null one shows the masked phone, loads the scores and
     * uploads the push token.
     */
    @Subscribe
    public void receiveUserInfo(UserBean userInfo) {
        mUserInfo = userInfo;

        updateLoginState();

        if (mUserInfo != null) {
            postDeviceToken(mUserInfo);
        }
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        // On each show, the scores are refreshed and both switch images are re-read from
        // preferences, defaulting to false, so changes saved elsewhere appear here. Page timing
        // for 我的 starts when shown and ends when hidden.
        if (isVisible) {
            AnalyticsUtil.onPageStart("我的");
            loadGrowBeans();

            //每次进页面，都去读取SP，更新对应状态

            boolean switchNoWifi = PreUtils.getBoolean("sp_key_no_wifi_play_video_switch", false);
            switchNoWifiPlay.setSelected(switchNoWifi);

            boolean eyeshieldSwitch = PreUtils.getBoolean("sp_key_eye_shield_switch", false);
            ivEyeShieldSwitch.setSelected(eyeshieldSwitch);
        } else {
            AnalyticsUtil.onPageEnd("我的");
        }
    }

    /**
     * Only a logged-in user's scores are fetched, by uid. Otherwise the three counters show "-".
     */
    protected void loadGrowBeans() {
        // 如果用户已登陆, 则获取用户积分
        if (mUserInfo != null) {
            HashMap<String, String> param = new HashMap<>();
            param.put("uid", mUserInfo.uid);
            FlowApplication.getInstance().getLoginApiService().getScoreInfo(param).enqueue(new Callback<ResultBean<ScoreInfo>>() {
                @Override
                public void onResponse(Call<ResultBean<ScoreInfo>> call, Response<ResultBean<ScoreInfo>> response) {
                    ResultBean<ScoreInfo> resultBean = response.body();
                    if (resultBean == null) {
                        return;
                    }
                    if (resultBean.status == ResultBean.SUCCESS) {
                        ScoreInfo scoreInfo = resultBean.data;
                        // Success fills in the balance, the daily score and dayTime divided by 60
                        // with integer division, so 150 shows as 2. A non-success status shows the
                        // server message as a toast when there is one. A null body or a network
                        // failure leaves the old values.
                        tvBalanceScore.setText(String.valueOf(scoreInfo.balanceScore));
                        tvDayScore.setText(String.valueOf(scoreInfo.dayScore));
                        tvStudyTime.setText(String.valueOf(scoreInfo.dayTime / 60L));
                    } else {
                        if (resultBean.msg != null) {
                            ToastUtils.showToast(resultBean.msg);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResultBean<ScoreInfo>> call, Throwable t) {
                }
            });
        } else {
            tvBalanceScore.setText("-");
            tvDayScore.setText("-");
            tvStudyTime.setText("-");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The alarm screen may have changed the stored alarms, so the label is recomputed with the
        // same check initSleepAlarmUI uses. The result code is not checked, so this runs however
        // that screen was closed.
        if (requestCode == REQUEST_CODE_SLEEP_ALARM) {
            if (checkSleepAlarm()) {
                tvSleepAlarmName.setText("已开启");
            } else {
                tvSleepAlarmName.setText("已关闭");
            }
        } else if (requestCode == REQUEST_CODE_SETTING && resultCode == 100) {
            // 设置页退出登录
            receiveUserInfo(null);
        }
    }

    private boolean checkSleepAlarm() {
        // Alarms are stored as a JSON list under sp_key_sleep_alarm, and an empty or missing
        // string means no alarms. The loop returns true at the first entry with isOpen set, so a
        // list [off, on] gives true and an empty list gives false.
        String sleepAlarmString = PreUtils.getString("sp_key_sleep_alarm", "");
        if (!TextUtils.isEmpty(sleepAlarmString)) {
            List<SleepAlarmActivity.SleepAlarm> alarmList = GsonUtil.JsonToList(sleepAlarmString, SleepAlarmActivity.SleepAlarm.class);
            for (int i = 0; i < alarmList.size(); i++) {
                SleepAlarmActivity.SleepAlarm sleepAlarm = alarmList.get(i);
                if (sleepAlarm.isOpen) {
                    return true;
                }
            }
        }
        return false;
    }


    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();

        // The status bar is styled once, on first visibility: dark mode first, then the colorTheme
        // color.
        updateStatusColor();
    }

    private void updateStatusColor() {
        StatusBarUtil.setDarkMode(mActivity);
        StatusBarUtil.setColor(getActivity(), getResources().getColor(R.color.colorTheme), 0);
    }

    private void postDeviceToken(UserBean userBean) {
        // The upload is skipped when the token is null or empty. The uid is sent with the token
        // behind a fixed literal prefix. The response and any failure are both ignored, so a lost
        // request is never retried.
        final String deviceToken = FlowApplication.getInstance().getDeviceToken();
        if (!TextUtils.isEmpty(deviceToken)) {
            String apiUrl = "http://api.kidservice.example/api/v1/ym/token/up";
            HashMap<String, String> paramsMap = new HashMap<>();
            paramsMap.put("uid", userBean.uid);
            paramsMap.put("device_token", "andr_fdasj23423" + deviceToken);

            FlowApplication.getInstance().apiService().postDeviceToken(apiUrl, paramsMap).enqueue(new Callback<ResultBean<Object>>() {
                @Override
                public void onResponse(Call<ResultBean<Object>> call, Response<ResultBean<Object>> response) {

                }

                @Override
                public void onFailure(Call<ResultBean<Object>> call, Throwable t) {

                }
            });
        }
    }

}
