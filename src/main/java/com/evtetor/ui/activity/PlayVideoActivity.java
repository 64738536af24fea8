/*
 * Plays a list of videos full screen. The list comes from intent extras, from JSON saved in
 * preferences, or from album or article requests; the activity picks a starting item, plays it and
 * moves to the next item when one ends. Each play first loads a full-screen ad, and the video
 * starts only once that ad closes or none is found: onPrepared holds back while
 * isFullVideoAdLoading is set. A banner ad shows while the player controls are hidden and is
 * removed when they show, with a countdown that retires the banner for the current item. The
 * activity also saves history, toggles album favorites, shares, downloads mp4 files with progress,
 * and on back opens a recommendation panel.
 */
package com.evtetor.ui.activity;

import android.Manifest;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.NetworkUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.devbrackets.android.exomedia.core.exception.NativeMediaPlaybackException;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.evtetor.KidApplication;
import com.evtetor.R;
import com.evtetor.media.VideoControlView;
import com.evtetor.media.utils.TimeUtil;
import com.evtetor.media.widget.TouchLinearLayout;
import com.evtetor.ui.adpter.VideoPlayAdapter;
import com.evtetor.ui.adpter.VideoRecommendAdapter;
import com.evtetor.utils.AppCommonUtils;
import com.evtetor.utils.DownloadCacheUtils;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.ads.AdEntity;
import com.ralletro.flowapp.ads.AdListener;
import com.ralletro.flowapp.ads.AdLoader;
import com.ralletro.flowapp.ads.IAdView;
import com.ralletro.flowapp.ads.tt.TTNativeAdView;
import com.ralletro.flowapp.download.DownloadCallback;
import com.ralletro.flowapp.download.DownloadListener;
import com.ralletro.flowapp.download.DownloadStatus;
import com.ralletro.flowapp.download.DownloadUtils;
import com.ralletro.flowapp.model.IAppModel;
import com.ralletro.flowapp.model.bean.AlbumBean;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.model.bean.VideoBean;
import com.ralletro.flowapp.model.bean.VideoRePalyBean;
import com.ralletro.flowapp.model.entity.ArticleCacheSupport;
import com.ralletro.flowapp.model.entity.CacheDataEntity;
import com.ralletro.flowapp.utils.AnalyticsUtil;
import com.ralletro.flowapp.utils.CountDownTimerUtil;
import com.ralletro.flowapp.utils.GsonUtil;
import com.ralletro.flowapp.utils.ListUtils;
import com.ralletro.flowapp.utils.PreUtils;
import com.ralletro.flowapp.utils.ResourceUtils;
import com.ralletro.flowapp.utils.ToastUtils;
import com.ralletro.flowapp.utils.UmengCustomShareUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Routed screen for video playback; it also acts as the player's prepared listener and handles the
 * back arrow's clicks.
 */
