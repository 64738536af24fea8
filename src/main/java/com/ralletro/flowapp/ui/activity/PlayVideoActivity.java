/*
 * Plays a video whose stream address comes from a video-info API: the page URL and title from the
 * launching intent are posted to the API, and the returned play list is tried one line at a time.
 * A line either carries a direct source, which goes straight to the player, or a page URL loaded
 * into a hidden WebView, whose requests are filtered by the line's regexes and probed with HEAD
 * requests until a video URL is found and posted as a MatchVideoEvent. currentPlayIndex, videoSrc
 * and videoInfo are shared state, updated from the API callback, the Handler, the EventBus
 * subscriber and click handlers, all on the main thread. A failed line or a ten-second sniffing
 * timeout moves on to the next line, and running past the last line requests the info again. Two
 * native ad slots and a popup of the info's video list complete the page.
 */
package com.ralletro.flowapp.ui.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ads.AdEntity;
import com.ralletro.flowapp.ads.AdListener;
import com.ralletro.flowapp.ads.AdLoader;
import com.ralletro.flowapp.ads.IAdView;
import com.ralletro.flowapp.ads.INativeAdView;
import com.ralletro.flowapp.listener.event.MatchVideoEvent;
import com.ralletro.flowapp.model.bean.PlayInfoBean;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.model.bean.VideoInfoBean;
import com.ralletro.flowapp.model.bean.VideoSetBean;
import com.ralletro.flowapp.model.entity.PlayHistoryEntity;
import com.ralletro.flowapp.ui.adapter.VideoSetAdapter;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.ResourceUtils;
import com.ralletro.flowapp.utils.ScreenUtils;
import com.ralletro.flowapp.utils.StatusBarUtil;
import com.ralletro.flowapp.utils.ToastUtils;
import com.ralletro.flowapp.widget.view.LoadingView;
import com.ralletro.flowapp.widget.view.MVideoPlayer;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayVideoActivity extends BaseActivity implements View.OnClickListener {

    static final String TAG = PlayVideoActivity.class.getName();


    MVideoPlayer videoPlayer;
    Button mBtnSelectSet;
    Button mBtnChangePlayUrl;
    Button mBtnFeedback;
    ImageView mBtnBack;
    TextView mTxtVideoTitle;
    ViewGroup mWebViewLayer;
    ViewGroup mPlayerLayer;
    LoadingView mLoadingView;

    /**
     * Off-screen WebView used only to load sniffing pages; it is set to null in destroyWebView,
     * and the event handler checks for null so late matches are then ignored.
     */
    private WebView mWebView;

    /**
     * Resolved stream URL per play line, indexed by currentPlayIndex; a null slot means the line
     * has no source yet, which is how timeouts and duplicate matches are told apart.
     */
    private String[] videoSrc = new String[100];

    /**
     * Index into videoInfo's play list; it is reset to 0 whenever new info arrives or the list is
     * exhausted.
     */
    private int currentPlayIndex = 0;

    /**
     * Response of the last info request; it is null while a request is pending, and event handling
     * and the set popup do nothing during that time.
     */
    private VideoInfoBean videoInfo;
    private PlayInfoBean currentPlayInfo;

    /**
     * Page URL sent to the info API and used as the key for play history; changeSet replaces it
     * with the chosen entry's URL.
     */
    private String videoUrl = "";

    private String videoTitle = "";

    /**
     * Copied from the current play line in loadPlayUrl and read by the WebView client and the HEAD
     * callback, so they always describe the line being sniffed.
     */
    private String filterRegex;
    private String urlRegex;
    private String contentTypeRegex;
    private String userAgent;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_play_video;
    }


    @Override
    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.black));
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscription lasts only from start to stop, so a MatchVideoEvent posted while the
        // activity is stopped is not delivered here.
        registerEventBus(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterEventBus(this);
    }

    @Override
    public void onBackPressed() {
        // Only finishes the activity when the player does not handle the back press itself.
        if (!JZVideoPlayer.backPress()) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // pauseTimers acts on all WebViews in the process, so resume must call resumeTimers to
        // restart them.
        JZVideoPlayer.goOnPlayOnPause();

        mWebView.onPause();
        mWebView.pauseTimers();

        super.onPause();
    }

    @Override
    protected void onResume() {
        JZVideoPlayer.goOnPlayOnResume();

        mWebView.onResume();
        mWebView.resumeTimers();

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Players are released before the WebView is torn down, so no playback continues after the
        // views are gone.
        JZVideoPlayer.releaseAllVideos();

        destroyWebView();

        destroyAd();

        super.onDestroy();
    }


    @Override
    public void initView() {
        super.initView();

        videoPlayer = (MVideoPlayer) findViewById(R.id.video_player);
        mBtnSelectSet = (Button) findViewById(R.id.btn_select_set);
        mBtnChangePlayUrl = (Button) findViewById(R.id.btn_change_paly_url);
        mBtnFeedback = (Button) findViewById(R.id.btn_feedback);
        mBtnBack = (ImageView) findViewById(R.id.iv_back);
        mTxtVideoTitle = (TextView) findViewById(R.id.tv_video_title);
        mWebViewLayer = (ViewGroup) findViewById(R.id.fl_webview_layer);
        mPlayerLayer = (ViewGroup) findViewById(R.id.fl_player_layer);
        mLoadingView = (LoadingView) findViewById(R.id.lv_loading);
        // 布局与 com.evtetor 的播放页共用：不显示它的收藏、下载、分享
        findViewById(R.id.iv_video_favorite).setVisibility(View.GONE);
        findViewById(R.id.rl_video_download).setVisibility(View.GONE);
        findViewById(R.id.iv_video_share).setVisibility(View.GONE);

        // Both extras are read before the request because getVideoInfo sends videoTitle along with
        // the URL.
        videoUrl = getIntent().getStringExtra("videoUrl");
        videoTitle = getIntent().getStringExtra("videoTitle");
        // The request is asynchronous, and playback starts later from the Handler's message 1.
        getVideoInfo(videoUrl);

        Log.d(TAG, "视频地址" + videoUrl);

        // An empty setUp with every control hidden gives the player a blank initial state until a
        // real source is set in startVideo.
        videoPlayer.setAllControlsVisiblity(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
        videoPlayer.setUp("", JZVideoPlayer.SCREEN_WINDOW_NORMAL, "");
        videoPlayer.setCallback(new MVideoPlayer.PlayerCallBack() {
            @Override
            public void onStateChanged(int state) {
                if (state == JZVideoPlayer.CURRENT_STATE_ERROR) {
                    Log.d(TAG, "播放出错！video state " + state);
                }
                // The loading overlay stays up through buffering and is hidden only once playback
                // has actually started.
                if (state == JZVideoPlayer.CURRENT_STATE_PLAYING) {
                    hideLoading();
                }
                Log.d(TAG, "video state " + state);
            }
        });
        ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
        // Integer division happens first, so a 1080-pixel-wide screen gives 1080 / 16 = 67, times
        // 9 = 603 pixels, slightly below the exact 16:9 height of 607.5.
        layoutParams.height = ScreenUtils.getScreenWidth(this) / 16 * 9;
        videoPlayer.setLayoutParams(layoutParams);

        // The WebView layer is invisible rather than gone, so the view keeps its layout while no
        // sniffing line is active.
        mWebViewLayer.setVisibility(View.INVISIBLE);
        mPlayerLayer.setVisibility(View.VISIBLE);

        initWebView();

        initAd();
    }

    private void initWebView() {

        WebViewClient mWebViewClient = new WebViewClient() {

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {

                if (!TextUtils.isEmpty(filterRegex) && url.toLowerCase().matches(filterRegex)) {
                }
                // Each request URL is lowercased before matching, so urlRegex must be written in
                // lowercase. Matching URLs are only probed with a HEAD request, and the super call
                // lets the page load unchanged.
                if (!TextUtils.isEmpty(urlRegex) && url.toLowerCase().matches(urlRegex)) {
                    Log.d(TAG, "url regex:" + url);
                    filterContentTypeRequest(url);
                }

                return super.shouldInterceptRequest(view, url);
            }

        };

        WebChromeClient mWebChromeClient = new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // Returning null here means no poster is supplied for HTML video elements in the
                // sniffing page.
                return null;
            }

        };

        // The WebView is built with the application context rather than the activity, and it is
        // added to the layer so it can be shown for play type 3.
        mWebView = new WebView(getApplicationContext());
        mWebViewLayer.addView(mWebView);

        mWebView.setWebViewClient(mWebViewClient);
        mWebView.setWebChromeClient(mWebChromeClient);

        initWebSettings();
    }

    private void filterContentTypeRequest(final String url) {
        // A HEAD request fetches only headers, so a candidate's type can be checked without
        // downloading it.
        OkHttpUtils.head()
                .url(url)
                .build()
                .execute(new com.zhy.http.okhttp.callback.Callback() {
                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // The lowercase header name is tried first, and the capitalised form is
                        // used when that returns an empty value.
                        String contentType = response.header("content-type");
                        if (TextUtils.isEmpty(contentType)) {
                            contentType = response.header("Content-Type");
                        }
                        if (!TextUtils.isEmpty(contentTypeRegex) && contentType.toLowerCase().matches(contentTypeRegex)) {
                            // The URL is taken from the response's request, so after redirects it
                            // is the final address that gets played.
                            String src = response.request().url().toString();
                            if (src.toLowerCase().contains("mp4") || src.toLowerCase().contains("m3u8")) {
                                // The event reaches onMatchVideoEvent on the main thread. Both the
                                // content type and the "mp4" or "m3u8" substring test must pass.
                                EventBus.getDefault().post(new MatchVideoEvent(src));
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                    }

                    // Nothing is done here because the check and the event post already happen in
                    // parseNetworkResponse.
                    @Override
                    public void onResponse(Object response, int id) {

                    }
                });
    }


    @Override
    public void initListener() {
        mBtnSelectSet.setOnClickListener(this);
        mBtnBack.setOnClickListener(this);
        mBtnChangePlayUrl.setOnClickListener(this);
        mBtnFeedback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each button is compared on its own, and the back icon simply finishes the activity.
        if (id == R.id.btn_select_set) {
            showVideoSetPopup();
        }
        if (id == R.id.btn_change_paly_url) {
            changePlay();
        }
        if (id == R.id.btn_feedback) {
            showFeedbackPopup();
        }
        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMatchVideoEvent(MatchVideoEvent event) {
        // Events that arrive after the WebView is destroyed or while new info is loading are
        // dropped.
        if (mWebView != null && videoInfo != null) {
            // A timeout only advances to the next line if nothing was matched for the current one,
            // so a late timer cannot skip a line that is already playing.
            if (event.isTimeout()) {
                if (videoSrc[currentPlayIndex] == null) {
                    changePlay();
                }
            } else if (!TextUtils.isEmpty(event.getVideoSrc())) {
                Log.d(TAG, "match video src[" + currentPlayIndex + "]:" + event.getVideoSrc());
                // Only the first match per line is kept; later matches from the same page are
                // ignored because the slot is no longer null.
                if (videoSrc[currentPlayIndex] == null) {
                    videoSrc[currentPlayIndex] = event.getVideoSrc();
                    // 嗅探到视频：显示播放层
                    mWebViewLayer.setVisibility(View.GONE);
                    mPlayerLayer.setVisibility(View.VISIBLE);
                    startVideo();
                }
            }
        }
    }

    private void getVideoInfo(final String url) {
        showLoading(ResourceUtils.getString(R.string.video_info_loading));
        Map<String, String> params = new HashMap<>();
        // When the previous info is still set, its source is sent with the new request; changeSet
        // clears the info first, so it sends an empty source.
        if (videoInfo != null && !TextUtils.isEmpty(videoInfo.getSource())) {
            params.put("source", videoInfo.getSource());
        } else {
            params.put("source", "");
        }
        params.put("url", url);
        params.put("title", videoTitle);
        FlowApplication.getInstance().videoApiService().getVideoInfo(params).enqueue(new retrofit2.Callback<ResultBean<VideoInfoBean>>() {
            @Override
            public void onResponse(retrofit2.Call<ResultBean<VideoInfoBean>> call, retrofit2.Response<ResultBean<VideoInfoBean>> response) {
                Log.d(TAG, "video info api" + ":" + call.request().url().toString());

                ResultBean<VideoInfoBean> result = response.body();
                if (result == null) {
                    showLoading(ResourceUtils.getString(R.string.video_err_loading));
                    return;
                }
                // A body with a non-success status shows the server message and leaves the error
                // text on the loading overlay, and no retry follows.
                if (result.status != ResultBean.SUCCESS) {
                    ToastUtils.showToast(result.msg, 2000);
                    showLoading(ResourceUtils.getString(R.string.video_err_loading));
                } else {
                    // The body is handed to the Handler as message 1, which stores it and starts
                    // the first line.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = response.body();
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ResultBean<VideoInfoBean>> call, Throwable t) {
                t.printStackTrace();
                showLoading(ResourceUtils.getString(R.string.video_err_loading));
                ToastUtils.showToast("网络异常", 2000);
            }
        });
    }

    private void startPlay() {
        showLoading(ResourceUtils.getString(R.string.video_get_src_loading) + "(线路" + currentPlayIndex + ")");
        try {
            // An index past the list end does nothing here; changePlay is what wraps around to a
            // new request.
            if (currentPlayIndex < videoInfo.getPlayList().size()) {
                currentPlayInfo = videoInfo.getPlayList().get(currentPlayIndex);
                // 1 plays the given src directly, 2 and 3 both sniff through the WebView, and any
                // other value loads nothing, so only the title is updated.
                int playType = currentPlayInfo.getPlayType().intValue();
                switch (playType){
                    case 1:
                        videoSrc[currentPlayIndex] = currentPlayInfo.getSrc();
                        startVideo();
                        break;
                    case 2:
                        loadPlayUrl(currentPlayInfo.getPlayUrl());
                        break;
                    case 3:
                        loadPlayUrl(currentPlayInfo.getPlayUrl());
                        break;
                    default:
                        break;
                }
                // Type 2 sniffs with the WebView hidden behind the player, while type 3 shows the
                // page itself until a video is matched.
                if(playType == 1 || playType == 2){
                    //播放
                    mWebViewLayer.setVisibility(View.GONE);
                    mPlayerLayer.setVisibility(View.VISIBLE);
                }else if(playType == 3){
                    //嗅探
                    mWebViewLayer.setVisibility(View.VISIBLE);
                    mPlayerLayer.setVisibility(View.GONE);
                }

                mTxtVideoTitle.setText(videoInfo.getTitle());

                Log.d(TAG, "CurrentPlayType:" + currentPlayInfo.getPlayType() + ",CurrentPlayInfo:" + currentPlayInfo.getPlayUrl());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changePlay() {
        // The current slot is cleared before advancing so that revisiting this index later starts
        // from a fresh lookup.
        currentPlayInfo = null;
        videoSrc[currentPlayIndex] = null;
        JZVideoPlayer.releaseAllVideos();
        // For example, with three lines and index 2, the index becomes 3 and the code falls
        // through to a fresh info request.
        currentPlayIndex++;

        if (videoInfo != null && currentPlayIndex < videoInfo.getPlayList().size()) {
            Log.d(TAG, "change play url");
            startPlay();
        } else {
            Log.d(TAG, "change video source");
            videoSrc = new String[100];
            currentPlayIndex = 0;
            getVideoInfo(videoUrl);
            // videoInfo is cleared only after getVideoInfo has read its source, so the re-request
            // still carries the previous source. Until the response arrives, events are ignored.
            videoInfo = null;
        }
    }

    private void changeSet(VideoSetBean videoSet) {
        Log.d(TAG, "change video set");
        JZVideoPlayer.releaseAllVideos();
        // Resets all per-video state for the chosen entry; videoTitle is cleared so the request
        // and the saved history carry an empty title.
        videoSrc = new String[100];
        videoUrl = videoSet.getUrl();
        videoTitle = "";
        currentPlayIndex = 0;
        currentPlayInfo = null;
        videoInfo = null;
        getVideoInfo(videoUrl);
    }

    private void startVideo() {
        showLoading(ResourceUtils.getString(R.string.video_buffer_loading));
        // The title passed to the player is never null; it is hidden from the player's own title
        // view just below.
        String title = videoInfo.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = "";
        }
        String src = videoSrc[currentPlayIndex];
        // An empty source counts as a failed line and moves on through changePlay.
        if (TextUtils.isEmpty(src)) {
            changePlay();
        } else {
            // Any earlier playback is released before the player is set up again with the new
            // source.
            JZVideoPlayer.releaseAllVideos();
            videoPlayer.setAllControlsVisiblity(View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE, View.GONE);
            videoPlayer.setUp(src, JZVideoPlayer.SCREEN_WINDOW_NORMAL, title);
            videoPlayer.titleTextView.setVisibility(View.GONE);
            videoPlayer.startVideo();
            // History is saved only once a source is actually handed to the player.
            savePlayHistory();
            Log.d(TAG, "start video src=" + src);
        }
    }

    private void loadPlayUrl(String url) {
        // The line's regexes and user agent are stored in fields for the WebView client and HEAD
        // callback to read.
        filterRegex = currentPlayInfo.getFilterRegex();
        urlRegex = currentPlayInfo.getUrlRegex();
        contentTypeRegex = currentPlayInfo.getContentTypeRegex();
        userAgent = currentPlayInfo.getUserAgent();

        // Any earlier timer is cancelled first, so only one ten-second sniffing timeout is pending
        // for the line being loaded.
        handler.removeMessages(2);
        handler.sendEmptyMessageDelayed(2, 10000);

        // The user agent is set before loading, so the page request already uses it.
        mWebView.getSettings().setUserAgentString(userAgent);
        mWebView.loadUrl(url);
    }

    private void savePlayHistory() {
        try {
            PlayHistoryEntity entity = new PlayHistoryEntity();
            entity.setUrl(videoUrl);
            entity.setTitle(videoTitle);
            entity.setPlayTime(new Date().getTime());
            // Rows are matched on url, so replaying the same page updates its time instead of
            // adding a duplicate.
            entity.saveOrUpdate("url = ? ", entity.getUrl());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "save play history error");
        }
    }


    /**
     * Built on the activity's main-thread looper, so both messages run alongside the click and
     * EventBus handlers.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    ResultBean result = (ResultBean) msg.obj;
                    videoInfo = (VideoInfoBean) result.data;
                    currentPlayIndex = 0;
                    startPlay();
                    break;

                // The timeout is turned into the same MatchVideoEvent type, flagged as a timeout,
                // and handled by onMatchVideoEvent.
                case 2:
                    handler.removeMessages(2);
                    EventBus.getDefault().post(new MatchVideoEvent(true));
                    break;
            }
            // Returning false tells the Handler the message was not fully consumed, which has no
            // further effect here.
            return false;
        }
    });

    public void showVideoSetPopup() {
        // The popup opens only when the current info has a non-empty video list.
        if (videoInfo != null && videoInfo.getVideoList() != null && videoInfo.getVideoList().size() > 0) {
            final PopupWindow popupWindow = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, 400);
            View contentView = LayoutInflater.from(this).inflate(R.layout.popup_video_set, null);
            popupWindow.setContentView(contentView);

            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#ffffff")));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);

            RecyclerView videoSetView = (RecyclerView) contentView.findViewById(R.id.rv_video_set);
            // Entries are laid out six per row in a fixed 400-pixel-high popup.
            videoSetView.setLayoutManager(new GridLayoutManager(this, 6));
            List<VideoSetBean> list = videoInfo.getVideoList();
            VideoSetAdapter videoSetAdapter = new VideoSetAdapter(list);
            videoSetView.setAdapter(videoSetAdapter);
            videoSetAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    VideoSetBean videoSet = (VideoSetBean) adapter.getItem(position);
                    // Picking an entry restarts everything for its URL, and the popup is closed
                    // afterwards.
                    changeSet(videoSet);
                    popupWindow.dismiss();
                }
            });

            // Anchored at the bottom of the window, 120 pixels up from the edge.
            popupWindow.showAtLocation(mBtnSelectSet, Gravity.BOTTOM, 0, 120);
            popupWindow.update();
        }
    }

    public void showFeedbackPopup() {
        final PopupWindow popupWindow = new PopupWindow(550, ViewGroup.LayoutParams.WRAP_CONTENT);
        final View contentView = LayoutInflater.from(this).inflate(R.layout.popup_video_feedback, null);
        popupWindow.setContentView(contentView);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // The window is dimmed to 70% opacity while the popup is open, and the dismiss listener
        // restores it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = 0.7f;
        getWindow().setAttributes(lp);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restoring alpha here also covers dismissal by an outside touch, not only by the
                // submit button.
                WindowManager.LayoutParams lp = getWindow().getAttributes();
                lp.alpha = 1.0f;
                getWindow().setAttributes(lp);
            }
        });

        popupWindow.showAtLocation(mBtnFeedback, Gravity.CENTER, 0, 0);

        final RadioGroup radioGroup = (RadioGroup) contentView.findViewById(R.id.rg_feedback);
        View btnFeedback = contentView.findViewById(R.id.submit_sb);
        // Submitting looks up the checked radio button in the popup and then closes it.
        btnFeedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = radioGroup.getCheckedRadioButtonId();
                RadioButton radioButton = (RadioButton) contentView.findViewById(id);
                if (radioButton != null) {
                    radioButton.getText().toString();
                }

                popupWindow.dismiss();
            }
        });
    }

    public void showLoading(String title) {
        // The overlay doubles as the status and error display; callers only change its title text.
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setTitle(title);
    }

    public void hideLoading() {
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * 摧毁WebView资源
     */
    public void destroyWebView() {
        // The WebView is detached from its layer before teardown. Loading about:blank and
        // disabling JavaScript stop page work before destroy.
        mWebViewLayer.removeAllViews();
        if (mWebView != null) {
            mWebView.stopLoading();
            // 取消JS执行
            mWebView.getSettings().setJavaScriptEnabled(false);
            // 取消所有历史
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.loadUrl("about:blank");
            mWebView.pauseTimers();
            mWebView.removeAllViews();
            mWebView.destroy();
            // Setting the field to null makes onMatchVideoEvent ignore any HEAD results that are
            // still in flight.
            mWebView = null;
        }
    }

    protected void initWebSettings() {
        // JavaScript and DOM storage are enabled so the sniffed pages can run their players and
        // issue the requests that get matched.
        WebSettings ws = mWebView.getSettings();

        ws.setLoadWithOverviewMode(false);
        ws.setSaveFormData(true);
        ws.setSupportZoom(true);
        ws.setBuiltInZoomControls(true);
        ws.setDisplayZoomControls(false);
        ws.setAppCacheEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        ws.setUseWideViewPort(true);
        ws.setJavaScriptEnabled(true);
        ws.setBlockNetworkImage(false);
        ws.setDomStorageEnabled(true);
        ws.setTextZoom(100);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets HTTPS pages load HTTP resources, so stream requests on either scheme reach
            // shouldInterceptRequest.
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21 third-party cookies must be allowed per WebView, while older versions
            // use the global accept flag.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        } else {
            CookieManager.getInstance().setAcceptCookie(true);
        }
    }



    private void initAd(){
        // Describes a native ad request for the two detail slots.
        AdEntity adEntity = new AdEntity();
        adEntity.adUnionID = "tx_gdt";
        adEntity.adType = "native_ad";
        adEntity.adNativeType = AdEntity.AD_NATIVE_TYPE.TEXT_LEFT_IMG;
        adEntity.adAppId = "YOUR_AD_APP_ID";
        adEntity.adPosId = "YOUR_AD_POS_ID";
        // Three ads are requested, but only the first two are placed.
        adEntity.count = 3;
        AdLoader.load(this, adEntity, new AdListener<IAdView>() {
            @Override
            public void onADLoaded(List<IAdView> list) {
                Log.d("广告","条数="+list.size());
                for(int i=0;i<list.size();i++){
                    IAdView adView = list.get(i);
                    View view = (View)adView;
                    // The first ad goes into slot 1 and renders in its configured text-left-image
                    // style.
                    if(i==0){
                        ViewGroup mPos1 = (ViewGroup) findViewById(R.id.ad_play_detail_pos1);
                        mPos1.addView(view);
                        adView.render();
                    }
                    if(i==1){
                        ViewGroup mPos2 = (ViewGroup) findViewById(R.id.ad_play_detail_pos2);
                        mPos2.addView(view);
                        // The second ad goes into slot 2 and is rendered as a big image only if it
                        // is a native ad view.
                        if (view instanceof INativeAdView) {
                            INativeAdView nativeAdView = (INativeAdView) view;
                            nativeAdView.render(AdEntity.AD_NATIVE_TYPE.BIG_IMG);
                        }
                    }
                }
            }

            @Override
            public void onNoAD() {
                //加载失败
            }
        });
    }

    /**
     * 当页面离开的时候，移除广告
     */
    private void destroyAd(){
        // Both slot IDs match the containers filled in initAd.
        AdLoader.destory(this,R.id.ad_play_detail_pos1);
        AdLoader.destory(this,R.id.ad_play_detail_pos2);
    }

}
