/*
 * Shows one web page inside a BaseWebFragment, taking the URL from the "url" argument. Tapped
 * links and image links open in a new WebPageActivity instead of this view; all other navigation
 * goes to the default WebViewClient behavior.
 */
package com.ralletro.flowapp.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralletro.flowapp.ui.activity.WebPageActivity;
import com.ralletro.flowapp.ui.base.BaseWebFragment;

public class WebPageFragment extends BaseWebFragment {

    protected static final String KEY_URL = "url";

    /**
     * The URL is stored as a String value, so the getString call in loadData reads it back.
     */
    public static final WebPageFragment getInstance(String url) {
        WebPageFragment pageFragment = new WebPageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_URL, url);
        pageFragment.setArguments(bundle);
        return pageFragment;
    }

    @Override
    protected WebViewClient getWebViewClient() {
        return new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean overrideUrlLoading = false;
                WebView.HitTestResult hitTestResult = view.getHitTestResult();
                // Only a hit on a link or image link is redirected; redirects and script
                // navigations report other hit types and fall through to the default. Returning
                // true stops this WebView from loading the URL itself.
                if (hitTestResult != null && (hitTestResult.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE ||
                        hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
                    // 如果不需要其他对点击链接事件的处理返回true，否则返回false
                    Intent intent = new Intent(getContext(), WebPageActivity.class);
                    intent.putExtra("url", url);
                    startActivity(intent);
                    overrideUrlLoading = true;
                } else {
                    overrideUrlLoading = super.shouldOverrideUrlLoading(view, url);
                }
                return overrideUrlLoading;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
            }
        };
    }


    @Override
    protected void loadData() {
        super.loadData();
        // Expects arguments to be set, as getInstance and FrameFragment do; a missing or empty URL
        // loads nothing.
        String url = getArguments().getString(KEY_URL);
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }
}
