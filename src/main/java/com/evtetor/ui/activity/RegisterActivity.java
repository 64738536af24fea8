/*
 * Drives a phone-number screen with two modes, chosen by the "pageTag" extra: registering a new
 * account or resetting a password. initData hides the unused password row and sets the title, and
 * onTextChanged and onCheckedChanged recolour the submit button as the form fills in. Requesting a
 * code checks the number's format, and in register mode first asks the server whether the number
 * is already registered. It then disables the code button for a 60-second countdown and calls
 * getPhoneCode. Submitting runs registerCheckInput, which stores the trimmed inputs in fields,
 * then calls loginByPhone; on success it posts the returned UserBean on the default EventBus and
 * closes.
 */
package com.evtetor.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtetor.KidApplication;
import com.evtetor.R;
import com.evtetor.widget.CustomClearEdtitText;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.model.bean.RegisterBean;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.model.bean.UserBean;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.AnalyticsUtil;
import com.ralletro.flowapp.utils.CommonUtils;
import com.ralletro.flowapp.utils.StatusBarUtil;
import com.ralletro.flowapp.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens to its own clicks, to text changes in the four CustomClearEdtitText fields and to the
 * licence checkbox, so all of them are handled here.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,
        CustomClearEdtitText.OnTextChangedListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = RegisterActivity.class.getSimpleName();

    private ImageView ivBack;
    private TextView tvPageName;

    private CustomClearEdtitText edtPhoneNumber;
    private CustomClearEdtitText edtPassWord;
    private CustomClearEdtitText edtVerifyCode;
    private CustomClearEdtitText edtNewPassWord;
    private TextView tvVerifyCode;

    private LinearLayout llPwd;
    private LinearLayout llNewPwd;
    private TextView tvForgetPwd;

    private TextView tvLogin;

    private LinearLayout llProtocol;
    private CheckBox cbRegisterLicence;
    private TextView tvServiceProtocol;
    private TextView tvPrivacyPolicy;

    private ImageView ivLoginQQ;
    private ImageView ivLoginWx;

    private TextView tvRegister;

    /**
     * Holds "register" or "forgetPwd" from the launch intent. Any other value, including null,
     * matches none of the branches, so the layout is left as inflated and the code and submit
     * buttons do nothing.
     */
    private String mPageTag;

    /**
     * Built in initData, so setGetVerifyBtnEnable guards against null in case it is called
     * earlier.
     */
    private CountDownTimer mCountDownTimer;

    /**
     * These four fields are filled only by registerCheckInput and read by requestLogin right after
     * it succeeds.
     */
    private String mPhoneNumber;
    private String mPassWord;
    private String mNewPwd;
    private String mVerifyCode;

    /**
     * The pageTag extra is what initData reads to pick the mode; requestCode is passed straight to
     * startActivityForResult.
     */
    public static void launchActivity(Activity from, String pageTag, int requestCode) {
        Intent intent = new Intent(from, RegisterActivity.class);
        intent.putExtra("pageTag", pageTag);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    public void initView() {
        super.initView();

        ivBack = findViewById(R.id.iv_back);
        tvPageName = findViewById(R.id.tv_page_name);

        edtPhoneNumber = findViewById(R.id.edt_phone_number);
        edtPassWord = findViewById(R.id.edt_password);
        edtVerifyCode = findViewById(R.id.edt_verify_code);
        edtNewPassWord = findViewById(R.id.edt_new_password);
        tvVerifyCode = findViewById(R.id.tv_verify_code);

        llPwd = findViewById(R.id.ll_pwd);
        llNewPwd = findViewById(R.id.ll_new_pwd);

        tvLogin = findViewById(R.id.tv_login);

        llProtocol = findViewById(R.id.ll_protocol);
        cbRegisterLicence = findViewById(R.id.cb_register_licence);
        tvServiceProtocol = findViewById(R.id.tv_service_protocol);
        tvPrivacyPolicy = findViewById(R.id.tv_privacy_policy);

        // Number input type on the phone and code fields brings up a numeric keyboard.
        edtPhoneNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtVerifyCode.setInputType(InputType.TYPE_CLASS_NUMBER);
    }

    @Override
    public void initData() {
        mPageTag = getIntent().getStringExtra("pageTag");

        // Register mode hides the new-password row, and forgetPwd mode hides the password row, so
        // each mode shows exactly one password field.
        if (TextUtils.equals(mPageTag, "register")) {
            llNewPwd.setVisibility(View.GONE);
            tvPageName.setText(getResources().getString(R.string.login_register));
            tvLogin.setText("立即注册");

        } else if (TextUtils.equals(mPageTag, "forgetPwd")) {
            llPwd.setVisibility(View.GONE);
            tvPageName.setText(getResources().getString(R.string.login_find_password));
            tvLogin.setText("完成");
        }

        // Counts down 60000 ms in 1000 ms ticks. Each tick shows whole seconds left, so 45300 ms
        // remaining is shown as 45.
        mCountDownTimer = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                tvVerifyCode.setText("重新获取( " + millisUntilFinished / 1000 + " )");
            }

            @Override
            public void onFinish() {
                // Turning the button back on restores its label and colour; the cancel it performs
                // is harmless once the timer has finished.
                setGetVerifyBtnEnable(true);
            }
        };

        // The licence starts out checked, so the submit colour depends only on the text fields
        // until the user unticks it.
        cbRegisterLicence.setChecked(true);
    }

    @Override
    public void initListener() {
        ivBack.setOnClickListener(this);

        edtPassWord.setOnTextChangedListener(this);
        edtPhoneNumber.setOnTextChangedListener(this);
        edtNewPassWord.setOnTextChangedListener(this);
        edtVerifyCode.setOnTextChangedListener(this);

        tvVerifyCode.setOnClickListener(this);
        tvLogin.setOnClickListener(this);

        cbRegisterLicence.setOnCheckedChangeListener(this);
        tvServiceProtocol.setOnClickListener(this);
        tvPrivacyPolicy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.tv_verify_code:
                // The mode is turned into the server's operation name: "register" stays
                // "register", and "forgetPwd" becomes "update".
                if (TextUtils.equals(mPageTag, "register")) {
                    getVerifyCode("register");
                } else if (TextUtils.equals(mPageTag, "forgetPwd")) {
                    getVerifyCode("update");
                }

                // Moves the cursor to the code field even when the number was rejected.
                edtVerifyCode.requestFocus();

                break;

            case R.id.tv_login:
                if (TextUtils.equals(mPageTag, "register")) {
                    requestLogin("register");
                } else if (TextUtils.equals(mPageTag, "forgetPwd")) {
                    requestLogin("update");
                }
                break;

            // Both links open the same RegisterProtocolActivity.
            case R.id.tv_service_protocol:
            case R.id.tv_privacy_policy:
                startActivity(new Intent(this, RegisterProtocolActivity.class));
                break;
        }
    }

    /**
     * The server's answer arrives later in a callback, so the boolean returned here never reflects
     * it; the return value is always false.
     */
    private boolean checkIsRegister(String phoneNumber, String operation) {

        Map<String, String> params = new HashMap<>();
        params.put("app_id", KidApplication.getInstance().getAppModel().getAppId());
        params.put("phone", phoneNumber);
        FlowApplication.getInstance()
                .getLoginApiService()
                .checkPhoneIsRegister(params)
                .enqueue(new Callback<ResultBean<RegisterBean>>() {

                    @Override
                    public void onResponse(Call<ResultBean<RegisterBean>> call, Response<ResultBean<RegisterBean>> response) {

                        ResultBean<RegisterBean> resultBean = response.body();
                        if (resultBean != null && resultBean.status == ResultBean.SUCCESS) {
                            RegisterBean registerBean = resultBean.data;
                            // An already registered number only shows the server's message, and no
                            // code is sent. Otherwise the button is locked and the countdown
                            // starts before the code request goes out.
                            if (registerBean.isregister) {
                                ToastUtils.showToast(resultBean.msg);
                            } else {
                                setGetVerifyBtnEnable(false);
                                mCountDownTimer.start();

                                requestVerifyCode(phoneNumber, operation);
                            }
                        } else if (resultBean != null) {
                            ToastUtils.showToast(resultBean.msg);
                        }

                    }

                    @Override
                    public void onFailure(Call<ResultBean<RegisterBean>> call, Throwable throwable) {
                        Log.e(TAG, "onFailure: " + throwable.getMessage());
                    }
                });

        return false;
    }

    /**
     * Only changes the submit button's background, blue while something is missing and red when
     * the form is complete; the button stays clickable either way, and registerCheckInput is what
     * actually blocks bad input. The licence checkbox counts in both modes.
     */
    @Override
    public void onTextChanged() {
        String phoneNumber = edtPhoneNumber.getText().toString().trim();
        String pwd = edtPassWord.getText().toString().trim();
        String newPwd = edtNewPassWord.getText().toString().trim();
        boolean isCheckedLicence = cbRegisterLicence.isChecked();
        String verifyCode = edtVerifyCode.getText().toString().trim();

        if (TextUtils.equals(mPageTag, "register")) {
            if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(pwd) ||
                    !isCheckedLicence || TextUtils.isEmpty(verifyCode)) {
                tvLogin.setBackgroundResource(R.drawable.bg_round_rect_blue);
            } else {
                tvLogin.setBackgroundResource(R.drawable.bg_round_rect_red);
            }
        } else if (TextUtils.equals(mPageTag, "forgetPwd")) {
            if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(newPwd) ||
                    !isCheckedLicence || TextUtils.isEmpty(verifyCode)) {
                tvLogin.setBackgroundResource(R.drawable.bg_round_rect_blue);
            } else {
                tvLogin.setBackgroundResource(R.drawable.bg_round_rect_red);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking or unchecking the licence affects completeness, so it reuses the same
        // recolouring.
        onTextChanged();
    }

    private void getVerifyCode(String operation) {
        String phoneNumber = edtPhoneNumber.getText().toString().trim();
        // For example, "13812345678" passes on to the request, while "1381234567" (10 digits) only
        // shows a toast.
        if (isMobileNO(phoneNumber)) {
            if (operation.equals("register")) {
                checkIsRegister(phoneNumber, operation);
            } else {
                setGetVerifyBtnEnable(false);
                mCountDownTimer.start();

                requestVerifyCode(phoneNumber, operation);
            }
        } else {
            ToastUtils.showToast("请输入有效手机号");
        }
    }

    /**
     * Disabling only makes the view unclickable and grey; the label is then driven by the timer's
     * onTick. Enabling cancels any running countdown and resets label and colour.
     */
    private void setGetVerifyBtnEnable(boolean isEnable) {
        if (isEnable) {
            if (mCountDownTimer != null) {
                mCountDownTimer.cancel();
            }

            tvVerifyCode.setClickable(true);
            tvVerifyCode.setText(getString(R.string.get_verify_code));
            tvVerifyCode.setTextColor(getResources().getColor(R.color.colorTheme));
        } else {
            tvVerifyCode.setClickable(false);
            tvVerifyCode.setTextColor(getResources().getColor(R.color.grey));
        }

    }

    /**
     * A successful response is silent. A failed request does not stop the countdown that was
     * already started, so the user waits until it ends to try again.
     */
    private void requestVerifyCode(String phoneNumber, String operation) {
        Map<String, String> params = new HashMap<>();
        params.put("app_id", KidApplication.getInstance().getAppModel().getAppId());
        params.put("phone", phoneNumber);
        params.put("operation", operation);
        FlowApplication.getInstance()
                .getLoginApiService()
                .getPhoneCode(params)
                .enqueue(new Callback<ResultBean<Object>>() {
                    @Override
                    public void onResponse(Call<ResultBean<Object>> call, Response<ResultBean<Object>> response) {
                        Log.e(TAG, "requestVerifyCode: " + response.toString());
                        ResultBean<Object> resultBean = response.body();
                        if (resultBean != null && resultBean.status != ResultBean.SUCCESS) {
                            ToastUtils.showToast(resultBean.msg);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean<Object>> call, Throwable throwable) {
                        Log.e(TAG, "onFailure: " + throwable.getMessage());
                    }
                });
    }

    /**
     * The password sent depends on the mode, and it is passed through CommonUtils.encodeByMD5
     * rather than sent as typed. The registerCheckInput call must come first because it fills the
     * m-prefixed fields used below.
     */
    private void requestLogin(String operation) {
        if (registerCheckInput()) {
            Map<String, String> params = new HashMap<>();
            if (TextUtils.equals(mPageTag, "register")) {
                params.put("password", CommonUtils.encodeByMD5(mPassWord));
            } else if (TextUtils.equals(mPageTag, "forgetPwd")) {
                params.put("password", CommonUtils.encodeByMD5(mNewPwd));
            }
            params.put("app_id", KidApplication.getInstance().getAppModel().getAppId());
            // The channel id is read from metadata through the app model, with this activity as
            // context.
            params.put("channel_id", KidApplication.getInstance().getAppModel().getChannelIdFromMeta(this));
            params.put("phone", mPhoneNumber);
            params.put("code", mVerifyCode);
            params.put("operation", operation);
            FlowApplication.getInstance()
                    .getLoginApiService()
                    .loginByPhone(params)
                    .enqueue(new Callback<ResultBean<UserBean>>() {
                        @Override
                        public void onResponse(Call<ResultBean<UserBean>> call, Response<ResultBean<UserBean>> response) {
                            ResultBean<UserBean> resultBean = response.body();
                            if (resultBean != null && resultBean.status == ResultBean.SUCCESS) {
                                UserBean userBean = resultBean.data;
                                // Whoever subscribes to UserBean on the default bus gets the
                                // signed-in user; the screen then closes.
                                EventBus.getDefault().post(userBean);
                                finish();
                            } else {
                                // An error with no message, and a network failure, leave the
                                // screen open with nothing shown to the user.
                                if (resultBean != null && resultBean.msg != null) {
                                    ToastUtils.showToast(resultBean.msg);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResultBean<UserBean>> call, Throwable throwable) {
                            Log.e(TAG, "onFailure: " + throwable.getMessage());
                        }
                    });
        }
    }

    /**
     * Checks the inputs in a fixed order and toasts only the first failure: empty phone, bad phone
     * format, empty password (register), empty code, empty new password (forgetPwd), then an
     * unchecked licence. True only when every check passes.
     */
    private boolean registerCheckInput() {
        boolean isValid = false;

        mPhoneNumber = edtPhoneNumber.getText().toString().trim();
        mPassWord = edtPassWord.getText().toString().trim();
        mVerifyCode = edtVerifyCode.getText().toString().trim();
        mNewPwd = edtNewPassWord.getText().toString().trim();

        if (TextUtils.isEmpty(mPhoneNumber)) {
            Toast.makeText(this, "手机号不能为空", Toast.LENGTH_SHORT).show();
        } else if (!isMobileNO(mPhoneNumber)) {
            Toast.makeText(this, "手机号格式错误", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.equals(mPageTag, "register") && TextUtils.isEmpty(mPassWord)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mVerifyCode)) {
            Toast.makeText(this, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.equals(mPageTag, "forgetPwd") && TextUtils.isEmpty(mNewPwd)) {
            Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (!cbRegisterLicence.isChecked()) {
            Toast.makeText(this, "请同意协议", Toast.LENGTH_SHORT).show();
        } else {
            isValid = true;
        }

        return isValid;
    }

    /**
     * 方法描述：判断是否是一个中国的手机号码<br>
     *
     * @param mobileNums
     * @return boolean
     */
    public static boolean isMobileNO(String mobileNums) {
        // Matches exactly 11 digits, starting with 1 and then a digit from 3 to 9. "13912345678"
        // matches, and "12912345678" fails on the second digit.
        String telRegex = "^1[3-9]\\d{9}$";
        // Null and empty input return false before the regex runs.
        if (TextUtils.isEmpty(mobileNums)) return false;
        else return mobileNums.matches(telRegex);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setLightMode(this);
        // White status bar with light mode, so the status icons are drawn dark on a white
        // background.
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the analytics page on resume; onPause ends it under the same page name, so the
        // two calls pair up.
        AnalyticsUtil.resumeAndPageStart(this, "注册");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.pauseAndPageEnd(this, "注册");
    }
}
