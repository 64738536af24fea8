/*
 * Passes http(s) navigation and three page callbacks to the caller's client; other WebViewClient
 * callbacks keep the platform defaults.
 */
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for AgentWeb 4.0 DefaultWebClient (not served): wraps the caller's WebViewClient; a link to another app
 * (any scheme but http/https) is not loaded into the page: with ASK the user is asked first, then the app is opened.
 */
public class DefaultWebClient extends WebViewClient {

    public enum OpenOtherPageWays {
        ASK
    }

    private Activity mActivity;
    private WebViewClient mDelegate;

    DefaultWebClient(Activity activity, WebViewClient delegate) {
        mActivity = activity;
        mDelegate = delegate;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        String scheme = Uri.parse(url).getScheme();
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return mDelegate.shouldOverrideUrlLoading(view, url);
        }
        // Any other scheme, tel: included, gets this dialog, and returning true keeps the WebView
        // from loading it either way.
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        new AlertDialog.Builder(mActivity)
                .setMessage("是否允许页面打开其他应用？")
                .setNegativeButton("取消", null)
                .setPositiveButton("打开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            mActivity.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }).show();
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        mDelegate.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        mDelegate.onPageFinished(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        mDelegate.onReceivedError(view, request, error);
    }
}
