/*
 * Shows a web page in the inherited web view and shows a play button only while the page URL
 * matches a regex read from app config. Between onStart and onStop, web page events from the event
 * bus show or hide the button. A click checks the web view's current URL again and opens
 * PlayVideoActivity with that URL and the page title. The regex is fetched on first use and cached
 * in a field.
 */
package com.ralletro.flowapp.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.ralletro.flowapp.R;
import com.ralletro.flowapp.listener.event.WebPageEvent;
import com.ralletro.flowapp.ui.base.BaseWebActivity;
import com.ralletro.flowapp.utils.AppConfigUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WebPageActivity extends BaseWebActivity implements View.OnClickListener {

    String mUrl;
    Button mBtnPlay;

    /**
     * Cached regex; it stays null when the config lookup fails, so the next call tries the lookup
     * again.
     */
    private String urlRegex;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_web_page;
    }

    @Override
    public void initView() {
        super.initView();
        mBtnPlay = findViewById(R.id.btn_play);
    }

    @Override
    public void initListener() {
        super.initListener();
        mBtnPlay.setOnClickListener(this);
    }

    @Override
    protected void setStatusBar() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with the unregister in onStop, so events arrive only while the activity is
        // started.
        registerEventBus(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        unregisterEventBus(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebPageEvent(WebPageEvent event) {
        // Only event type 1 carries a URL to check; other event types are ignored.
        if(event.getEventType() == 1) {
            String currentUrl = event.getUrl();
            String regex = getUrlRegex();
            // With no regex configured, the button keeps whatever visibility it already had.
            if(TextUtils.isEmpty(regex)) {
                return;
            }
            if (currentUrl.matches(regex)) {
                mBtnPlay.setVisibility(View.VISIBLE);
            } else {
                mBtnPlay.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if(id == R.id.btn_play) {
            String regex = getUrlRegex();
            String currentUrl = mAgentWeb.getWebCreator().getWebView().getUrl();
            String currentTitle = mAgentWeb.getWebCreator().getWebView().getTitle();
            // The URL is matched again here, since the web view may have navigated after the last
            // event set the button.
            if (currentUrl.matches(regex)) {
                Intent intent = new Intent(this, PlayVideoActivity.class);
                intent.putExtra("videoUrl", currentUrl);
                intent.putExtra("videoTitle", currentTitle);
                startActivity(intent);
            }
        }
    }

    private String getUrlRegex() {
        if (this.urlRegex != null) {
            return this.urlRegex;
        } else {
            try {
                // A missing key or any other failure in the lookup is swallowed and leaves
                // urlRegex null.
                this.urlRegex = AppConfigUtils.getJSONObject()
                        .getJSONObject("app_config")
                        .getJSONObject("ex_data")
                        .getString("xy_play_regex");
            } catch (Exception ignore) {
            }
            return this.urlRegex;
        }
    }
}
