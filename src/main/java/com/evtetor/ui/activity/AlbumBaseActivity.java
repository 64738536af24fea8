/*
 * Abstract base for the audio, video and picture-book album pages: it inflates a header layout
 * into the list adapter, fills that header from the loaded album bean, and fades in a floating
 * title bar as the list scrolls. initView must run before initListener, because the listeners are
 * attached to views looked up in initView. Scroll thresholds are computed only after the header
 * has been laid out, and the list's vertical scroll deltas are added up to decide when the
 * floating bar shows. Subclasses supply onPlayAll.
 */
package com.evtetor.ui.activity;

import android.media.AudioManager;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtetor.R;
import com.evtetor.media.music.AudioControlView;
import com.evtetor.model.KidCardRouter;
import com.evtetor.utils.AppCommonUtils;
import com.ralletro.flowapp.model.entity.ArticleCacheSupport;
import com.ralletro.flowapp.utils.GlideUtils;
import com.ralletro.flowapp.utils.ScreenUtils;
import com.ralletro.flowapp.utils.StatusBarUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 音频/视频/绘本 专辑页基类
 */
public abstract class AlbumBaseActivity extends AbstractAlbumActivity {

    private ImageView mAlbumImg;
    private TextView mAlbumPlayCount;
    private TextView mAlbumCount;
    private ImageView mFloatBack;
    private TextView mFloatTitle;
    protected ImageView mAlbumBackground;
    private View mFloatNavView;

    protected TextView mAlbumTitle;
    protected View mBtnFavoriteAlbum;
    protected ImageView mBtnDownloadAll;
    protected View mBtnPlayAll;
    protected ViewGroup mBtnGroup;

    protected AudioControlView mAudioControlView;

    /**
     * Running total of the vertical scroll deltas, compared against mTopLimit and mBottomLimit to
     * drive the floating bar.
     */
    private int mScrollDistance = 0;
    private int mBottomLimit = 0;
    private int mTopLimit = 0;

    private View mBack;


    @Override
    protected int getContentViewId() {
        return R.layout.activity_album_base;
    }


    @Override
    public void initView() {
        super.initView();

        mFloatNavView = findViewById(R.id.ll_float);
        mFloatBack = findViewById(R.id.iv_back);
        mFloatTitle = findViewById(R.id.tv_nav_title);
        mAudioControlView = findViewById(R.id.audio_control_view);


        View headerView = View.inflate(this, R.layout.recycle_header_album, null);

        // Posted so the header has been laid out first; before layout getBottom() would be 0.
        // Example: header bottom 600px at density 2 gives mBottomLimit = 600 - 110 = 490 and
        // mTopLimit = 490 - 60 = 430. The running scroll total is also set to 96dp here.
        headerView.post(new Runnable() {
            @Override
            public void run() {
                mScrollDistance = ScreenUtils.dp2px(AlbumBaseActivity.this, 96);
                mBottomLimit = headerView.getBottom() - ScreenUtils.dp2px(AlbumBaseActivity.this, 55);
                mTopLimit = mBottomLimit - ScreenUtils.dp2px(AlbumBaseActivity.this, 30);
            }
        });

        // The header becomes part of the adapter's list, so its views scroll with the content and
        // feed the scroll listener below.
        mAdapter.setHeaderView(headerView);
        mAlbumBackground = headerView.findViewById(R.id.iv_album_background);
        mBack =headerView.findViewById(R.id.iv_back);
        mAlbumImg = headerView.findViewById(R.id.iv_album_img);
        mAlbumTitle = headerView.findViewById(R.id.tv_album_title);
        mAlbumPlayCount = headerView.findViewById(R.id.tv_play_count);
        mAlbumCount = headerView.findViewById(R.id.tv_album_count);
        mBtnPlayAll = headerView.findViewById(R.id.btn_play_all);
        mBtnFavoriteAlbum = headerView.findViewById(R.id.btn_favorite_album);
        mBtnDownloadAll = headerView.findViewById(R.id.btn_download_all);
        mBtnGroup = headerView.findViewById(R.id.btn_group);
    }


