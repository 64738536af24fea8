/*
 * Base screen that hosts a BridgeWebView inside an AgentWeb container and loads a URL built from
 * intent extras. initView finds the toolbar views, builds AgentWeb into the container and starts
 * the first load, so the container must be found before initAgentWeb, and AgentWeb must exist
 * before loadUrl. The outcome of a load flows through the shared isError flag: it is cleared
 * before each load or reload, set by the web client on errors, and read when the page finishes to
 * show the retry or content state. Web file-upload requests are held in callback fields and
 * answered from onActivityResult, and lifecycle calls are forwarded to AgentWeb.
 */
package com.ralletro.flowapp.ui.base;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.nukc.stateview.StateView;
import com.just.agentweb.AgentWeb;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.listener.event.WebPageEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建一个公共不带Fragment的WebView
 */
public abstract class BaseWebActivity extends BaseActivity implements View.OnClickListener {
    
    /**
     * Request codes that let onActivityResult tell the single-URI chooser path from the
     * onShowFileChooser path.
     */
    public static final int FILECHOOSER_RESULTCODE = 5173;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 5174;
    public static final String KEY_URL = "url";
    protected ViewGroup mContainer;
    protected ImageView mBtnBack;
    protected ImageView mBtnClose;
    protected ImageView mBtnRefresh;
    protected TextView mTitleTextView;
    protected BridgeWebView mBridgeWebView;
    protected AgentWeb mAgentWeb;
    /**
     * Pending upload callbacks, kept from the chooser request until onActivityResult answers them,
     * then cleared.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mUploadMessage5;

    /**
     * True once the current load has reported an error; decides between the retry and content
     * views when the page finishes.
     */
    protected boolean isError = false;

    @Override
    protected int getContentViewId() {
        return R.layout.common_base_web;
    }
    
    @Override
    protected View getStateViewRoot() {
        return findViewById(R.id.fl_page_content);
    }

    @Override
    public void initView() {
        super.initView();
        mContainer = (ViewGroup) findViewById(R.id.ll_fragment_container);
        mBtnBack = (ImageView) findViewById(R.id.iv_back);
        mBtnClose = (ImageView) findViewById(R.id.iv_close);
        mBtnRefresh = (ImageView) findViewById(R.id.iv_refresh);
        mTitleTextView = (TextView) findViewById(R.id.tv_nav_title);

        if(mBtnClose != null){
            // The close button starts hidden and is shown only after a page finishes with back
            // history.
            mBtnClose.setVisibility(View.GONE);
        }
        // Order matters: AgentWeb needs mContainer as its parent, and loadUrl uses the AgentWeb
        // instance.
        initAgentWeb();
        loadUrl();
    }

