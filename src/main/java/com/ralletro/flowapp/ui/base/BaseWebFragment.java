/*
 * Fragment whose page is a single WebView with JavaScript and DOM storage enabled. The WebView is
 * built in initView and added beneath the default layout. The lazy-load hook is empty, so
 * subclasses load pages themselves through loadUrl, and the WebView is destroyed with the
 * fragment.
 */
package com.ralletro.flowapp.ui.base;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralletro.flowapp.R;

/**
 * 只有一个 WebView 的页面
 */
public abstract class BaseWebFragment extends BaseFragment {

    protected WebView mWebView;

    @Override
    protected int getContentViewId() {
        return R.layout.segment_page_default;
    }

    @Override
    public void initView(View root) {
        super.initView(root);
        // mActivity is set in onAttach, which runs before onCreateView calls initView.
        mWebView = new WebView(mActivity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // getWebViewClient is called once, here. Adding the WebView at index 0 puts it beneath the
        // other children, so the state views stay on top.
        mWebView.setWebViewClient(getWebViewClient());
        ((ViewGroup) root).addView(mWebView, 0, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected WebViewClient getWebViewClient() {
        return new WebViewClient();
    }

    @Override
    protected void loadData() {
    }

    /**
     * Works only after initView has created mWebView.
     */
    protected void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            mWebView.destroy();
        }
    }
}
