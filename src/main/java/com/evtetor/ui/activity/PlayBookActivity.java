/*
 * Shows a picture book as a swipeable set of pages, one per audio entry of an article, and keeps
 * the title, page counter and seek bar in step with the selected page. The article either arrives
 * in the intent or is fetched by id, and both paths end in loadArticleComplete, which builds the
 * pager. The play button's selected state serves as the paused flag. The adapter reads that flag
 * when a page becomes primary and when a page's audio finishes, so reading moves on page by page
 * until the user pauses or the last page is reached.
 */
package com.evtetor.ui.activity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evtetor.KidApplication;
import com.evtetor.R;
import com.evtetor.media.utils.TimeUtil;
import com.evtetor.ui.fragment.KidBookFragment;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.AudioBean;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.model.entity.ArticleCacheSupport;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.AnalyticsUtil;
import com.ralletro.flowapp.utils.CommonUtils;
import com.ralletro.flowapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@Route(path = "/play/book")
public class PlayBookActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener, AudioManager.OnAudioFocusChangeListener {
    /**
     * Intent extra holding a serialized ArticleBean; when present it takes precedence over
     * KEY_ARTICLE_ID and no network request is made.
     */
    public static final String KEY_ARTICLE_BEAN = "article_bean";
    public static final String KEY_ARTICLE_ID = "article_id";
    /**
     * Page name reported to analytics in onResume and onPause.
     */
    private static final String PAGE_NAME = "绘本播放详情页";
    private static final String TAG = PlayBookActivity.class.getSimpleName();

    private ViewPager viewPager;
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivPlay;
    private SeekBar mSeekBar;
    private View btnFavorite;
    private PlayBookAdapter mAdpter;
    /**
     * Index of the current primary page, written only by the adapter's setPrimaryItem and read by
     * playNext and playPrev to step one page at a time.
     */
    private int currentPosition;
    private TextView mPageNum;

