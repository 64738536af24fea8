/*
 * Runs the audio playback screen. It builds a two-page pager (cover with a one-line lyric view,
 * and a full lyric view) and wires the buttons and seek bar to the shared AudioPlayer. It also
 * registers itself as that player's event listener, so change, start, pause, progress and
 * buffering events keep the title, cover rotation, seek bar and lyrics in step. Intent extras pick
 * what to load: an album id or an article id is fetched and handed to the player; with neither,
 * the player's current article is shown. Favorite, download and share act on the current article,
 * and a related-content list is filled below.
 */
package com.evtetor.ui.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.DownloadManager;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evtetor.KidApplication;
import com.evtetor.R;
import com.evtetor.media.music.AudioPlayer;
import com.evtetor.media.music.OnPlayerEventListener;
import com.evtetor.media.music.PlayModeEnum;
import com.evtetor.media.widget.IndicatorLayout;
import com.evtetor.model.KidCardRouter;
import com.evtetor.ui.fragment.PlayQueueFragment;
import com.evtetor.utils.AppCommonUtils;
import com.evtetor.utils.DownloadCacheUtils;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.download.DownloadCallback;
import com.ralletro.flowapp.download.DownloadListener;
import com.ralletro.flowapp.download.DownloadStatus;
import com.ralletro.flowapp.download.DownloadUtils;
import com.ralletro.flowapp.model.bean.AlbumBean;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.AudioBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.model.entity.ArticleCacheSupport;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.AnalyticsUtil;
import com.ralletro.flowapp.utils.AppUtils;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.utils.ListUtils;
import com.ralletro.flowapp.utils.PreUtils;
import com.ralletro.flowapp.utils.ResourceUtils;
import com.ralletro.flowapp.utils.ScreenUtils;
import com.ralletro.flowapp.utils.StatusBarUtil;
import com.ralletro.flowapp.utils.TimeUtils;
import com.ralletro.flowapp.utils.ToastUtils;
import com.ralletro.flowapp.utils.UmengShareUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.wcy.lrcview.LrcView;

import okhttp3.ResponseBody;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 音频播放页面
 */
@Route(path = "/play/audio")
public class PlayAudioActivity extends BaseActivity implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, LrcView.OnPlayClickListener, OnPlayerEventListener {

    /**
     * Intent extra keys; initData and onNewIntent check the album id first, so when both are
     * present the article id is read but not used for loading.
     */
    public static final String KEY_ALBUM_ID = "album_id";
    public static final String KEY_ARTICLE_ID = "article_id";

    /**
     * Rotates the cover; created lazily by startCover or pauseCover on first use and cancelled in
     * onDestroy.
     */
    ObjectAnimator animator;

    private ViewPager vpPlay;
    private ImageView mCover;
    private LrcView mLrcViewSingle;
    private LrcView mLrcViewFull;
    private IndicatorLayout ilIndicator;
    private SeekBar mSeekBar;
    private List<View> mViewPagerContent;
    /**
     * Seek bar position, in milliseconds, whose time was last written to tvCurrentTime; used to
     * limit text updates to changes of at least one second.
     */
    private int mLastProgress;
    /**
     * True while the user holds the seek bar thumb, so player progress events do not move it under
     * their finger.
     */
    private boolean isDraggingProgress;
    private RecyclerView rlRecommend;
    private CardAdapter mCardAdapter;

    /**
     * Article id from the latest intent; loadArticleData reads it, so it must be set before that
     * call.
     */
    private String mArticleId;