    /**
     * AgentWeb初始化
     */
    protected void initAgentWeb() {
        // The same BridgeWebView is handed to the web client and installed as AgentWeb's WebView,
        // so bridge handling runs on the page AgentWeb shows.
        mBridgeWebView = new BridgeWebView(this);
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(
                        mContainer,
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.MATCH_PARENT
                        )
                )
                .closeIndicator()               //关闭指示器
                .setWebViewClient(getWebViewClient(mBridgeWebView))
                .setWebChromeClient(getWebChromeClient())
                .setWebView(mBridgeWebView)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .createAgentWeb()
                .ready()
                .go(null);
    }

    @Override
    public void initListener() {
        super.initListener();
        if(mBtnBack != null){
            mBtnBack.setOnClickListener(this);
        }
        if(mBtnClose != null){
            mBtnClose.setOnClickListener(this);
        }
        if(mBtnRefresh != null){
            mBtnRefresh.setOnClickListener(this);
        }

        //状态视图点击事件
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry rebuilds the URL and loads it again through loadUrl, which also resets the
                // error flag.
                loadUrl();
            }
        });
    }

    /**
     * web view client
     * @param bridgeWebView
     * @return
     */
    protected WebViewClient getWebViewClient(BridgeWebView bridgeWebView){
        return new BridgeWebViewClient(bridgeWebView){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start posts a WebPageEvent carrying the URL to the default EventBus.
                EventBus.getDefault().post(new WebPageEvent(1, url));
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                isError = true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Shows retry if any error was reported since the last load or reload began,
                // otherwise the content.
                if(isError){
                    mStateView.showRetry();
                }else{
                    mStateView.showContent();
                }
                if(mBtnClose != null){
                    // Close is offered only when there is web history to go back to, since back
                    // already finishes the activity otherwise.
                    if(mAgentWeb.getWebCreator().getWebView().canGoBack()){
                        mBtnClose.setVisibility(View.VISIBLE);
                    }else{
                        mBtnClose.setVisibility(View.GONE);
                    }
                }

            }
        };
    }


    /**
     * Web Chrome
     * @return
     */
    protected WebChromeClient getWebChromeClient(){
        return new WebChromeClient(){
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if(mTitleTextView != null){
                    // Empty titles and those containing .top or .com are ignored, leaving the
                    // previous title in place.
                    if(TextUtils.isEmpty(title) || title.contains(".top") || title.contains(".com")){
                        return;
                    }
                    String suffix = "...";
                    String shownTitle = title;
                    // Long titles are cut to ten characters plus an ellipsis: "Weekly Sales
                    // Report" (19 characters) becomes "Weekly Sal...".
                    if(mTitleTextView != null && !TextUtils.isEmpty(shownTitle) && shownTitle.length()>10){
                        shownTitle = shownTitle.substring(0,10) +  suffix;
                    }
                    mTitleTextView.setText(shownTitle);
                }
            }

            // These openFileChooser overloads are not part of the public WebChromeClient API; each
            // shorter form delegates to the three-argument one.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "*/*");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType) {
                openFileChooser(uploadMsg, acceptType, null);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg,
                                        String acceptType,
                                        String capture) {
                // Only one pending single-URI callback is kept, and the accept type and capture
                // hints are not applied: the chooser always asks for any openable file.
                mUploadMessage = uploadMsg;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                BaseWebActivity.this.startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        FILECHOOSER_RESULTCODE);
            }

            //For Android 5.0+
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // A still-pending callback is answered with null before it is replaced, so the
                // page is not left waiting on an earlier request.
                if(mUploadMessage5 != null) {
                    mUploadMessage5.onReceiveValue(null);
                    mUploadMessage5 = null;
                }
                mUploadMessage5 = filePathCallback;
                Intent intent = fileChooserParams.createIntent();
                try {
                    BaseWebActivity.this.startActivityForResult(intent,
                            FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
                } catch (ActivityNotFoundException e) {
                    // When no app can handle the chooser intent, the callback is dropped and false
                    // is returned to signal that it will not be invoked.
                    mUploadMessage5 = null;
                    return false;
                }
                return true;
            }
        };
    }

    /**
     * Appends each non-empty extra among cid, category_id, c and f, in that order and without
     * encoding, as &key=value after the url extra, so the url extra needs its own query part.
     * Example: url "page?a=1", cid "7" and f "2" give "page?a=1&cid=7&f=2"; with no url extra the
     * result starts with "&".
     */
    public String getUrl(){
       String url = getIntent().getStringExtra(KEY_URL);
       String cid = getIntent().getStringExtra("cid");
       String category_id = getIntent().getStringExtra("category_id");
       String c = getIntent().getStringExtra("c");
       String f = getIntent().getStringExtra("f");
       StringBuffer stringBuffer = new StringBuffer();
       if(!TextUtils.isEmpty(url)){
           stringBuffer.append(url);
       }
        if (!TextUtils.isEmpty(cid)){
            stringBuffer.append("&");
            stringBuffer.append("cid");
            stringBuffer.append("=");
            stringBuffer.append(cid);

        }
        if (!TextUtils.isEmpty(category_id)){
            stringBuffer.append("&");
            stringBuffer.append("category_id");
            stringBuffer.append("=");
            stringBuffer.append(category_id);
        }
        if (!TextUtils.isEmpty(c)){
            stringBuffer.append("&");
            stringBuffer.append("c");
            stringBuffer.append("=");
            stringBuffer.append(c);
        }
        if (!TextUtils.isEmpty(f)){
            stringBuffer.append("&");
            stringBuffer.append("f");
            stringBuffer.append("=");
            stringBuffer.append(f);

        }
       return stringBuffer.toString();
    }

    /**
     * 加载URL
     */
    protected void loadUrl(){
        // Clearing the flag first keeps an earlier failure from showing retry after this load
        // succeeds; the loading view stays until onPageFinished picks content or retry.
        isError = false;
        mStateView.showLoading();
        mAgentWeb.getUrlLoader().loadUrl(getUrl());
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.iv_back){
            onBack();
        }
        if(id == R.id.iv_close){
            finish();
        }
        if(id == R.id.iv_refresh){
            // Reload also resets the error flag, but unlike loadUrl it shows no loading view and
            // keeps the current page address.
            isError = false;
            mAgentWeb.getWebCreator().getWebView().reload();
        }

    }

    protected void onBack(){
        // Back walks the web history first and leaves the activity only when there is none.
        if(mAgentWeb.getWebCreator().getWebView().canGoBack()){
            mAgentWeb.back();
        }else{
            finish();
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pause, resume and destroy are forwarded to AgentWeb after the base activity has handled
        // them.
        mAgentWeb.getWebLifeCycle().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAgentWeb.getWebLifeCycle().onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAgentWeb.getWebLifeCycle().onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The older path passes a URI only on RESULT_OK with data, otherwise null, which tells the
        // page that nothing was picked.
        if(requestCode==FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage )
                return;
            Uri result = null;
            if (intent != null && resultCode == RESULT_OK) {
                result = intent.getData();
            }
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        } else if(requestCode==FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessage5)
                return;
            // parseResult turns the result code and intent into a URI array, or null when nothing
            // was picked; clearing the field afterwards lets the next chooser request start fresh.
            mUploadMessage5.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
            mUploadMessage5 = null;
        }


    }
}