    private AudioManager mAudioManager;
    private ArticleBean articleBean;
    private String mArticleId;
    /**
     * Starts as an empty list so size checks and the adapter count work before any article is
     * loaded; later it is replaced by the article's own list object.
     */
    private List<AudioBean> audioBeans = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_play_book;
    }

    @Override
    public void initView() {
        super.initView();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivPlay = (ImageView) findViewById(R.id.iv_play);
        mSeekBar = (SeekBar) findViewById(R.id.sb_progress);
        btnFavorite = findViewById(R.id.iv_favorite);
        mPageNum = (TextView) findViewById(R.id.tv_page_num);
    }

    @Override
    public void initData() {
        super.initData();

        // Kept for requesting audio focus in onStart and abandoning it in onStop.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        articleBean = (ArticleBean) getIntent().getSerializableExtra(KEY_ARTICLE_BEAN);
        mArticleId = getIntent().getStringExtra(KEY_ARTICLE_ID);
        // If neither extra is usable, nothing is loaded and the pager never gets an adapter.
        if (articleBean != null) {
            loadArticleComplete();
        } else if (!TextUtils.isEmpty(mArticleId)) {
            loadArticleData();
        }
    }

    /**
     * 加载详情数据完成后
     */
    protected void loadArticleComplete() {
        if (articleBean != null && articleBean.audios != null) {
            // Keeps the empty default when the article has no audio list, so later size() calls
            // still have a list to work on.
            audioBeans = articleBean.audios;
        }
        ArticleCacheSupport.saveHistory(articleBean);
        checkFavorite();
        // The adapter reads audioBeans directly, so the list has to be assigned before the adapter
        // is attached.
        mAdpter = new PlayBookAdapter(getSupportFragmentManager());
        // 滑动速度
        CommonUtils.controlViewPagerSpeed(this, viewPager, 200);
        viewPager.setAdapter(mAdpter);
        viewPager.addOnPageChangeListener(this);

        // 获取当前播放内容
        if (audioBeans.size() > 0) {
            tvTitle.setText(audioBeans.get(0).title);
        }

        // 设置进度
        if (audioBeans.size() > 0) {
            // The seek bar range is page indexes: with 5 audio entries the max is 4, and a
            // progress of 2 means the third page.
            mSeekBar.setMax(getAudioCount() - 1);
        } else {
            mSeekBar.setMax(0);
        }

        // Runs after the pages are built, so the parental control dialog opens over a loaded book
        // when TimeUtil reports a banned time.
        if(TimeUtil.isBanTime()) {
            KidApplication.getInstance().showParetalControlDialog(KidApplication.PARETAL_CONTROL_MODE_TIME_INTERVAL);
        }
    }

    private int getAudioCount() {
        return audioBeans != null ? audioBeans.size() : 0;
    }

    @Override
    public void initListener() {
        super.initListener();
        ivBack.setOnClickListener(this);
        ivPlay.setOnClickListener(this);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The position is applied only when the user lets go, so dragging does not flip
                // pages on every intermediate progress value.
                int position = mSeekBar.getProgress();
                playPositon(position);
            }
        });

        btnFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (articleBean != null) {
                    // Toggles the stored favorite, then re-reads the store so the button shows the
                    // resulting state.
                    ArticleCacheSupport.switchFavorite(articleBean);
                    checkFavorite();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_play:
                playOrPause();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // 获取当前播放内容
        AudioBean audioBean = audioBeans.get(position);
        if (audioBean != null) {
            tvTitle.setText(audioBean.title);
            // The label is one-based: position 0 of 5 pages shows "1/5".
            String pageNum = (position + 1) + "/" + getAudioCount();
            mPageNum.setText(pageNum);
        }
        // Updating the seek bar here keeps it in step with swipes and with page changes made by
        // playNext, playPrev and playPositon.
        mSeekBar.setProgress(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    /**
     * Creates one KidBookFragment per audio entry and tracks which fragment is the primary page,
     * so that only that page is given permission to play.
     */
    class PlayBookAdapter extends FragmentStatePagerAdapter {
        private KidBookFragment currentFrgment;
        private KidBookFragment lastFragment;

        public PlayBookAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The audio entry is handed to the fragment as the serializable "music" argument.
            AudioBean audioBean = audioBeans.get(position);

            KidBookFragment fragment = new KidBookFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("music", audioBean);
            fragment.setArguments(bundle);
            fragment.setOnPlayCompleteListener(new KidBookFragment.OnPlayCompleteListener() {
                @Override
                public void onPlayComplete() {
                    // When a page finishes reading, the book turns to the next page unless the
                    // user has paused.
                    if (autoPlay()) {
                        playNext();
                    }
                }
            });

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            KidBookFragment fragment = (KidBookFragment) object;
            // Clears the completion listener before the fragment is released, so a removed page
            // can no longer advance the book.
            fragment.setOnPlayCompleteListener(null);
            super.destroyItem(container, position, object);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

            final KidBookFragment fragment = (KidBookFragment) object;
            // The pager calls setPrimaryItem repeatedly for the same page while scrolling; this
            // check limits the switch to real page changes.
            if (currentFrgment != fragment) {
                if(currentFrgment!=null){
                    lastFragment = currentFrgment;
                    // The page being left gets setAllowPlay(false) before the new page is allowed
                    // to play.
                    lastFragment.setAllowPlay(false);
                }
                currentFrgment = fragment;
                if (autoPlay()) {// 暂停中（pauseBook、暂停按钮）翻到的页面不朗读
                    currentFrgment.setAllowPlay(true);
                }
                // Recorded here rather than in onPageSelected, so currentPosition always matches
                // currentFrgment.
                currentPosition = position;
            }
        }

        public KidBookFragment getCurrentFrgment() {
            return currentFrgment;
        }

        @Override
        public int getCount() {
            // The count follows the live list, which is empty until an article with audio is
            // loaded.
            return audioBeans.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return audioBeans.get(position).title;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        abandonAudioFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.resumeAndPageStart(this, PAGE_NAME);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.pauseAndPageEnd(this, PAGE_NAME);
    }


    /**
     * 暂停播放
     */
    public void pauseBook() {
        ivPlay.setSelected(true);
        // mAdpter is only created in loadArticleComplete, so this method expects the article to be
        // loaded first.
        if (mAdpter.getCurrentFrgment() != null) {
            mAdpter.getCurrentFrgment().pausePlay();
        }
    }


    /**
     * A selected ivPlay means paused. Pressing it while unselected pauses the current page;
     * pressing it while selected clears the flag and lets the current page play again.
     */
    private void playOrPause() {
        if (!ivPlay.isSelected()) {
            ivPlay.setSelected(true);
            if (mAdpter.getCurrentFrgment() != null) {
                mAdpter.getCurrentFrgment().pausePlay();
            }
        } else {
            ivPlay.setSelected(false);
            if (mAdpter.getCurrentFrgment() != null) {
                mAdpter.getCurrentFrgment().setAllowPlay(true);
            }
        }
    }

    /**
     * True while not paused; the adapter checks it both when a page becomes primary and when a
     * page's playback completes.
     */
    private boolean autoPlay() {
        return !ivPlay.isSelected();
    }

    private void playNext() {
        // 播放下一集
        if (currentPosition < audioBeans.size() - 1) {
            // 若未到最后一页，则跳到下一页
            viewPager.setCurrentItem(currentPosition + 1);
        } else {
            ToastUtils.showToast("已经是最后一页");
        }
    }

    private void playPrev() {
        // 播放上一集
        if (currentPosition > 0) {
            viewPager.setCurrentItem(currentPosition - 1);
        } else {
            ToastUtils.showToast("已经是第一页");
        }
    }

    private void playPositon(int position) {
        // Ignores out-of-range values, such as any progress while the list is empty.
        if (position > -1 && position < audioBeans.size()) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Focus is requested here and abandoned in onStop, so the activity asks for focus only
        // while it is visible.
        requestAudioFocus();
    }

    public boolean requestAudioFocus() {
        // False when the service is missing or focus is not granted; callers in this class do not
        // use the result.
        boolean focusGranted = mAudioManager != null &&
                mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        return focusGranted;
    }

    public void abandonAudioFocus() {
        if (mAudioManager != null) {
            mAudioManager.abandonAudioFocus(this);
        }
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }

    protected void checkFavorite() {
        if (articleBean == null) {
            btnFavorite.setSelected(false);
        } else {
            // The button's selected state mirrors whether the store currently holds this article
            // as a favorite.
            btnFavorite.setSelected(ArticleCacheSupport.existFavorite(articleBean));
        }
    }

    @Override
    protected void setStatusBar() {
        // do nothing
    }


    public void loadArticleData() {
        String apiUrl = "http://k.evtetor.example/api/v1/article";
        Map<String, String> params = new HashMap<>();
        params.put("article_id", mArticleId);
        // Retrofit delivers these callbacks on the main thread on Android, so loadArticleComplete
        // can update views directly.
        KidApplication.getInstance().apiService().getArticle(apiUrl, params).enqueue(new Callback<ResultBean<ArticleBean>>() {
            @Override
            public void onResponse(Call<ResultBean<ArticleBean>> call, Response<ResultBean<ArticleBean>> response) {
                ResultBean<ArticleBean> resultBean = response.body();
                // A body that is present but has a status other than SUCCESS is reported the same
                // way as a network failure.
                if (resultBean != null && resultBean.status == ResultBean.SUCCESS) {
                    articleBean = response.body().data;
                    loadArticleComplete();
                } else {
                    ToastUtils.showToast("加载失败");
                }
            }

            @Override
            public void onFailure(Call<ResultBean<ArticleBean>> call, Throwable t) {
                t.printStackTrace();
                ToastUtils.showToast("加载失败");
            }
        });
    }
}