    private ImageView ivCover;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvCurrentTime;
    private TextView tvTotalTime;
    private ImageView ivMode;
    private ImageView ivPlayList;
    private ImageView ivFavorite;
    private ImageView ivDownload;
    private ImageView ivShare;
    private ImageView ivPlay;
    private ImageView ivNext;
    private ImageView ivPrev;
    private TextView tvFavorite;
    private TextView tvDownload;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_play_audio;
    }

    @Override
    public void initView() {
        super.initView();
        this.ivCover = findViewById(R.id.iv_cover);
        this.ivBack = findViewById(R.id.iv_back);
        this.tvTitle = findViewById(R.id.tv_title);
        this.mSeekBar = findViewById(R.id.sb_progress);
        this.tvCurrentTime = findViewById(R.id.tv_current_time);
        this.tvTotalTime = findViewById(R.id.tv_total_time);
        this.ivMode = findViewById(R.id.iv_mode);
        this.ivPlayList = findViewById(R.id.iv_play_list);
        this.ivFavorite = findViewById(R.id.iv_favorite);
        this.ivDownload = findViewById(R.id.iv_download);
        this.ivShare = findViewById(R.id.iv_share);
        this.ivPlay = findViewById(R.id.iv_play);
        this.ivNext = findViewById(R.id.iv_next);
        this.ivPrev = findViewById(R.id.iv_prev);
        this.tvFavorite = findViewById(R.id.tv_favorite);
        this.tvDownload = findViewById(R.id.tv_download);
        ilIndicator = findViewById(R.id.il_indicator);
        vpPlay = findViewById(R.id.vp_play_page);
        rlRecommend = findViewById(R.id.rl_recommend);
        rlRecommend.setFocusable(false);
        initViewPager();
        // Reads mViewPagerContent, so it must follow initViewPager, which fills that list with its
        // two pages; the indicator gets one dot per page.
        ilIndicator.create(mViewPagerContent.size());
        // mCover is looked up inside initViewPager from the inflated cover page, so this line
        // would hit a null field if moved above that call.
        mCover.setImageResource(R.mipmap.audio_default_cover);

    }

    @Override
    public void initListener() {
        super.initListener();
        ivBack.setOnClickListener(this);
        ivMode.setOnClickListener(this);
        ivPlayList.setOnClickListener(this);
        ivFavorite.setOnClickListener(this);
        ivDownload.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        ivPrev.setOnClickListener(this);
        ivNext.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(this);

        // This second listener replaces the one set on ivFavorite above, so favorite taps go to
        // switchFavorite and never reach the iv_favorite branch of onClick.
        if (ivFavorite != null) {
            ivFavorite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switchFavorite();
                }
            });
        }

        vpPlay.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                ilIndicator.setCurrent(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Registration is paired with removal in onDestroy; from here on the player calls
        // onChange, onPlayerStart, onPlayerPause, onPublish and onBufferingUpdate on this
        // activity.
        AudioPlayer.get().addOnPlayEventListener(this);
    }

    /**
     * Handles a new intent delivered to an activity that already exists: the same extras are read
     * again and an album or article load starts. When both extras are empty nothing is reloaded
     * and the screen keeps what it shows.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String albumId = intent.getStringExtra(KEY_ALBUM_ID);
        mArticleId = intent.getStringExtra(KEY_ARTICLE_ID);
        if (!TextUtils.isEmpty(albumId)) {
            loadAlbumData(albumId);
        } else if (!TextUtils.isEmpty(mArticleId)) {
            loadArticleData();
        }
    }

    @Override
    public void initData() {
        // Recommendations are requested first; they key off the player's current article as it is
        // at this moment, before any album or article below is loaded.
        super.initData();
        // 加载推荐列表
        initRecommend();
        try {
            mLrcViewSingle.setPadding(ScreenUtils.dp2px(this, 20), 0, ScreenUtils.dp2px(this, 20), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Makes the hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setMode();

        String albumId = getIntent().getStringExtra(KEY_ALBUM_ID);
        mArticleId = getIntent().getStringExtra(KEY_ARTICLE_ID);
        // An album id wins over an article id. With neither, the screen shows whatever article the
        // player already holds; if that is null or has no audio, onChangeImpl resets the UI and
        // shows a toast.
        if (!TextUtils.isEmpty(albumId)) {
            loadAlbumData(albumId);
        } else if (TextUtils.isEmpty(mArticleId)) {
            onChangeImpl(AudioPlayer.get().getPlayArticleBean());
        } else {
            loadArticleData();
        }
    }

    private void initRecommend() {
        // The request is sent before the adapter exists; its callback comes later, after
        // mCardAdapter is assigned a few lines down.
        loadRecommendData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        rlRecommend.setLayoutManager(linearLayoutManager);
        // Nested scrolling is turned off so the list scrolls with its parent instead of on its
        // own.
        rlRecommend.setNestedScrollingEnabled(false);
        mCardAdapter = new CardAdapter();
        rlRecommend.setAdapter(mCardAdapter);
        KidCardRouter router = new KidCardRouter(this);
        router.setPageTitle("音乐播放详情页");
        mCardAdapter.setOnCardListener(router);
    }

    private void initViewPager() {
        // Both pages are inflated once and kept for the life of the activity; the pager adapter
        // only attaches and detaches these same views.
        View coverView = LayoutInflater.from(this).inflate(R.layout.fragment_play_page_cover, null);
        View lrcView = LayoutInflater.from(this).inflate(R.layout.fragment_play_page_lrc, null);
        mCover = coverView.findViewById(R.id.iv_cover);
        mLrcViewSingle = coverView.findViewById(R.id.lrc_view_single);
        mLrcViewFull = lrcView.findViewById(R.id.lrc_view_full);

        mViewPagerContent = new ArrayList<>(2);
        mViewPagerContent.add(coverView);
        mViewPagerContent.add(lrcView);
        vpPlay.setAdapter(new PlayPagerAdapter(mViewPagerContent));
        // Only the full-page lyric view reacts to taps that seek; the one-line view on the cover
        // page gets no listener.
        mLrcViewFull.setOnPlayClickListener(this);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageView(this, 0, ivCover);
    }

    /**
     * The saved mode integer is used directly as the drawable level of ivMode, so the level-list
     * states must line up with PlayModeEnum values; 0 is the default when nothing is stored.
     */
    private void setMode() {
        int mode = PreUtils.getInt("play_mode", 0);
        ivMode.setImageLevel(mode);
    }

    @Override
    public void onChange(ArticleBean articleBean) {
        onChangeImpl(articleBean);
    }

    @Override
    public void onPlayerStart() {
        ivPlay.setSelected(true);
        startCover(); // 启动唱片旋转动画
    }

    @Override
    public void onPlayerPause() {
        ivPlay.setSelected(false);
        pauseCover(); // 暂停唱片旋转动画
    }


    /**
     * Three paths: first call builds the animator; if it has not started, it starts from 0
     * degrees; if it is already started, it resumes from where it was paused. Before API 19 there
     * is no resume, so the else branch does nothing.
     */
    private void startCover() {
        if (animator == null) {
            initAnimator();
        }
        if (!animator.isStarted()) {
            animator.start();
        } else {
            // remove pause flag
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                animator.resume();
            }
        }
    }

    /**
     * On API 19 and up the rotation pauses at its current angle. Older devices cancel instead,
     * which marks the animator not started, so the next startCover starts it again from 0 degrees.
     */
    private void pauseCover() {
        if (animator == null) {
            initAnimator();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            animator.pause();
        } else {
            animator.cancel();
        }
    }

    /**
     * One full turn every 6000 ms, repeated without end at constant speed.
     */
    private void initAnimator() {
        animator = ObjectAnimator.ofFloat(mCover, "rotation", 0, 360);
        animator.setDuration(6000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Progress is in milliseconds, matching the seek bar max set from the audio duration. Both
     * lyric views are updated only when the one-line view has lyrics; setLrc always loads the same
     * text into both.
     */
    @Override
    public void onPublish(int progress) {
        if (!isDraggingProgress) {
            mSeekBar.setProgress(progress);
        }
        if (mLrcViewSingle.hasLrc()) {
            mLrcViewSingle.updateTime(progress);
            mLrcViewFull.updateTime(progress);
        }
    }

    /**
     * Turns a buffer percentage into seek bar units: with a max of 180000 ms and 40 percent,
     * secondary progress becomes 180000 * 40 / 100 = 72000.
     */
    @Override
    public void onBufferingUpdate(int percent) {
        if (percent != 0) {
            mSeekBar.setSecondaryProgress(mSeekBar.getMax() * percent / 100);
        } else {
            mSeekBar.setSecondaryProgress(0);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes taps from the controls registered with this listener; the favorite branch is
        // empty because that button has its own listener.
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();

        } else if (id == R.id.iv_mode) {
            switchPlayMode();

        } else if (id == R.id.iv_play_list) {
            showPlayList();

        } else if (id == R.id.iv_favorite) {

        } else if (id == R.id.iv_download) {
            onDownloadClick();

        } else if (id == R.id.iv_share) {
            onShareClick();

        } else if (id == R.id.iv_play) {
            play();

        } else if (id == R.id.iv_next) {
            next();

        } else if (id == R.id.iv_prev) {
            prev();
        }
    }

    /**
     * The label changes only when the position moves at least one second from the last shown
     * value: from 0, a change to 800 ms is skipped, while 1200 ms sets "00:01" and records 1200.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == mSeekBar) {
            if (Math.abs(progress - mLastProgress) >= DateUtils.SECOND_IN_MILLIS) {
                tvCurrentTime.setText(formatTime(progress));
                mLastProgress = progress;
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (seekBar == mSeekBar) {
            isDraggingProgress = true;
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Clears the flag for any seek bar, unlike onStartTrackingTouch, which only sets it for
        // mSeekBar.
        isDraggingProgress = false;
        // Seeking only makes sense when a track is loaded, playing or paused; otherwise the thumb
        // snaps back to 0 and no seek is sent.
        if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPausing()) {
            int progress = seekBar.getProgress();
            AudioPlayer.get().seekTo(progress);

            if (mLrcViewSingle.hasLrc()) {
                mLrcViewSingle.updateTime(progress);
                mLrcViewFull.updateTime(progress);
            }
        } else {
            // 没有播放音频
            seekBar.setProgress(0);
        }
    }

    /**
     * Called when a line in the full lyric view is tapped; time is that line's position in
     * milliseconds. A paused track is resumed after the seek. Returning true tells the lyric view
     * the tap was handled; false means there was nothing to seek in.
     */
    @Override
    public boolean onPlayClick(long time) {
        if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPausing()) {
            AudioPlayer.get().seekTo((int) time);
            if (AudioPlayer.get().isPausing()) {
                AudioPlayer.get().playPause();
            }
            return true;
        }
        return false;
    }

    /**
     * Redraws the whole screen for a new article. Only the first audio is shown, so its duration
     * sets the seek bar max and total time, and its lyric URL is fetched. The seek bar starts at
     * the player's current position, while the time label restarts from the start text.
     */
    private void onChangeImpl(ArticleBean articleBean) {
        // A null article or one with no audios leaves mArticleBean unchanged, so sharing keeps
        // pointing at the previous article.
        if (articleBean == null || ListUtils.isEmpty(articleBean.audios)) {
            resetUi();
            ToastUtils.showToast("请先添加歌曲");
            return;
        }

        // 更新歌词和对应的歌曲
        mArticleBean = articleBean;
        AudioBean music = articleBean.audios.get(0);

        // 更新收藏和下载状态
        checkFavorite();
        // Both checks read the player's current article, not the articleBean passed in; they agree
        // only when the player has already switched to it.
        checkDownload();
        if (!TextUtils.isEmpty(articleBean.posterUrl)) {
            GlideUtils.loadCircle(this, articleBean.posterUrl, mCover);
        } else {
            mCover.setImageResource(R.mipmap.audio_default_cover);
        }

        tvTitle.setText(articleBean.title);
        mSeekBar.setMax(music.getMilliDuration());
        mSeekBar.setProgress((int) AudioPlayer.get().getAudioPosition());
        mSeekBar.setSecondaryProgress(0);
        // Reset to 0 so the next progress change of at least one second rewrites the current time
        // label.
        mLastProgress = 0;
        tvCurrentTime.setText(R.string.play_time_start);
        tvTotalTime.setText(formatTime(music.getMilliDuration()));
        setLrc(music);
        // Preparing counts as playing so the button and rotating cover show play state before
        // audio actually starts.
        if (AudioPlayer.get().isPlaying() || AudioPlayer.get().isPreparing()) {
            ivPlay.setSelected(true);
            startCover();
        } else {
            ivPlay.setSelected(false);
            pauseCover();
        }
    }

    /**
     * Blanks the title, times and play button for the no-audio case; the lyric views, cover image
     * and animator are left as they were.
     */
    private void resetUi() {
        mLrcViewSingle.setLabel("");
        tvTitle.setText(AppUtils.getAppName(this));
        mSeekBar.setProgress(0);
        String currentTime = TimeUtils.secToTime(0);
        String totalTime = TimeUtils.secToTime(0);
        tvCurrentTime.setText(currentTime);
        tvTotalTime.setText(totalTime);
        ivPlay.setSelected(false);
    }

    private void play() {
        AudioPlayer.get().playPause();
    }

    private void next() {
        AudioPlayer.get().next();
    }

    private void prev() {
        AudioPlayer.get().prev();
    }

    private void switchPlayMode() {
        // Cycles LOOP to SHUFFLE to SINGLE and back, with a toast for the new mode. Any other
        // stored value falls to default and is saved back unchanged.
        PlayModeEnum mode = PlayModeEnum.valueOf(PreUtils.getInt("play_mode", 0));
        switch (mode) {
            case LOOP:
                mode = PlayModeEnum.SHUFFLE;
                ToastUtils.showToast(getString(R.string.mode_shuffle));
                break;
            case SHUFFLE:
                mode = PlayModeEnum.SINGLE;
                ToastUtils.showToast(getString(R.string.mode_one));
                break;
            case SINGLE:
                mode = PlayModeEnum.LOOP;
                ToastUtils.showToast(getString(R.string.mode_loop));
                break;
            default:
                break;
        }
        // The new mode is persisted first because setMode reads it back from preferences to update
        // the icon.
        PreUtils.putInt("play_mode", mode.value());
        setMode();
    }

    private void showPlayList() {
        PlayQueueFragment playQueueFragment = new PlayQueueFragment();
        playQueueFragment.show(getSupportFragmentManager(), "playlistframent");
    }

    /**
     * 查找并解析歌词
     */
    private void setLrc(AudioBean music) {
        FlowApplication.getInstance()
                .audioApiService().getLrc(music.lrcUrl)
                .enqueue(new retrofit2.Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // A null body throws here and lands in the catch, which clears the
                            // lyrics.
                            String txtLrc = response.body().string();
                            mLrcViewSingle.loadLrc(txtLrc);
                            mLrcViewFull.loadLrc(txtLrc);
                        } catch (Exception e) {
                            mLrcViewSingle.loadLrc("");
                            mLrcViewFull.loadLrc("");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        t.printStackTrace();
                        mLrcViewSingle.loadLrc("");
                        mLrcViewFull.loadLrc("");
                    }
                });
    }

    private String formatTime(long time) {
        return TimeUtils.formatTime("mm:ss", time);
    }

    /**
     * Serves the fixed list of prebuilt pages. Pages are not recreated: instantiateItem attaches
     * the stored view and returns it as the key, isViewFromObject compares by identity, and
     * destroyItem detaches the same stored view.
     */
    class PlayPagerAdapter extends PagerAdapter {
        private List<View> mViews;

        public PlayPagerAdapter(List<View> views) {
            mViews = views;
        }

        @Override
        public int getCount() {
            return mViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mViews.get(position));
            return mViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViews.get(position));
        }
    }

    /**
     * The player outlives this screen, so the listener is removed to stop events reaching a
     * destroyed activity; the endlessly repeating animator is cancelled so it stops running.
     */
    @Override
    public void onDestroy() {
        AudioPlayer.get().removeOnPlayEventListener(this);
        if (animator != null) {
            animator.cancel();
        }
        super.onDestroy();
    }

    /**
     * 当前文章是否已收藏
     */
    protected void checkFavorite() {
        // Reads the player's current article, so the star reflects what is playing even before
        // mArticleBean is set.
        final ArticleBean currentArticleBean = AudioPlayer.get().getPlayArticleBean();
        if (currentArticleBean == null) {
            ivFavorite.setSelected(false);
            tvFavorite.setText("收藏");
            return;
        }
        boolean exist = ArticleCacheSupport.existFavorite(currentArticleBean);
        ivFavorite.setSelected(exist);
        tvFavorite.setText(exist ? "已收藏" : "收藏");
    }

    /**
     * 切换当前文章的收藏状态
     */
    protected void switchFavorite() {
        final ArticleBean currentArticleBean = AudioPlayer.get().getPlayArticleBean();
        if (currentArticleBean == null) {
            ToastUtils.showToast("请先添加歌曲");
            return;
        }

        // Toggles the saved favorite record, then re-reads it so the icon and label match what was
        // stored.
        ArticleCacheSupport.switchFavorite(currentArticleBean);
        checkFavorite();
    }

    /**
     * 下载当前音频文件
     */
    private void onDownloadClick() {
        // Nothing happens when no article is loaded or it has no download URL.
        ArticleBean currentArticleBean = AudioPlayer.get().getPlayArticleBean();
        if (currentArticleBean == null) {
            return;
        }

        final String fileUrl = currentArticleBean.getDownloadUrl();
        if (!TextUtils.isEmpty(fileUrl)) {
            onDownloadFile(fileUrl);
        }
    }

    /**
     * Returns early with a toast when the file is already on disk. Otherwise, with storage
     * permission, it queues the download carrying the current article and attaches a progress
     * listener. Without permission it asks for it with request code 0 and shows a toast; the
     * download is not queued in that call.
     */
    public void onDownloadFile(final String fileUrl) {
        ArticleBean currentArticleBean = AudioPlayer.get().getPlayArticleBean();

        // 该下载文件已处理好
        if (DownloadUtils.getInstance().existFile(fileUrl)) {
            ToastUtils.showToast(ResourceUtils.getString(com.ralletro.flowapp.R.string.downloaded));
            return;
        }

        // 该下载文件未处理好
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DownloadUtils.getInstance().enqueueRequest(this, new DownloadCallback(fileUrl, currentArticleBean) {
                @Override
                public void onComplete() {
                    super.onComplete();
                    // The article attached when the request was queued; it may differ from the one
                    // now playing, which checkDownload(ArticleBean) accounts for.
                    Object data = getData();
                    if (data instanceof ArticleBean) {
                        DownloadCacheUtils.saveDownload(data);
                        checkDownload((ArticleBean) data);
                    }
                }
            });
            onDownloadListener(fileUrl);

        } else {
            EasyPermissions.requestPermissions(this,
                    ResourceUtils.getString(com.ralletro.flowapp.R.string.download_need_permission), 0,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            ToastUtils.showToast(ResourceUtils.getString(com.ralletro.flowapp.R.string.download_no_permission));
        }
    }

    /**
     * 监听下载进度
     */
    protected void onDownloadListener(String fileUrl) {
        DownloadUtils.getInstance().attachListener(fileUrl, new DownloadListener() {
            @Override
            public void fetchProgress(final DownloadStatus downloadStatus) {
                // Progress is read before posting so the main-thread runnable uses the value from
                // this status report.
                final int progress = downloadStatus.getProgress();
                // 下载失败
                if (downloadStatus.status == DownloadManager.STATUS_FAILED) {
                    ToastUtils.showToast(ResourceUtils.getString(com.ralletro.flowapp.R.string.download_error));
                }

                // Posting to the main looper makes the label update run on the UI thread, whatever
                // thread reports progress.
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
     * 显示下载进度
     */
    protected void onDownloadProgress(int progress) {
        // Below 100 the label shows a percentage, for example 42 becomes "42%"; at 100 or more the
        // label switches back to the saved downloaded or not-downloaded text.
        if (progress < 100) {
            tvDownload.setText(progress + "%");
        } else {
            checkDownload();
        }
    }

    /**
     * 查看当前文章是否已下载
     */
    protected void checkDownload() {
        // The label and its visibility depend on the current article; AppCommonUtils decides
        // whether the download label shows at all, so it is hidden when downloading is not
        // allowed.
        ArticleBean currentArticleBean = AudioPlayer.get().getPlayArticleBean();
        boolean exist = ArticleCacheSupport.existDownload(currentArticleBean);
        if (exist) {
            tvDownload.setText("已下载");
        } else {
            tvDownload.setText("下载");
        }

        if (AppCommonUtils.allowDownload(currentArticleBean)) {
            tvDownload.setVisibility(View.VISIBLE);
        } else {
            tvDownload.setVisibility(View.GONE);
        }
    }

    /**
     * 查看指定文章是否已下载
     */
    protected void checkDownload(ArticleBean articleBean) {
        ArticleBean currentArticleBean = AudioPlayer.get().getPlayArticleBean();
        // The label text changes only when the finished download belongs to the article now
        // playing, so a download finishing after a track change does not mark the new track as
        // downloaded. Visibility, though, follows the article passed in, even when it is not
        // current.
        if (articleBean != null && articleBean.equals(currentArticleBean)) {
            boolean exist = ArticleCacheSupport.existDownload(articleBean);
            if (exist) {
                tvDownload.setText("已下载");
            } else {
                tvDownload.setText("下载");
            }
        }

        if (AppCommonUtils.allowDownload(articleBean)) {
            tvDownload.setVisibility(View.VISIBLE);
        } else {
            tvDownload.setVisibility(View.GONE);
        }
    }

    /**
     * Last article shown by onChangeImpl; sharing uses it, and it stays null until a non-empty
     * article has been shown.
     */
    private ArticleBean mArticleBean;

    /**
     * Builds a link share whose title embeds the article title and whose URL carries its article
     * id; with no article shown yet it only shows a toast.
     */
    protected void onShareClick() {
        if (mArticleBean != null) {
            //分享音频
            String shareTitle = "宝宝正在听《" + mArticleBean.title + "》";
            String linkUrl = "http://app.sample.example/kid/dist/page/shareMusic.html?article_id=" + mArticleBean.articleId;
            String shareDescription = "里面还有好多儿歌故事，身边的宝宝都在使用，可喜欢了";
            UmengShareUtil.shareLink(this, linkUrl, shareTitle, shareDescription, R.mipmap.ic_share_content);
        } else {
            ToastUtils.showToast("没有要分享的内容");
        }
    }

    /**
     * 加载文章数据
     */
    public void loadArticleData() {
        // Requests one article by mArticleId and, on success, hands it to the player both as the
        // article to use and as a one-item list. Nothing on screen is changed here directly, and
        // failures are only logged.
        String apiUrl = "http://k.content.example/api/v1/article";
        Map<String, String> params = new HashMap<>();
        params.put("article_id", mArticleId);
        KidApplication.getInstance().apiService().getArticle(apiUrl, params).enqueue(new retrofit2.Callback<ResultBean<ArticleBean>>() {
            @Override
            public void onResponse(Call<ResultBean<ArticleBean>> call, Response<ResultBean<ArticleBean>> response) {
                ResultBean<ArticleBean> resultBean = response.body();
                if (resultBean != null && resultBean.status == ResultBean.SUCCESS) {
                    // Read from the same body already checked above; resultBean.data holds the
                    // same value.
                    ArticleBean articleBean = response.body().data;
                    List<ArticleBean> articleBeans = new ArrayList<>();
                    articleBeans.add(articleBean);
                    AudioPlayer.get().addArticleList(articleBean, articleBeans);
                }
            }

            @Override
            public void onFailure(Call<ResultBean<ArticleBean>> call, Throwable t) {
                t.printStackTrace();
            }
        });
    }

    /**
     * 对应专辑的所有项
     */
    private void loadAlbumData(String albumId) {
        // A page size of 1000 asks for the whole album in one page. On success the album's
        // articles go to the player with no article picked (null); failures are ignored.
        String apiUrl = "http://k.content.example/api/v1/album";
        Map<String, String> params = new HashMap<>();
        params.put("album_id", albumId);
        params.put("page_size", "1000");

        FlowApplication.getInstance()
                .apiService().getAlbum(apiUrl, params)
                .enqueue(new retrofit2.Callback<ResultBean<AlbumBean>>() {
                    @Override
                    public void onResponse(Call<ResultBean<AlbumBean>> call, Response<ResultBean<AlbumBean>> response) {
                        ResultBean<AlbumBean> resultBean = response.body();
                        if (resultBean != null && resultBean.status == ResultBean.SUCCESS) {
                            AlbumBean albumBean = resultBean.data;
                            List<ArticleBean> articleBeans = albumBean.artilces;
                            AudioPlayer.get().addArticleList(null, articleBeans);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean<AlbumBean>> call, Throwable t) {
                    }
                });
    }

    /**
     * 加载推荐数据
     */
    private void loadRecommendData() {
        // Runs only when the player already has an article, since its ids form the query;
        // otherwise the list stays empty.
        String apiUrl = "http://api.sample.example/api/v1/article/relate";
        ArticleBean articleBean = AudioPlayer.get().getPlayArticleBean();
        if (articleBean != null) {
            Map<String, Object> params = new HashMap<>();
            params.put("article_id", articleBean.articleId);
            params.put("channel_id", articleBean.channelId);
            params.put("category_id", articleBean.categoryId);
            params.put("type", "audio");
            FlowApplication.getInstance().apiService().getRecommendData(apiUrl, params).enqueue(new retrofit2.Callback<ResultBean<List<CardBean>>>() {
                @Override
                public void onResponse(Call<ResultBean<List<CardBean>>> call, Response<ResultBean<List<CardBean>>> response) {
                    ResultBean<List<CardBean>> resultBean = response.body();
                    if (resultBean != null && resultBean.status == ResultBean.SUCCESS) {
                        List<CardBean> cardBeans = resultBean.data;

                        // Only the first card gets the fixed heading, so it labels the whole
                        // block; a null or empty list skips this and is still passed to the
                        // adapter.
                        if (ListUtils.notEmpty(cardBeans)) {
                            CardBean cardBean = cardBeans.get(0);
                            cardBean.title = "其他小朋友也在听";
                        }

                        mCardAdapter.setNewData(cardBeans);
                    }
                }

                @Override
                public void onFailure(Call<ResultBean<List<CardBean>>> call, Throwable t) {

                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking uses the same label as onPause so the start and end events pair up.
        AnalyticsUtil.resumeAndPageStart(this, "音乐播放详情页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.pauseAndPageEnd(this, "音乐播放详情页");
    }
}
