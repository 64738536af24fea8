/*
 * Builder, PreAgentWeb and Impl all act on the one WebView chosen in createAgentWeb(). Calls go
 * with(), then the setters, then createAgentWeb() (which needs setAgentWebParent first), then
 * ready(), then go().
 */
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for AgentWeb 4.0 (not served): the builder chain puts a WebView (the given one or a new one) into the given
 * parent, with JavaScript and DOM storage on and the given clients; it loads urls, goes back and follows the activity's
 * lifecycle. No progress indicator is drawn.
 */
public class AgentWeb {

    public enum SecurityType {
        STRICT_CHECK
    }

    private Activity mActivity;
    private WebView mWebView;
    private Impl mImpl = new Impl();

    private AgentWeb(Activity activity, WebView webView) {
        mActivity = activity;
        mWebView = webView;
    }

    public static AgentBuilder with(Activity activity) {
        return new AgentBuilder(activity);
    }

    public IUrlLoader getUrlLoader() {
        return mImpl;
    }

    public WebCreator getWebCreator() {
        return mImpl;
    }

    public WebLifeCycle getWebLifeCycle() {
        return mImpl;
    }

    public boolean back() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public static class AgentBuilder {
        private Activity mActivity;
        private ViewGroup mParent;
        private ViewGroup.LayoutParams mLayoutParams;
        private WebViewClient mWebViewClient;
        private WebChromeClient mWebChromeClient;
        private WebView mWebView;
        private boolean mAskOpenOtherPage;

        AgentBuilder(Activity activity) {
            mActivity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            mParent = parent;
            mLayoutParams = layoutParams;
            return this;
        }

        /**
         * Does nothing here, as no indicator is ever drawn; in AgentWeb it hides the default
         * progress bar.
         */
        public AgentBuilder closeIndicator() {
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient webViewClient) {
            mWebViewClient = webViewClient;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient webChromeClient) {
            mWebChromeClient = webChromeClient;
            return this;
        }

        public AgentBuilder setWebView(WebView webView) {
            mWebView = webView;
            return this;
        }

        /** The checks of STRICT_CHECK concern javascript interfaces on Android below 4.2 only: nothing to do here. */
        public AgentBuilder setSecurityType(SecurityType type) {
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays openOtherPageWays) {
            mAskOpenOtherPage = openOtherPageWays == DefaultWebClient.OpenOtherPageWays.ASK;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            WebView webView = mWebView != null ? mWebView : new WebView(mActivity);
            mParent.addView(webView, mLayoutParams);
            return new PreAgentWeb(new AgentWeb(mActivity, webView), this);
        }
    }

    public static class PreAgentWeb {
        private AgentWeb mAgentWeb;
        private AgentBuilder mBuilder;

        PreAgentWeb(AgentWeb agentWeb, AgentBuilder builder) {
            mAgentWeb = agentWeb;
            mBuilder = builder;
        }

        @SuppressLint("SetJavaScriptEnabled")
        public PreAgentWeb ready() {
            WebView webView = mAgentWeb.mWebView;
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setDomStorageEnabled(true);
            webView.setWebViewClient(mBuilder.mAskOpenOtherPage
                    ? new DefaultWebClient(mAgentWeb.mActivity, mBuilder.mWebViewClient) : mBuilder.mWebViewClient);
            webView.setWebChromeClient(mBuilder.mWebChromeClient);
            return this;
        }

        /**
         * Loads nothing for a null or empty url and does not call ready() itself, so the settings
         * and clients apply only if ready() ran first.
         */
        public AgentWeb go(String url) {
            if (!TextUtils.isEmpty(url)) {
                mAgentWeb.getUrlLoader().loadUrl(url);
            }
            return mAgentWeb;
        }
    }

    private class Impl implements IUrlLoader, WebCreator, WebLifeCycle {

        @Override
        public void loadUrl(String url) {
            mWebView.loadUrl(url);
        }

        @Override
        public WebView getWebView() {
            return mWebView;
        }

        @Override
        public void onResume() {
            mWebView.onResume();
            mWebView.resumeTimers();
        }

        @Override
        public void onPause() {
            mWebView.onPause();
            mWebView.pauseTimers();
        }

        @Override
        public void onDestroy() {
            mWebView.stopLoading();
            if (mWebView.getParent() instanceof ViewGroup) {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            }
            mWebView.destroy();
        }
    }
}
