/*
 * Signs a user in with a phone number and password. After a successful login it fetches and stores
 * that user's baby profile, then closes. Input is validated locally first, and the login button's
 * colour tracks whether both fields are filled and the licence box is ticked. A successful login
 * is delivered to onLoginCompleted through EventBus rather than handled inline. That handler sets
 * result 101 and runs the second request, which finishes the activity whether the profile query
 * succeeds or fails. The register and forgot-password links reuse one screen with different mode
 * strings.
 */
package com.evtetor.ui.activity;

import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetor.KidApplication;
import com.evtetor.R;
import com.evtetor.widget.CustomClearEdtitText;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.model.bean.BabyInfoBean;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.model.bean.UserBean;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.AnalyticsUtil;
import com.ralletro.flowapp.utils.BabyInfoUtil;
import com.ralletro.flowapp.utils.CommonUtils;
import com.ralletro.flowapp.utils.StatusBarUtil;
import com.ralletro.flowapp.utils.ToastUtils;
import com.ralletro.flowapp.utils.UserUtil;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <p>
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, CustomClearEdtitText.OnTextChangedListener, CompoundButton.OnCheckedChangeListener {

    private static final String TAG = LoginActivity.class.getSimpleName();

    private ImageView ivBack;
    private CustomClearEdtitText edtPassWord;
    private CustomClearEdtitText edtPhoneNumber;
    private TextView tvLogin;
    private TextView tvForgetPwd;
    private TextView tvRegister;
    private ImageView ivLoginWx;
    private ImageView ivLoginQQ;
    /**
     * Filled by checkInput just before a login request and read when the request parameters are
     * built.
     */
    private String mPassWord;
    private String mPhoneNumber;

    private CheckBox cbRegisterLicence;
    private TextView tvServiceProtocol;
    private TextView tvPrivacyPolicy;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView() {
        super.initView();
        ivBack = (ImageView) findViewById(R.id.iv_back);
        edtPhoneNumber = (CustomClearEdtitText) findViewById(R.id.edt_phone_number);
        edtPassWord = (CustomClearEdtitText) findViewById(R.id.edt_password);
        tvLogin = (TextView) findViewById(R.id.tv_login);
        tvRegister = (TextView) findViewById(R.id.tv_register);
        tvForgetPwd = (TextView) findViewById(R.id.tv_forget_pwd);
        ivLoginWx = (ImageView) findViewById(R.id.iv_login_wx);
        ivLoginQQ = (ImageView) findViewById(R.id.iv_login_qq);
        // Limits the phone field's keyboard to numeric input. The format check is still done by
        // isMobileNO.
        edtPhoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);

        cbRegisterLicence = (CheckBox) findViewById(R.id.cb_register_licence);
        tvServiceProtocol = (TextView) findViewById(R.id.tv_service_protocol);
        tvPrivacyPolicy = (TextView) findViewById(R.id.tv_privacy_policy);
        // Starts ticked, so until the user unticks it only the phone and password fields decide
        // the button colour.
        cbRegisterLicence.setChecked(true);
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForgetPwd.setOnClickListener(this);
        ivLoginWx.setOnClickListener(this);
        ivLoginQQ.setOnClickListener(this);
        edtPhoneNumber.setOnTextChangedListener(this);
        edtPassWord.setOnTextChangedListener(this);
        cbRegisterLicence.setOnCheckedChangeListener(this);
        tvServiceProtocol.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_login) {
            requestLoginByPhone();
        } else if (id == R.id.tv_register) {
            // Register and forgot-password open the same activity, told apart by the mode string,
            // with request code 100.
            RegisterActivity.launchActivity(this, "register", 100);
        } else if (id == R.id.tv_forget_pwd) {
            RegisterActivity.launchActivity(this, "forgetPwd", 100);
        } else if (id == R.id.tv_service_protocol || id == R.id.tv_privacy_policy) {
            startActivity(new Intent(this, RegisterProtocolActivity.class));
        }
    }

    /**
     * Called by both text fields and by the checkbox listener. It re-reads all three inputs each
     * time, so the colour reflects their combined state whichever one changed.
     */
    @Override
    public void onTextChanged() {
        String phoneNumber = edtPhoneNumber.getText().toString().trim();
        String pwd = edtPassWord.getText().toString().trim();
        boolean isCheckedLicence = cbRegisterLicence.isChecked();
        if (!TextUtils.isEmpty(phoneNumber) && isCheckedLicence && !TextUtils.isEmpty(pwd)) {
            tvLogin.setBackgroundResource(R.drawable.bg_round_rect_red);
        } else {
            tvLogin.setBackgroundResource(R.drawable.bg_round_rect_blue);
        }
    }


    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast appears: empty
     * phone, bad format, empty password, then unticked licence.
     */
    private boolean checkInput() {
        boolean isPass = false;
        mPhoneNumber = edtPhoneNumber.getText().toString().trim();
        mPassWord = edtPassWord.getText().toString().trim();
        if (TextUtils.isEmpty(mPhoneNumber)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!isMobileNO(mPhoneNumber)) {
            Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mPassWord)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!cbRegisterLicence.isChecked()) {
            Toast.makeText(this, "请同意协议", Toast.LENGTH_SHORT).show();
        } else {
            isPass = true;
        }
        return isPass;
    }


    /**
     * Accepts exactly 11 digits where the first is 1 and the second is 3 to 9. For example
     * "13000000000" passes, while "12000000000" (second digit 2) and the 10-digit "1300000000"
     * fail. Empty or null input returns false before the regex runs.
     */
    public static boolean isMobileNO(String mobileNums) {
        /**
         * 判断字符串是否符合手机号码格式
         */
        String telRegex = "^1[3-9]\\d{9}$";
        if (TextUtils.isEmpty(mobileNums)) return false;
        else return mobileNums.matches(telRegex);
    }


    private void requestLoginByPhone() {
        if (checkInput()) {
            Map<String, String> params = new HashMap<>();
            params.put("app_id", KidApplication.getInstance().getAppModel().getAppId());
            params.put("channel_id", KidApplication.getInstance().getAppModel().getChannelIdFromMeta(this));
            params.put("phone", mPhoneNumber);
            // The password is sent as the result of CommonUtils.encodeByMD5, not as typed.
            params.put("password", CommonUtils.encodeByMD5(mPassWord));
            params.put("operation", "login");

            FlowApplication.getInstance().getLoginApiService()
                    .loginByPhone(params)
                    .enqueue(new Callback<ResultBean<UserBean>>() {
                        @Override
                        public void onResponse(Call<ResultBean<UserBean>> call, Response<ResultBean<UserBean>> response) {
                            ResultBean<UserBean> resultBean = response.body();
                            if (resultBean != null && resultBean.status == ResultBean.SUCCESS) {
                                UserBean userBean = resultBean.data;
                                // Success is not handled here. The user is posted on EventBus and
                                // picked up by onLoginCompleted, which needs this activity to be
                                // registered.
                                EventBus.getDefault().post(userBean);
                            } else {
                                // A rejection with no msg, or a null body, fails silently and
                                // leaves the page open.
                                if (resultBean != null && resultBean.msg != null) {
                                    ToastUtils.showToast(resultBean.msg);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResultBean<UserBean>> call, Throwable t) {
                            // A transport failure is only logged, with no message shown to the
                            // user.
                            Log.e(TAG, "onFailure: " + t.getMessage());
                        }

                    });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration happens on start, so the subscriber is in place before a login can be
        // triggered from the visible screen.
        registerEventBus(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterEventBus(this);
    }

    /**
     * Saves the user and sets result code 101 before the profile request, so the caller sees a
     * login even if the profile query fails.
     */
    @Subscribe
    public void onLoginCompleted(UserBean userBean) {
        UserUtil.saveUserInfo(userBean);
        setResult(101);
        queryBabyInfo(userBean);

    }

    private void queryBabyInfo(UserBean userBean) {
        HashMap<String, String> params = new HashMap<>();
        params.put("uid", userBean.uid);
        FlowApplication.getInstance().getLoginApiService()
                .queryBabyInfo(params)
                .enqueue(new Callback<ResultBean<BabyInfoBean>>() {
                    @Override
                    public void onResponse(Call<ResultBean<BabyInfoBean>> call, Response<ResultBean<BabyInfoBean>> response) {
                        ResultBean<BabyInfoBean> resultBean = response.body();
                        if (resultBean != null && resultBean.status == ResultBean.SUCCESS) {
                            BabyInfoBean babyInfoBean = resultBean.data;
                            // The profile is saved and also posted on EventBus for other
                            // subscribers.
                            BabyInfoUtil.saveBabyInfo(babyInfoBean);
                            EventBus.getDefault().post(babyInfoBean);
                        } else {
                            if (resultBean != null && resultBean.msg != null) {
                                ToastUtils.showToast(resultBean.msg);
                            }
                        }
                        // The activity finishes after any response, successful or not, so a failed
                        // profile lookup does not keep the user on the login screen.
                        finish();
                    }

                    @Override
                    public void onFailure(Call<ResultBean<BabyInfoBean>> call, Throwable t) {
                        finish();
                    }
                });
    }

    @Override
    protected void setStatusBar() {

        StatusBarUtil.setLightMode(this);
        // Uses a white status bar with light mode, which presumably selects dark icons so they
        // stay visible on it.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ticking or unticking the licence re-runs the same colour check as typing.
        onTextChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.resumeAndPageStart(this, "登录页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.pauseAndPageEnd(this, "登录页");

    }
}
