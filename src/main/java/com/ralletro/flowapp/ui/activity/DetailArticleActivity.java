/*
 * Shows the web page named by the "url" intent extra in an AgentWeb view, with back and share
 * buttons and a state view that offers retry. initView reads the intent first, builds the web view
 * and then loads the URL. A main-frame load error sets a flag that onPageFinished turns into the
 * retry view, and retry loads the same URL again. Tapping a link opens the target in a new
 * instance of this activity and closes the current one. The title the page reports is kept as the
 * share title.
 */
package com.ralletro.flowapp.ui.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.github.nukc.stateview.StateView;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.UmengShareUtil;

public class DetailArticleActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Set from the intent extra by handleIntent; used for loading, retry and sharing.
     */
    String mUrl;
    AgentWeb mAgentWeb;
    ImageView mIvBack;
    private ImageView mIvShare;
    ViewGroup mWebContainer;
    private String mArticleTitle;
    /**
     * Set only by a main-frame error, cleared at the start of each load, and read when the page
     * finishes.
     */
    private boolean isError = false;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_detail_article;
    }

    @Override
    protected View getStateViewRoot() {
        return findViewById(R.id.fl_page_content);
    }

    /**
     * Left empty, so no status bar setup runs for this screen.
     */
    @Override
    protected void setStatusBar() {
    }

    @Override
    public void initView() {
        super.initView();
        // Must run before loadUrl so that mUrl holds the requested address.
        handleIntent(getIntent());
        mIvBack = (ImageView) findViewById(R.id.iv_back);
        mIvShare = (ImageView) findViewById(R.id.iv_share);
        mWebContainer = (ViewGroup) findViewById(R.id.ll_fragment_container);
        initAgentWeb();
        loadUrl();
    }

    protected void initAgentWeb() {
        // Built with an empty initial URL; the actual page is loaded afterwards by loadUrl.
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent(mWebContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .closeIndicator()
                .setWebChromeClient(mWebChromeClient)
                .setWebViewClient(mWebViewClient)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .createAgentWeb()
                .ready()
                .go("");
    }

    protected void loadUrl() {
        // Clears the flag so an earlier failure does not show the retry view after a successful
        // reload.
        isError = false;
        mAgentWeb.getUrlLoader().loadUrl(mUrl);
    }

    @Override
    public void initListener() {
        super.initListener();
        mIvBack.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mStateView.setOnRetryClickListener(new StateView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                loadUrl();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only updates mUrl; nothing is reloaded until retry, and sharing also uses the new value.
        handleIntent(intent);
    }

    protected void handleIntent(Intent intent) {
        if (intent != null) {
            mUrl = intent.getStringExtra("url");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
                String shareTitle = mArticleTitle;
                // Appends a query parameter to the page address, e.g. "…?id=5" becomes
                // "…?id=5&share=true"; the title is null until the page has reported one.
                String linkUrl = mUrl + "&share=true";
                String shareDescription = "90%成功父母的育儿经，百万父母的选择";
                UmengShareUtil.shareLink(this,  linkUrl, shareTitle, shareDescription, R.mipmap.ic_launcher);
                break;
        }
    }

    protected WebViewClient mWebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The hit test type separates taps on plain or image links from other navigations,
            // which fall through to the default handling.
            WebView.HitTestResult hitTestResult = view.getHitTestResult();
            int hitTestType = hitTestResult.getType();
            boolean isLinkClick = hitTestType == WebView.HitTestResult.SRC_ANCHOR_TYPE || hitTestType == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE;
            boolean consumed;
            if (isLinkClick) {
                //点击的链接在新页面中打开
                Intent intent = new Intent(DetailArticleActivity.this, DetailArticleActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                // Closes the current page so each tapped link replaces it rather than stacking on
                // top of it.
                finish();
                consumed = true;
            } else {
                consumed = super.shouldOverrideUrlLoading(view, url);
            }
            return consumed;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Only main-frame failures count; failing subresources leave the page as it is.
            // Loading about:blank replaces the error page, and its onPageFinished then shows
            // retry.
            if (request.isForMainFrame()) {
                view.loadUrl("about:blank");
                isError = true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (isError) {
                mStateView.showRetry();
            } else {
                mStateView.showContent();
            }
        }
    };

    protected WebChromeClient mWebChromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            // Kept for use as the share title when the share button is tapped.
            mArticleTitle = title;
        }
    };
}