@Route(path = "/play/video")
public class PlayVideoActivity extends FullScreenBaseActivity
        implements OnPreparedListener, View.OnClickListener {

    /**
     * KEY_ALBUM and KEY_VIDEO_LIST are boolean flags that mean "read the album or list JSON from
     * preferences". KEY_ALBUM_ID, KEY_ARTICLE_ID and KEY_CURRENT_VIDEO carry their values
     * directly.
     */
    public static final String KEY_ALBUM = "album";
    public static final String KEY_ALBUM_ID = "album_id";
    public static final String KEY_ARTICLE_ID = "article_id";
    public static final String KEY_VIDEO_LIST = "video_list";
    public static final String KEY_CURRENT_VIDEO = "current_video";

    VideoView videoView;
    VideoControlView videoControlView;
    private TextView tvTitle;
    private ImageView ivBack;

    private RecyclerView mRecyclerView;

    private View mVideoDownload;
    private ImageView mBtnFavorite;
    private ImageView mBtnDownload;
    private ImageView mBtnShare;
    private TextView mDownProgress;

    private ImageView mIvConfirm;
    private RelativeLayout mRlHint;
    private TouchLinearLayout mContainerBottom;
    private TouchLinearLayout mContainerTop;
    private FrameLayout mFullVideoAd;

    private RelativeLayout rlVideoRecommend;

    private RecyclerView rvRecommend;

    private View btnVideoBack;

    private View btnVideoGoPlay;

    /**
     * Set when the banner countdown finishes; from then on onHide and onShow leave the banner
     * alone until play() clears it for the next item.
     */
    private boolean isBannerAdCountDownFinish;
    private CountDownTimerUtil mCountDownTimer;
    private VideoPlayAdapter mAdapter;
    private VideoRecommendAdapter mRecommendAdapter;
    private String mAlbumId;
    private String mArticleId;
    private ArticleBean mArticleBean;
    private AlbumBean mAlbumBean;
    private List<ArticleBean> mVideoList;
    private VideoRePalyBean mVideoRePalyBean;
    /**
     * Set by play() so the next onHide resets and restarts the countdown instead of resuming the
     * paused one.
     */
    private boolean isannerAdCountDownRestart;
    /**
     * True from loadFullVideoAd until the ad closes or no ad is found; onPrepared does not start
     * the video while it is set.
     */
    private boolean isFullVideoAdLoading;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_play_video;
    }

    /**
     * Loads the banner into banner_video_ad each time the controls hide; onShow and the
     * countdown's onFinish destroy it again, so at most one load is in use per hide.
     */
    private void initBannerAd() {
        AdEntity adEntity = new AdEntity();
        IAppModel appModel = FlowApplication.getInstance().getAppModel();
        // Without an app model the default AdEntity is passed to the loader unchanged.
        if (appModel != null) {
            adEntity = appModel.getAdEntity("video_ad");
        }
        AdLoader.load(this, adEntity, new AdListener<IAdView>() {
            @Override
            public void onADLoaded(List<IAdView> list) {
                if (list != null) {
                    // Only the first returned ad view is added and rendered.
                    IAdView item = list.get(0);
                    if (item != null) {
                        // Add Ad
                        View adView = (View) item;
                        ViewGroup adContainer = (ViewGroup) findViewById(R.id.banner_video_ad);
                        adContainer.addView(adView);
                        // Render ad
                        item.render();
                    }
                }
            }

            @Override
            public void onNoAD() {
                // Nothing
            }
        });
    }

    /**
     * Removes both the banner and the full-screen ad containers; called from onDestroy.
     */
    private void destroyAllAd() {
        AdLoader.destory(this, R.id.banner_video_ad);
        AdLoader.destory(this, R.id.full_video_ad);
    }

    @Override
    public void initView() {
        super.initView();

        mFullVideoAd = findViewById(R.id.full_video_ad);

        mContainerTop = (TouchLinearLayout) findViewById(R.id.container_top);
        mContainerBottom = (TouchLinearLayout) findViewById(R.id.container_bottom);

        mRlHint = (RelativeLayout) findViewById(R.id.rl_hint);
        mIvConfirm = (ImageView) findViewById(R.id.iv_confirm);

        mBtnFavorite = findViewById(R.id.iv_video_favorite);
        mBtnDownload = findViewById(R.id.iv_video_download);
        mBtnShare = findViewById(R.id.iv_video_share);
        mDownProgress = findViewById(R.id.tv_down_progress);
        mVideoDownload = findViewById(R.id.rl_video_download);

        videoView = findViewById(R.id.video_view);
        videoControlView = new VideoControlView(this);
        // The control view drives the player and also shows or hides the external top and bottom
        // bars and the hint passed in here.
        videoView.setControls(videoControlView);
        videoControlView.setExternalControlView(mContainerTop, mContainerBottom,
                mRlHint, mIvConfirm);
        videoControlView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        videoControlView.requestLayout();

        mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
        ivBack = findViewById(R.id.iv_back);
        tvTitle = findViewById(R.id.tv_title);

        rlVideoRecommend = findViewById(R.id.rl_video_recommend);
        rvRecommend = findViewById(R.id.rv_recommend);
        btnVideoBack = findViewById(R.id.btn_video_back);
        btnVideoGoPlay = findViewById(R.id.btn_video_go_play);
    }

    /**
     * One of the two ways playback starts: when the player is ready and no full-screen ad is
     * pending. Otherwise the ad's close or no-ad callback calls playVideo instead.
     */
    @Override
    public void onPrepared() {
        if (!isFullVideoAdLoading) {
            playVideo();
        }
    }

    /**
     * Raises isFullVideoAdLoading before the request so a player that gets prepared meanwhile
     * waits for the ad to finish.
     */
    private void loadFullVideoAd() {
        isFullVideoAdLoading = true;
        AdEntity adEntity = new AdEntity();
        IAppModel appModel = FlowApplication.getInstance().getAppModel();
        if (appModel != null) {
            adEntity = appModel.getAdEntity("video_full_ad");
        }
        AdLoader.load(this, adEntity, new AdListener() {
            @Override
            public void onADLoaded(List list) {
                // The first loaded item is used as a TTNativeAdView so its full-video close
                // callback can resume playback.
                TTNativeAdView ttNativeAdView = (TTNativeAdView) list.get(0);
                ttNativeAdView.setOnFullVideoAdListener(new TTNativeAdView.FullVideoAdListener() {
                    @Override
                    public void onVideoClose() {
                        // Clears the flag and removes the ad before starting, so the ad container
                        // no longer covers the player.
                        isFullVideoAdLoading = false;
                        AdLoader.destory(PlayVideoActivity.this, R.id.full_video_ad);
                        playVideo();
                    }
                });
                mFullVideoAd.addView(
                        ttNativeAdView);
                ttNativeAdView.render();
            }

            @Override
            public void onNoAD() {
                // With no ad available, playback starts at once.
                isFullVideoAdLoading = false;
                playVideo();
            }

        });

    }

    /**
     * 播放视频
     */
    public void playVideo() {
        // Every gated start goes through here; during the banned period it shows the
        // parental-control dialog instead of starting the player.
        if (TimeUtil.isBanTime()) {
            KidApplication.getInstance().showParetalControlDialog(
                    KidApplication.PARETAL_CONTROL_MODE_TIME_INTERVAL);
        } else {
            videoView.start();
        }
    }

    /**
     * Builds the adapters, timer and replay record, then decides where the playlist comes from.
     * initListener uses mAdapter and mCountDownTimer and ends with playFirstVideo, so this method
     * must already have run by then.
     */
    @Override
    public void initData() {
        super.initData();
        initRecommend();

        // Countdown for the banner ad; its ticks are ignored and only onFinish acts.
        mCountDownTimer = new CountDownTimerUtil(10000, 1000);
        mVideoRePalyBean = new VideoRePalyBean();

        // 初始化视频播放列表
        mAdapter = new VideoPlayAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);

        // 从Intent中获取需要的信息，并加载
        mAlbumId = getIntent().getStringExtra(KEY_ALBUM_ID);
        if (getIntent().getBooleanExtra(KEY_VIDEO_LIST, false)) {
            // The list is read from the JSON stored under sp_key_video_list, and the replay record
            // notes that a stored list was used.
            mVideoList = GsonUtil.JsonToList(
                    PreUtils.getString("sp_key_video_list", ""), ArticleBean.class);
            mVideoRePalyBean.videoList = true;
        }

        if (getIntent().getBooleanExtra(KEY_ALBUM, false)) {
            mAlbumBean = GsonUtil.GsonToBean(
                    PreUtils.getString("sp_key_album", ""), AlbumBean.class);
        }

        mArticleId = getIntent().getStringExtra(KEY_ARTICLE_ID);
        // 记录播放信息
        mVideoRePalyBean.albumId = mAlbumId;
        mVideoRePalyBean.articleId = mArticleId;

        // Order of sources: a stored album together with a stored list is used as is; otherwise an
        // album id, then an article id, is fetched; otherwise a stored list alone is shown. For
        // example, an intent with only album_id "12" goes to loadAlbumData, whose response
        // replaces mVideoList and calls playFirstVideo.
        if (mAlbumBean != null && ListUtils.notEmpty(mVideoList)) {
            mAdapter.setNewData(mVideoList);
        } else if (!TextUtils.isEmpty(mAlbumId)) {
            loadAlbumData();
        } else if (!TextUtils.isEmpty(mArticleId)) {
            loadArticleData();
        } else if (!ListUtils.isEmpty(mVideoList)) {
            mAdapter.setNewData(mVideoList);
        }
    }

    /**
     * The recommendation list stays empty until onBackPressed calls loadRecommend.
     */
    private void initRecommend() {
        mRecommendAdapter = new VideoRecommendAdapter();
        rvRecommend.setLayoutManager(new LinearLayoutManager(this));
        rvRecommend.setAdapter(mRecommendAdapter);
    }

    @Override
    public void initListener() {
        super.initListener();
        // 设置视频底部广告倒计时监听器
        mCountDownTimer
                .setOnCountDownTimerListener(new CountDownTimerUtil.OnCountDownTimerListener() {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        isBannerAdCountDownFinish = true;
                        AdLoader.destory(PlayVideoActivity.this, R.id.banner_video_ad);
                    }
                });
        videoControlView.setOnControlerStateListener(new VideoControlView.OnControlerStateListener() {
            // Worked sequence: after play(), the restart flag is true, so the first hide loads the
            // banner and runs reset and start. A later show removes the banner and pauses the
            // timer, and the next hide reloads the banner and resumes the timer. Once onFinish
            // fires, nothing here runs again until the next play().
            @Override
            public void onHide() {
                if (!isBannerAdCountDownFinish) {
                    initBannerAd();
                    if (isannerAdCountDownRestart) {
                        isannerAdCountDownRestart = false;
                        mCountDownTimer.reset();
                        mCountDownTimer.start();
                    } else {
                        mCountDownTimer.resume();
                    }
                }
            }

            @Override
            public void onShow() {
                // Showing the controls hides the banner and freezes the countdown, so time only
                // counts while the banner is visible.
                if (!isBannerAdCountDownFinish) {
                    AdLoader.destory(PlayVideoActivity.this, R.id.banner_video_ad);
                    mCountDownTimer.pause();
                }
            }
        });
        btnVideoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Hides the panel opened by onBackPressed and resumes the paused video.
        btnVideoGoPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlVideoRecommend.setVisibility(View.GONE);
                videoView.start();
            }
        });
        mBtnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchFavorite();
            }
        });
        mBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Downloads are offered only when the first video entry's type is "mp4" and a
                // download URL exists; other types get a toast and an empty URL does nothing.
                if (mArticleBean != null) {
                    if ("mp4".equals(getVideoType(mArticleBean))) {
                        String fileUrl = mArticleBean.getDownloadUrl();
                        if (!TextUtils.isEmpty(fileUrl)) {
                            onDownloadFile(fileUrl);
                        }
                    } else {
                        ToastUtils.showToast(ResourceUtils.getString(R.string.can_not_download));
                    }
                }
            }
        });
        mBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mArticleBean != null) {
                    // The share title and description are built from the current article, and the
                    // link carries its articleId as a query parameter.
                    String shareTitle = "宝宝正在听《" + mArticleBean.title + "》";
                    String linkUrl =
                            "http://app.videoshare.example/kid/dist/page/shareVideo.html?article_id="
                                    + mArticleBean.articleId;
                    String shareDescription = "里面还有好多儿歌故事，身边的宝宝都在使用，可喜欢了";
                    UmengCustomShareUtils umengCustomShareUtils = new UmengCustomShareUtils(true);
                    umengCustomShareUtils
                            .shareLink(PlayVideoActivity.this, linkUrl, shareTitle, shareDescription,
                                    R.mipmap.ic_launcher);
                } else {
                    ToastUtils.showToast("没有要分享的内容");
                }
            }
        });
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                // Moves the playlist to the next item and tells the control view about the change
                // as well.
                playNext();
                videoControlView.playNext();
            }
        });
        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(Exception e) {
                // Clears the loading indicator on any player error; the only message shown is a
                // network toast, and only when the device is offline.
                videoControlView.finishLoading();
                if (e instanceof NativeMediaPlaybackException) {
                    NativeMediaPlaybackException nativeE = (NativeMediaPlaybackException) e;
                }
                if (e instanceof ExoPlaybackException) {
                    ExoPlaybackException exoE = (ExoPlaybackException) e;
                    if (exoE.type == ExoPlaybackException.TYPE_SOURCE) {
                    }
                }

                if (!NetworkUtils.isConnected()) {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.network_not_connect));
                }
                return false;
            }
        });
        videoControlView.mMainContainer.performClick();
        ivBack.setOnClickListener(this);

        // A tap replays only when the tapped item's articleId differs from the current one, or
        // when either item is null, so tapping the item already playing does nothing.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleBean articleBean = (ArticleBean) adapter.getItem(position);
                if (mArticleBean == null || articleBean == null || !mArticleBean.articleId
                        .equals(articleBean.articleId)) {
                    play(articleBean, position);
                    videoControlView.setControlInteractiveContainerVisiable(true);
                }
            }
        });
        // Covers playlists already present at startup from preferences; the album and article
        // requests call playFirstVideo again when their data arrives.
        playFirstVideo();
    }


    /**
     * Fetches one article by mArticleId. On success it appends the article to mVideoList, creating
     * the list if needed, then refreshes and plays. Failures are only printed.
     */
    public void loadArticleData() {
        String apiUrl = "http://k.contentapi.example/api/v1/article";
        Map<String, String> params = new HashMap<>();
        params.put("article_id", mArticleId);
        FlowApplication.getInstance().apiService().getArticle(apiUrl, params)
                .enqueue(new retrofit2.Callback<ResultBean<ArticleBean>>() {
                    @Override
                    public void onResponse(Call<ResultBean<ArticleBean>> call,
                            Response<ResultBean<ArticleBean>> response) {
                        ResultBean<ArticleBean> resultBean = response.body();
                        if (resultBean != null && resultBean.status == ResultBean.SUCCESS) {
                            ArticleBean articleBean = response.body().data;

                            // 更新界面
                            if (mVideoList == null) {
                                mVideoList = new ArrayList<>();
                            }
                            mVideoList.add(articleBean);
                            mAdapter.setNewData(mVideoList);
                            playFirstVideo();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean<ArticleBean>> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Asks for items related to the given article, matched by article, channel and category, with
     * type "video". A null article sends nothing.
     */
    private void loadRecommend(ArticleBean articleBean) {
        String apiUrl = "http://api.videoshare.example/api/v1/article/relate";
        if (articleBean != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("article_id", articleBean.articleId);
            params.put("channel_id", articleBean.channelId);
            params.put("category_id", articleBean.categoryId);
            params.put("type", "video");
            FlowApplication.getInstance().apiService()
                    .getRecommendData(apiUrl, params)
                    .enqueue(new retrofit2.Callback<ResultBean<List<CardBean>>>() {
                        @Override
                        public void onResponse(Call<ResultBean<List<CardBean>>> call,
                                Response<ResultBean<List<CardBean>>> response) {
                            ResultBean<List<CardBean>> resultBean = response.body();
                            if (resultBean != null && resultBean.status == ResultBean.SUCCESS) {
                                List<CardBean> cardBeans = resultBean.data;


                                // Only the first card's items are shown; an empty result or a
                                // failure leaves the panel's earlier content in place.
                                if (ListUtils.notEmpty(cardBeans)) {
                                    CardBean cardBean = cardBeans.get(0);
                                    cardBean.getItemList();
                                    mRecommendAdapter
                                            .setNewData(cardBean.getCardItemBeans());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResultBean<List<CardBean>>> call, Throwable t) {

                        }
                    });
        }
    }

    /**
     * 加载专辑数据
     */
    public void loadAlbumData() {
        // Requests the album with page_size 1000, so an album of up to 1000 articles arrives in a
        // single page.
        String apiUrl = "http://k.contentapi.example/api/v1/album";
        Map<String, String> params = new HashMap<>();
        params.put("album_id", mAlbumId);
        params.put("page_size", "1000");
        FlowApplication.getInstance().apiService().getAlbum(apiUrl, params)
                .enqueue(new retrofit2.Callback<ResultBean<AlbumBean>>() {
                    @Override
                    public void onResponse(Call<ResultBean<AlbumBean>> call,
                            Response<ResultBean<AlbumBean>> response) {
                        ResultBean<AlbumBean> resultBean = response.body();
                        if (resultBean != null && resultBean.status == ResultBean.SUCCESS) {
                            AlbumBean albumBean = response.body().data;

                            // 更新界面
                            mVideoList = albumBean.artilces;
                            mAdapter.setNewData(mVideoList);
                            mAdapter.setAlbumBean(albumBean);

                            mAlbumBean = albumBean;

                            playFirstVideo();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean<AlbumBean>> call, Throwable t) {
                        t.printStackTrace();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.resumeAndPageStart(this, "视频播放详情页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.pauseAndPageEnd(this, "视频播放详情页");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback is stopped whenever the screen leaves view; onDestroy then releases the player
        // and removes both ads.
        videoView.stopPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoView.release();
        mCountDownTimer = null;
        destroyAllAd();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The back arrow goes through onBackPressed, so it opens the recommendation panel rather
        // than closing the screen.
        if (id == R.id.iv_back) {
            onBackPressed();
        }
    }

    /**
     * Picks the starting item in this order: the intent's current video, then the album's
     * currentArticle, then the currentArticle saved in the album's history cache. The choice is
     * matched by articleId in the adapter and falls back to the first item. For example, with list
     * [a1, a2, a3] and saved a2, it calls play(a2, 1); an empty list plays nothing.
     */
    private void playFirstVideo() {
        ArticleBean currentArticleBean = (ArticleBean) getIntent()
                .getSerializableExtra(KEY_CURRENT_VIDEO);
        if (currentArticleBean == null && mAlbumBean != null && mAlbumBean.currentArticle != null) {
            currentArticleBean = mAlbumBean.currentArticle;
        }
        if (currentArticleBean == null && mAlbumBean != null) {
            String key = ArticleCacheSupport
                    .computeKeyByCacheType(ArticleCacheSupport.CACHE_TYPE_HISTORY, mAlbumBean);
            CacheDataEntity cacheDataEntity = ArticleCacheSupport.find(key);
            if (cacheDataEntity != null) {
                AlbumBean cacheAlbumBean = ArticleCacheSupport
                        .parseAlbumBean(cacheDataEntity.getData());
                if (cacheAlbumBean != null && cacheAlbumBean.currentArticle != null) {
                    currentArticleBean = cacheAlbumBean.currentArticle;
                }
            }
        }
        if (ListUtils.notEmpty(mVideoList)) {
            if (currentArticleBean != null) {
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    ArticleBean item = mAdapter.getData().get(i);
                    if (currentArticleBean.articleId.equals(item.articleId)) {
                        play(item, i);
                        return;
                    }
                }
            }
            play(mVideoList.get(0), 0);
        }
    }

    private void playPrev() {
        // Steps back one row from the highlighted position; at position 0 nothing happens.
        int position = mAdapter.getSelectedPosition();
        if (position > 0) {
            position = position - 1;
            play(mAdapter.getItem(position), position);
        }
    }

    private void playNext() {
        // The adapter returns -1 when there is no next item, and playback then simply stays ended.
        int position = mAdapter.getNextPosition();
        if (position != -1) {
            play(mAdapter.getItem(position), position);
        }
    }

    /**
     * After starting the item, it highlights its row and refreshes the favorite icon. It then
     * saves history: the whole album with this item as currentArticle, or the single article when
     * there is no album.
     */
    protected void play(ArticleBean articleBean, int selectPosition) {
        play(articleBean);
        mAdapter.setSelectedPosition(selectPosition);
        checkFavorite();

        // 保存当前播放状态
        if (mAlbumBean != null) {
            mAlbumBean.currentArticle = articleBean;
            ArticleCacheSupport.saveHistory(mAlbumBean);
        } else if (articleBean != null) {
            ArticleCacheSupport.saveHistory(articleBean);
        }
    }

    protected void play(ArticleBean articleBean) {
        // Resetting both banner flags makes the next hide of the controls restart the countdown
        // for this item.
        isBannerAdCountDownFinish = false;
        isannerAdCountDownRestart = true;
        loadFullVideoAd();
        mVideoRePalyBean.currentVideo = articleBean;
        // The replay record, now holding this item, is saved as JSON and posted on the event bus
        // so that other listeners learn what is playing.
        PreUtils.putString("sp_key_video_repaly",
                GsonUtil.GsonString(mVideoRePalyBean));
        EventBus.getDefault().post(mVideoRePalyBean);
        if (articleBean != null) {
            // Only articles of type "video" load into the player, and only their first VideoBean
            // is used; mArticleBean changes only on this path.
            if ("video".equals(articleBean.articleType)) {
                mArticleBean = articleBean;
                VideoBean videoBean = articleBean.videos.get(0);
                // "html" sources on these two hosts are handed to dedicated player activities, and
                // this activity finishes.
                if ("html".equals(videoBean.type) && videoBean.videoSrc.contains("youku.com")) {
                    playYoukuVideo();
                    return;
                }
                if ("html".equals(videoBean.type) && videoBean.videoSrc.contains("iqiyi.com")) {
                    playIqiyiVideo();
                    return;
                }
                String title = articleBean.title;
                String posterUrl = articleBean.posterUrl;
                String videoSrc = videoBean.videoSrc;
                tvTitle.setText(title);
                // 设置默认预览图片
                videoView.setPreviewImage(R.drawable.background_black);
                videoView.pause();

                // A copy already held by DownloadUtils is played directly without the network
                // check; otherwise the source URL goes through checkAndPlay. Setting the URI leads
                // to prepare, then onPrepared, then playVideo once the ad allows it.
                Uri uri = DownloadUtils.getInstance().getUri(this, videoSrc);
                if (uri == null) {
                    uri = Uri.parse(videoSrc);
                    checkAndPlay(uri);
                } else {
                    videoView.setVideoURI(uri);
                }
            }
            // Uses mArticleBean, so for a non-video article this reflects the last video that was
            // loaded.
            if (AppCommonUtils.allowDownload(mArticleBean)) {
                mVideoDownload.setVisibility(View.VISIBLE);
            } else {
                mVideoDownload.setVisibility(View.GONE);
            }
        }
    }

    private void checkAndPlay(final Uri uri) {
        // Once the user has agreed to play on mobile data, the stored switch skips the dialog from
        // then on.
        if (PreUtils.getBoolean("sp_key_no_wifi_play_video_switch", false)) {
            videoView.setVideoURI(uri);
        } else {
            if (NetworkUtils.isMobileData()) {
                AlertDialog dialog = new AlertDialog.Builder(PlayVideoActivity.this,
                        R.style.AlertDialog)
                        .setMessage(ResourceUtils.getString(R.string.play_video_not_wifi))
                        .setNegativeButton(ResourceUtils.getString(R.string.play_video_cancel),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancel clears the player's URI, so nothing is prepared
                                        // or played.
                                        videoView.setVideoURI(null);
                                    }
                                })
                        .setPositiveButton(ResourceUtils.getString(R.string.play_video_continue),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        videoView.setVideoURI(uri);
                                        // Continue plays and stores the consent, so later items on
                                        // mobile data play without asking.
                                        PreUtils.putBoolean(
                                                "sp_key_no_wifi_play_video_switch", true);
                                    }
                                }).create();
                dialog.show();
            } else {
                videoView.setVideoURI(uri);
            }
        }
    }

    /**
     * Favorites are kept per album, not per video; with no album the icon always shows unselected.
     */
    protected void checkFavorite() {
        if (mAlbumBean == null) {
            mBtnFavorite.setSelected(false);
        } else {
            mBtnFavorite.setSelected(ArticleCacheSupport.existFavorite(mAlbumBean));
        }
    }

    protected void switchFavorite() {
        if (mAlbumBean != null) {
            // The stored favorite flips only when there is an album; the icon is then re-read from
            // storage.
            ArticleCacheSupport.switchFavorite(mAlbumBean);
        }
        checkFavorite();
    }

    public VideoView getVideoView() {
        return videoView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share library so its share flow can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        rlVideoRecommend.setVisibility(View.VISIBLE);
        loadRecommend(mArticleBean);
    }

    protected String getVideoType(ArticleBean articleBean) {
        // Returns the first video entry's type, or null when the article is null or has no videos.
        return articleBean != null && ListUtils.notEmpty(articleBean.videos) ? articleBean.videos
                .get(0).type : null;
    }

    public void onDownloadFile(String fileUrl) {
        // An already downloaded file only shows a "complete" toast and is not queued again.
        if (DownloadUtils.getInstance().existFile(fileUrl)) {
            ToastUtils.showToast(ResourceUtils.getString(com.ralletro.flowapp.R.string.download_complete));
        } else if (EasyPermissions
                .hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // On completion, the download record is saved together with the current album, which
            // may be null.
            DownloadUtils.getInstance()
                    .enqueueRequest(this, new DownloadCallback(fileUrl, mArticleBean) {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                            Object data = getData();
                            DownloadCacheUtils.saveDownload(data, mAlbumBean);
                        }
                    });
            onDownloadListener(fileUrl);
        } else {
            // Without storage permission it only asks for it (request code 0) and shows a toast;
            // the download is not started in this call.
            EasyPermissions.requestPermissions(this,
                    ResourceUtils.getString(com.ralletro.flowapp.R.string.download_need_permission), 0,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ToastUtils.showToast(ResourceUtils.getString(com.ralletro.flowapp.R.string.download_no_permission));
        }
    }

    protected void onDownloadListener(String fileUrl) {
        // Progress is posted to the main looper before touching views; the failure toast is shown
        // directly from the callback.
        DownloadUtils.getInstance().attachListener(fileUrl, new DownloadListener() {
            @Override
            public void fetchProgress(DownloadStatus downloadStatus) {
                final int progress = downloadStatus.getProgress();
                // 下载失败
                if (downloadStatus.status == DownloadManager.STATUS_FAILED) {
                    ToastUtils.showToast(ResourceUtils.getString(com.ralletro.flowapp.R.string.download_error));
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        onDownloadProgress(progress);
                    }
                });
            }
        });
    }

    /**
     * 下载进度
     */
    protected void onDownloadProgress(int progress) {
        // Example: 42 shows "42%"; 100 or more clears and hides the label.
        if (progress < 100) {
            mDownProgress.setText(progress + "%");
            mDownProgress.setVisibility(View.VISIBLE);
        } else {
            mDownProgress.setText("");
            mDownProgress.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hands the current article to the dedicated player with no transition animation, then
     * finishes so that back does not return here.
     */
    protected void playYoukuVideo() {
        Intent intent = new Intent(this, PlayVideoYoukuActivity.class);
        intent.putExtra(KEY_CURRENT_VIDEO, mArticleBean);
        startActivity(intent);
        overridePendingTransition(0, 0);// 关闭动画
        finish();
    }

    protected void playIqiyiVideo() {
        Intent intent = new Intent(this, PlayVideoiQiYiActivity.class);
        intent.putExtra(KEY_CURRENT_VIDEO, mArticleBean);
        startActivity(intent);
        overridePendingTransition(0, 0);// 关闭动画
        finish();
    }
}
