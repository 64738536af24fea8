/*
 * Shows a bridge-enabled web page and registers three JavaScript handlers on it: share a link
 * through the Umeng share utility, read the login state and user info, and open the login screen.
 * Share outcomes go straight back to the page through the bridge callback. The login callback is
 * kept in a field until onActivityResult answers it. The WebViewClient sends links recognised by
 * DeepLink to the in-app router instead of loading them. After each page load it picks the retry
 * or the content state and shows the close button whenever the web view can go back.
 */
package com.evtetor.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.evtetor.R;
import com.evtetor.model.DeepLink;
import com.ralletro.flowapp.model.entity.JsUserInfo;
import com.ralletro.flowapp.ui.base.BaseWebActivity;
import com.ralletro.flowapp.utils.BabyInfoUtil;
import com.ralletro.flowapp.utils.GsonUtil;
import com.ralletro.flowapp.utils.RouterUtils;
import com.ralletro.flowapp.utils.UmengShareUtil;
import com.ralletro.flowapp.utils.UserUtil;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Arrays;
import java.util.List;

@Route(path = "/web/page")
public class WebPageActivity extends BaseWebActivity {

    // 可以取得用户信息的本应用网页的域名
    private static final List<String> USER_INFO_HOSTS = Arrays.asList("kids.example", "api.kidservice.example");

    /**
     * Callback of the latest login request from the page; a second request replaces it before the
     * first one is answered.
     */
    private CallBackFunction mCallBack;

    @Override
    protected void initAgentWeb() {
        super.initAgentWeb();
        mBridgeWebView.registerHandler("share", new BridgeHandler() {
            @Override
            public void handler(String data, final CallBackFunction callback) {
                // The fields start as empty strings, so malformed JSON, which is only logged,
                // falls through to the same rejection as missing keys; a missing key gives null,
                // which isEmpty also counts as empty.
                String linkUrl = "";
                String shareTitle = "";
                String shareDescription = "";
                try {
                    JSONObject jsonData = JSON.parseObject(data);
                    linkUrl = jsonData.getString("url");
                    shareTitle = jsonData.getString("title");
                    shareDescription = jsonData.getString("description");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A share needs at least a URL and a title, and the description may be empty; when
                // either is missing the page receives "false" and no share sheet opens.
                if (TextUtils.isEmpty(linkUrl) || TextUtils.isEmpty(shareTitle)) {
                    callback.onCallBack("false");
                    return;
                }
                // Each share outcome answers the page: "true" on result and "false" on error or
                // cancel, while start sends nothing.
                UmengShareUtil.shareLink(WebPageActivity.this, linkUrl, shareTitle, shareDescription, R.mipmap.ic_launcher, new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        callback.onCallBack("true");
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        callback.onCallBack("false");
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        callback.onCallBack("false");
                    }
                });
            }
        });
        mBridgeWebView.registerHandler("getUserInfo", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                // User info is returned only when baby info exists and the current page's host is
                // exactly one in the allowed list; otherwise isLogin is false and userInfo stays
                // unset. A page on a subdomain of an allowed host does not match, because contains
                // compares whole host strings.
                JsUserInfo jsUserInfo = new JsUserInfo();
                String pageUrl = mBridgeWebView.getUrl();
                if (BabyInfoUtil.getBabyInfo() == null || pageUrl == null
                        || !USER_INFO_HOSTS.contains(Uri.parse(pageUrl).getHost())) {
                    jsUserInfo.isLogin = false;
                } else {
                    jsUserInfo.isLogin = true;
                    jsUserInfo.userInfo = UserUtil.getUserInfo();
                }
                callback.onCallBack(GsonUtil.GsonString(jsUserInfo));
            }
        });
        mBridgeWebView.registerHandler("login", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction callback) {
                // The callback is answered later in onActivityResult, which checks only the result
                // code and not request code 100.
                mCallBack = callback;
                startActivityForResult(new Intent(WebPageActivity.this, LoginActivity.class), 100);
            }
        });
    }

    @Override
    protected WebViewClient getWebViewClient(BridgeWebView webView) {
        return new BridgeWebViewClient(webView) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean override;
                // Deep links go to the router and the WebView does not load them; every other URL
                // keeps the bridge client's own handling.
                if (DeepLink.contains(url)) {
                    RouterUtils.navigation(url);
                    override = true;
                } else {
                    override = super.shouldOverrideUrlLoading(view, url);
                }
                return override;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                super.onReceivedError(webView, errorCode, description, failingUrl);
                // Once this flag is set, onPageFinished shows the retry view instead of the
                // content.
                isError = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isError) {
                    mStateView.showRetry();
                } else {
                    mStateView.showContent();
                }
                // The close button appears only when the web view has history to go back to, so it
                // stays hidden on the first page.
                if (mBtnClose != null) {
                    if (mAgentWeb.getWebCreator().getWebView().canGoBack()) {
                        mBtnClose.setVisibility(View.VISIBLE);
                    } else {
                        mBtnClose.setVisibility(View.GONE);
                    }
                }
            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the share API instance obtained for this activity when the screen is destroyed.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed to the share API first, since sharing can also return through this
        // method. The login callback then fires only for result code 101, sending "true" if baby
        // info now exists and "false" otherwise.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == 101 && mCallBack != null) {
            if (BabyInfoUtil.getBabyInfo() != null) {
                mCallBack.onCallBack("true");
            } else {
                mCallBack.onCallBack("false");
            }
        }
    }

}
