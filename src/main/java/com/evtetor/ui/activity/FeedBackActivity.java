/*
 * Collects a feedback message and a contact string and submits them with the app id through the
 * shared API service. It closes itself once the server reports success. Text watchers on both
 * fields recolour the send button as the user types. The button stays clickable whatever its
 * colour: checkInput re-reads and validates the fields on every send. Toasts report empty fields,
 * transport failures and server rejections.
 */
package com.evtetor.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetor.KidApplication;
import com.evtetor.R;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.AnalyticsUtil;
import com.ralletro.flowapp.utils.ToastUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FeedBackActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    private static final String TAG = FeedBackActivity.class.getSimpleName();

    private ImageView ivBack;
    private TextView tvTitle;
    private EditText edtContact;
    private EditText edtContent;
    private TextView tvSend;
    /**
     * Both the text watcher and checkInput overwrite these with the trimmed field text, so
     * sendFeedBack always sends the values read at the moment of the click.
     */
    private String mContact;
    private String mContent;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_feedback;
    }

    public void initView() {
        super.initView();
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_nav_title);
        edtContact = (EditText) findViewById(R.id.edt_feedback_contact);
        edtContent = (EditText) findViewById(R.id.edt_feedback_content);
        tvSend = (TextView) findViewById(R.id.tv_send);

    }

    public void initListener() {
        super.initListener();
        ivBack.setOnClickListener(this);
        tvSend.setOnClickListener(this);
        // Each field runs the same updateButtonState, so typing in either one re-evaluates both.
        edtContent.addTextChangedListener(this);
        edtContact.addTextChangedListener(this);
    }

    public void initData() {
        super.initData();
        tvTitle.setText("建议反馈");
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_send) {
            sendFeedBack();
        }
    }

    /**
     * The request is sent only after checkInput passes and has refreshed mContent and mContact.
     * The call is asynchronous and its result arrives in the callback below.
     */
    private void sendFeedBack() {
        if (checkInput()) {
            String appId = KidApplication.getInstance().getAppModel().getAppId();
            FlowApplication.getInstance().apiService()
                    .sendFeedBack(appId,mContent,mContact)
                    .enqueue(new Callback<ResultBean<Object>>() {
                        @Override
                        public void onResponse(Call<ResultBean<Object>> call, Response<ResultBean<Object>> response) {
                            // A response with no body is treated like a network failure. A SUCCESS
                            // status closes the page. Any other status shows the server's msg.
                            ResultBean resultBean = response.body();
                            if (resultBean == null) {
                                ToastUtils.showToast("提交失败");
                            } else if (resultBean.status == ResultBean.SUCCESS) {
                                ToastUtils.showToast("提交成功");
                                finish();
                            } else {
                                ToastUtils.showToast(resultBean.msg);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResultBean<Object>> call, Throwable t) {
                            ToastUtils.showToast("提交失败");
                        }
                    });
        }
    }

    /**
     * Content is checked before contact, so a form with both fields empty reports only the missing
     * feedback text. Whitespace-only input trims to empty and fails.
     */
    private boolean checkInput() {
        boolean isPass = false;
        mContact = edtContact.getText().toString().trim();
        mContent = edtContent.getText().toString().trim();
        if (TextUtils.isEmpty(mContent)) {
            ToastUtils.showToast("请输入建议反馈");
        } else if (TextUtils.isEmpty(mContact)) {
            ToastUtils.showToast("请输入联系方式");
        } else {
            isPass = true;
        }
        return isPass;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateButtonState();
    }

    private void updateButtonState() {
        mContact = edtContact.getText().toString().trim();
        mContent = edtContent.getText().toString().trim();
        // Red only when both trimmed fields are non-empty; for example "ok" plus "   " is still
        // blue.
        if (!TextUtils.isEmpty(mContent) && !TextUtils.isEmpty(mContact)) {
            tvSend.setBackgroundResource(R.drawable.bg_round_rect_red);
        } else {
            tvSend.setBackgroundResource(R.drawable.bg_round_rect_blue);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same page label is passed to the pause call below, so page start and end events pair
        // up.
        AnalyticsUtil.resumeAndPageStart(this, "反馈页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.pauseAndPageEnd(this, "反馈页");
    }
}
