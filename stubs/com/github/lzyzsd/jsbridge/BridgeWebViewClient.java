package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for lzyzsd JsBridge 1.0.x BridgeWebViewClient (not served): a plain WebViewClient that puts
 * window.WebViewJavascriptBridge into every loaded page of its BridgeWebView.
 */
public class BridgeWebViewClient extends WebViewClient {

    private BridgeWebView mWebView;

    public BridgeWebViewClient(BridgeWebView webView) {
        mWebView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        mWebView.evaluateJavascript(BridgeWebView.BRIDGE_JS, null);
    }
}