    /**
     * 设置状态栏全透明
     */
    @Override
    protected void setStatusBar() {
        // Translucent status bar handling is applied only from KitKat on; older devices keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarUtil.setTranslucentForImageView(this, 0, mAlbumBackground);
        }
    }

    @Override
    protected void initAlbumId() {
        super.initAlbumId();
        // Falls back to the intent extra only when the superclass left albumId empty.
        if (TextUtils.isEmpty(albumId)) {
            albumId = getIntent().getStringExtra("album_id");
        }
    }


    @Override
    public void initListener() {
        super.initListener();

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // dy is positive when scrolling toward the end of the list, so the total grows as
                // the header moves off screen.
                mScrollDistance += dy;

                // Above the fade band the floating bar is hidden and the status bar is switched to
                // dark mode, since the header image is still behind it.
                if (mScrollDistance < mTopLimit) {
                    mFloatNavView.setVisibility(View.GONE);
                    updateStatusColor(true);
                } else if (mScrollDistance >= mTopLimit) {
                    mFloatNavView.setVisibility(View.VISIBLE);
                    updateStatusColor(false);

                    if (mScrollDistance < mBottomLimit) {
                        // Alpha rises linearly across the band between the two limits. Example:
                        // with top 430, bottom 490 and total 470, alpha is 40 / 60 = 0.667,
                        // formatted to "0.7". The US locale keeps '.' as the decimal separator so
                        // that Float.valueOf can parse the string.
                        float alpha = (float) (mScrollDistance - mTopLimit) / (mBottomLimit - mTopLimit);
                        String alphaString = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US)).format(alpha);
                        mFloatNavView.setAlpha(Float.valueOf(alphaString));
                    } else {
                        mFloatNavView.setAlpha(1);
                    }
                }
            }
        });

        mBtnPlayAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayAll();
            }
        });

        mBtnFavoriteAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling is ignored until the album has loaded; afterwards the button's selected
                // state is re-read from the favourite cache.
                if (mAlbumBean != null) {
                    ArticleCacheSupport.switchFavorite(mAlbumBean);
                    checkFavorite();
                }
            }
        });

        mBtnDownloadAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDownloadAll();
            }
        });

        mFloatBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //控制原生音量
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The router handles card clicks from the adapter, tagged with this page's title.
        KidCardRouter router = new KidCardRouter(this);
        router.setPageTitle("专辑页面");
        mAdapter.setOnCardListener(router);

    }

    protected abstract void onPlayAll();

    @Override
    protected void onAlbumLoadComplete() {

        // Called once mAlbumBean is set; its thumbnail, name and type are dereferenced without
        // null checks.
        GlideUtils.loadGradientBackground(this, mAlbumBean.thumbnail, mAlbumBackground);
        GlideUtils.load(this, mAlbumBean.thumbnail, mAlbumImg);

        mAlbumTitle.setText(mAlbumBean.albumName);
        mFloatTitle.setText(mAlbumBean.albumName);

        String albumType = mAlbumBean.type;

        // Only "audio", "video" and "book" set the count text; any other type leaves it unchanged,
        // and a null type throws.
        if (albumType.equals("audio")) {
            mAlbumCount.setText("(共" + mAlbumBean.itemCount + "首)");
        } else if (albumType.equals("video")) {
            mAlbumCount.setText("(共" + mAlbumBean.itemCount + "集)");
        } else if (albumType.equals("book")) {
            mAlbumCount.setText("(共" + mAlbumBean.itemCount + "本)");
        }


        int playCount = mAlbumBean.playCount;
        // Play count is shown in units of ten thousand with one decimal, e.g. 123456 becomes
        // "12.3万".
        mAlbumPlayCount.setText(String.format("%.1f", playCount / 10000.0) + "万");


        checkFavorite();

        // The download-all button is shown only when the album's article list is allowed to
        // download.
        if (mAlbumBean != null && AppCommonUtils.allowDownload(mAlbumBean.artilces)) {
            mBtnDownloadAll.setVisibility(View.VISIBLE);
        } else {
            mBtnDownloadAll.setVisibility(View.GONE);
        }
    }

    /**
     * The selected state mirrors the favourite cache, and it stays unselected while no album is
     * loaded.
     */
    protected void checkFavorite() {
        if (mAlbumBean == null) {
            mBtnFavoriteAlbum.setSelected(false);
        } else {
            mBtnFavoriteAlbum.setSelected(ArticleCacheSupport.existFavorite(mAlbumBean));
        }
    }

    /**
     * True selects the dark status bar style and false the light one, chosen by the scroll
     * listener according to the floating bar's visibility.
     */
    private void updateStatusColor(boolean isDarkMode) {
        if (isDarkMode) {
            StatusBarUtil.setDarkMode(this);
        } else {
            StatusBarUtil.setLightMode(this);
        }
    }


}
