/*
 * Shows the user agreement as a web page inside the app, with a back button that closes the
 * screen. initData and initListener use the views that initView looks up, so initView must run
 * before them. Analytics is told the page starts on resume and ends on pause.
 */
package com.evtetor.ui.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetor.R;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.AnalyticsUtil;
import com.ralletro.flowapp.utils.ResourceUtils;

public class RegisterProtocolActivity extends BaseActivity {
    private ImageView ivBack;
    private TextView tvNavTitle;
    private WebView webView;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_register_protocol;
    }

    @Override
    public void initView() {
        super.initView();

        ivBack = findViewById(R.id.iv_back);
        tvNavTitle = findViewById(R.id.tv_nav_title);
        webView = (WebView) findViewById(R.id.webView);
        //支持js
        webView.getSettings().setJavaScriptEnabled(true);
    }

    @Override
    public void initData() {
        super.initData();

        tvNavTitle.setText("用户协议");

        String baseUrl = "http://app.kidagreement.example/kid/generalAgreement.html?title=";
        // The app name is appended as is after "title=", so the page gets it as its title
        // parameter.
        String appName = ResourceUtils.getString(R.string.app_name);

        String url = baseUrl + appName;

        webView.loadUrl(url);
    }

    @Override
    public void initListener() {
        super.initListener();

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing this activity returns to the screen beneath it in the back stack.
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.resumeAndPageStart(this, "注册协议");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // This uses the same label as onResume so the start and end events pair up.
        AnalyticsUtil.pauseAndPageEnd(this, "注册协议");
    }
}
