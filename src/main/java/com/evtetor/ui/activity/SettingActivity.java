/*
 * Shows and edits the baby profile and account details on a settings screen, starting from locally
 * stored baby and user info. Each edit (the name dialog, the sex picker or the birthday picker)
 * writes its value into the matching TextView and then calls requestAddBaby. requestAddBaby
 * rebuilds the whole profile from that text, sends it, and on success stores it and posts it on
 * EventBus. Binding a WEIXIN account goes through UMShareAPI: getPlatformInfo reports to
 * authListener, and onComplete passes the returned fields to bindWx. onActivityResult is forwarded
 * to the SDK, and the SDK is released in onDestroy.
 */
package com.evtetor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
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
import com.blankj.utilcode.util.TimeUtils;
import com.evtetor.R;
import com.evtetor.widget.InputDialog;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.model.bean.BabyInfoBean;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.model.bean.UserBean;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.AnalyticsUtil;
import com.ralletro.flowapp.utils.BabyInfoUtil;
import com.ralletro.flowapp.utils.StatusBarUtil;
import com.ralletro.flowapp.utils.ToastUtils;
import com.ralletro.flowapp.utils.UserUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

    private static final String INTENT_TAG = "uid";
    private TextView tvBabyName, tvBabySex, tvBabyBirthday, tvPhone,tvBindWx;
    private TextView tvTitle;

    /**
     * Obtained in initData and used to start the WEIXIN authorization from onClick.
     */
    private UMShareAPI mUmShareAPI;

    private LinearLayout llBabyName,llBabySex,llBabyBirthday,llBindWx;
    private ImageView ivBack;

    /**
     * The logged-in user, read in initData and replaced by the server's copy after a successful
     * bind; its uid is sent with both the profile update and the bind request.
     */
    private UserBean mUserInfo;

    /**
     * Receives the result of getPlatformInfo; only a completed WEIXIN authorization leads to
     * bindWx, while an error or a cancel just shows a toast.
     */
    UMAuthListener authListener = new UMAuthListener(){
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
            if (share_media == SHARE_MEDIA.WEIXIN){
                bindWx(map);
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
            ToastUtils.showToast("授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int action) {
            ToastUtils.showToast("取消授权");
        }
    };

    /**
     * Starts the settings screen from the given activity, putting tag into the intent under the
     * "uid" key.
     */
    public static void lauchActivty(Activity activity, String tag) {
        Intent intent = new Intent(activity, SettingActivity.class);
        intent.putExtra(INTENT_TAG, tag);
        activity.startActivity(intent);
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_setting;
    }

    @Override
    public void initView() {
        super.initView();

        ivBack = findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_nav_title);
        llBabyName = (LinearLayout) findViewById(R.id.ll_baby_name);
        tvBabyName = (TextView) findViewById(R.id.tv_baby_name);
        llBabySex = (LinearLayout) findViewById(R.id.ll_baby_sex);
        tvBabySex = (TextView) findViewById(R.id.tv_baby_sex);
        llBabyBirthday = (LinearLayout) findViewById(R.id.ll_baby_birthday);
        tvBabyBirthday = (TextView) findViewById(R.id.tv_baby_birthday);
        tvPhone = (TextView)findViewById(R.id.tv_phone);
        llBindWx= (LinearLayout) findViewById(R.id.ll_bind_wx);
        tvBindWx = (TextView) findViewById(R.id.tv_bind_wx);

        updateStatusColor();
    }

    @Override
    public void initData() {
        super.initData();
        tvTitle.setText("设置");

        mUmShareAPI = UMShareAPI.get(this);
        mUserInfo = UserUtil.getUserInfo();

        BabyInfoBean babyInfoBean = BabyInfoUtil.getBabyInfo();

        if(babyInfoBean!= null){
            if (!TextUtils.isEmpty(babyInfoBean.name)){
                tvBabyName.setText(babyInfoBean.name);
            }

            // Sex is stored as a code: 1 shows 男, 2 shows 女, and any other value, such as 0, shows
            // the 请选择 prompt.
            if (babyInfoBean.sex == 1){
                tvBabySex.setText("男");
            }else if (babyInfoBean.sex == 2){
                tvBabySex.setText("女");
            }else{
                tvBabySex.setText("请选择");
            }

            // A birthday of 0 means unset; any other millisecond value is formatted as yyyy-MM-dd
            // in the default time zone, the same pattern that requestAddBaby later parses back.
            if (babyInfoBean.birthday != 0){
                String birthday=  TimeUtils.millis2String(babyInfoBean.birthday, new SimpleDateFormat("yyyy-MM-dd"));
                tvBabyBirthday.setText(birthday);
            }else {
                tvBabyBirthday.setText("请选择");
            }
        }

        // Masks the middle four of eleven consecutive digits, so 12345678901 becomes 123****8901;
        // a number with no such run is shown unchanged.
        tvPhone.setText(mUserInfo.phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
        // A non-empty wxOpenId marks the account as already bound, and the row then shows the
        // bound name.
        if (!TextUtils.isEmpty(mUserInfo.wxOpenId)){
            tvBindWx.setText("已绑定"+"("+mUserInfo.wxName+")");
        }


    }

    @Override
    public void initListener() {
        super.initListener();
        ivBack.setOnClickListener(this);
        llBabyName.setOnClickListener(this);
        llBabySex.setOnClickListener(this);
        llBabyBirthday.setOnClickListener(this);
        llBindWx.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back){
            finish();
        }else if(id == R.id.ll_baby_name){//宝宝姓名
            // Confirming the dialog writes the text straight into the name row and then saves the
            // whole profile.
            InputDialog inputDialog = new InputDialog(SettingActivity.this);
            inputDialog.show();
            inputDialog.setOnClickListener(new InputDialog.OnClickListener() {
                @Override
                public void confirm(String content) {
                    tvBabyName.setText(content);
                    requestAddBaby();
                }

                @Override
                public void cancel() {

                }
            });
        }else if(id == R.id.ll_baby_sex){//宝宝性别
            selectBabySex();

        }else if(id == R.id.ll_baby_birthday){//宝宝生日
            selectBabyBirthday();

        }else if(id == R.id.ll_bind_wx){//绑定微信
            // Authorization is started only when no open id is stored; otherwise the tap just
            // reports that the account is already bound.
            if (TextUtils.isEmpty(mUserInfo.wxOpenId)){
                mUmShareAPI.getPlatformInfo(this,SHARE_MEDIA.WEIXIN,authListener);
            }else {
                ToastUtils.showToast("已绑定");
            }
        }
    }

    /**
     * 选择性别
     */
    private void selectBabySex() {
        ArrayList<String> list = new ArrayList<>();
        list.add("男");
        list.add("女");

        // options1 is the index into list, so 0 selects 男 and 1 selects 女; the row text is what
        // requestAddBaby later maps back to a sex code.
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                tvBabySex.setText(list.get(options1));
                requestAddBaby();
            }
        }).build();
        pvOptions.setPicker(list);//一级选择器
        pvOptions.show();
    }

    /**
     * 选择宝宝生日
     */
    private void selectBabyBirthday() {
        // The chosen date is shown as yyyy-MM-dd, dropping the time of day, and that text is what
        // requestAddBaby converts to milliseconds.
        TimePickerView pvTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                tvBabyBirthday.setText(TimeUtils.date2String(date,new SimpleDateFormat("yyyy-MM-dd")));
                requestAddBaby();
            }
        }).build();
        pvTime.show();
    }


    /**
     * 添加或者更新宝宝信息
     */
    private void requestAddBaby(){
        // Builds a new bean from the on-screen text instead of from stored info, so every save
        // sends name, sex and birthday together, whichever one changed.
        BabyInfoBean babyInfoBean = new BabyInfoBean();
        babyInfoBean .uid = mUserInfo.uid;

        String babyNameStr = tvBabyName.getText().toString().trim();
        // Text equal to the 请输入 placeholder counts as no name and is left out of the bean.
        if (!babyNameStr.equals("请输入")){
            babyInfoBean.name = babyNameStr;
        }

        String babySexStr = tvBabySex.getText().toString();
        // Row text maps back to the codes used in initData, 男 to 1 and 女 to 2; anything else, such
        // as the prompt, sets no sex.
        if (babySexStr.equals("男")){
            babyInfoBean.sex = 1;
        }else if (babySexStr.equals("女")) {
            babyInfoBean.sex = 2;
        }

        String babyBirthDayStr = tvBabyBirthday.getText().toString();
        // The 请选择 prompt means no birthday; other text is parsed with the same yyyy-MM-dd pattern,
        // giving midnight of that day in the default time zone.
        if (!babyBirthDayStr.equals("请选择")){
            babyInfoBean.birthday = TimeUtils.string2Millis(babyBirthDayStr,new SimpleDateFormat("yyyy-MM-dd"));
            Log.e("wp", "requestAddBaby: "+babyInfoBean .birthday);
        }
        FlowApplication.getInstance().getLoginApiService()
                .updateBabyInfo(babyInfoBean)
                .enqueue(new Callback<ResultBean<BabyInfoBean>>() {
                    @Override
                    public void onResponse(Call<ResultBean<BabyInfoBean>> call, Response<ResultBean<BabyInfoBean>> response) {
                        ResultBean<BabyInfoBean> resultBean = response.body();
                        if (resultBean == null){
                            ToastUtils.showToast("保存失败");
                            return;
                        }
                        // Only on success is the bean that was sent saved locally and posted to
                        // EventBus subscribers; the server's returned data is not used. A server
                        // error shows its message if it has one, and a null body or network
                        // failure shows a save-failed toast.
                        if (resultBean.status == ResultBean.SUCCESS){
                            BabyInfoUtil.saveBabyInfo(babyInfoBean);
                            EventBus.getDefault().post(babyInfoBean);

                        }else {
                            if (resultBean.msg != null){
                                ToastUtils.showToast(resultBean.msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean<BabyInfoBean>> call, Throwable t) {
                        ToastUtils.showToast("保存失败");
                    }
                });
    }

    /**
     * 更新状态栏颜色
     */
    private void updateStatusColor() {
        StatusBarUtil.setLightMode(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white),0);
    }


    /**
     * Sends the authorized profile to the server with the user's uid: the SDK keys openid, name,
     * iconurl and gender become wx_open_id, wx_name, head_url and gender. A null map sends
     * nothing.
     */
    private void bindWx(Map<String, String> map){
        if (null != map) {
            HashMap<String, String> params = new HashMap<>();
            params.put("uid",mUserInfo.uid);
            params.put("wx_open_id",map.get("openid"));
            params.put("wx_name",map.get("name"));
            params.put("head_url",map.get("iconurl"));
            params.put("gender",map.get("gender"));

            FlowApplication.getInstance().getLoginApiService().bindWx(params)
                    .enqueue(new Callback<ResultBean<UserBean>>() {
                        @Override
                        public void onResponse(Call<ResultBean<UserBean>> call, Response<ResultBean<UserBean>> response) {
                            ResultBean<UserBean> resultBean = response.body();
                            if (resultBean == null){
                                return;
                            }
                            // On success the returned user replaces both mUserInfo and the stored
                            // copy, so later taps on the bind row check the wxOpenId the server
                            // returned.
                            if (resultBean.status == ResultBean.SUCCESS){
                                UserBean bean = resultBean.data;
                                tvBindWx.setText("已绑定"+"("+bean.wxName+")");
                                UserUtil.saveUserInfo(bean);
                                mUserInfo = bean;
                            }else {
                                if (resultBean.msg != null){
                                    ToastUtils.showToast(resultBean.msg);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResultBean<UserBean>> call, Throwable t) {
                            ToastUtils.showToast("绑定失败");
                        }
                    });
        }
    }



    /**
     * Releases the share SDK's authorization resources after the base class teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        /*release授权资源*/
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to the share SDK, which then reports the authorization outcome to
        // authListener.
        UMShareAPI.get( this ).onActivityResult( requestCode, resultCode, data);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The page name matches the one in onPause, so each analytics page start pairs with its
        // page end.
        AnalyticsUtil.resumeAndPageStart(this, "设置宝宝信息");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.pauseAndPageEnd(this, "设置宝宝信息");
    }

}
