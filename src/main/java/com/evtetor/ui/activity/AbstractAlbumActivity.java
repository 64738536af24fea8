/*
 * Base for album pages: it builds the list and AlbumCardAdapter, reads the album id from the
 * intent and fetches the album over Retrofit with paging. Subclasses choose how articles become
 * cards through getCardType and can react to the first page through onAlbumLoadComplete. initData
 * and initListener use the views and adapter created in initView, so they must run after it. The
 * audio selection executor is started in initView, re-checked after each successful load and
 * stopped in onDestroy. onDownloadAll queues downloads for every article of the loaded album once
 * storage permission is held.
 */
package com.evtetor.ui.activity;

import android.Manifest;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.evtetor.KidApplication;
import com.evtetor.R;
import com.evtetor.media.AudioSelectExecutor;
import com.evtetor.ui.adpter.AlbumCardAdapter;
import com.evtetor.utils.DownloadCacheUtils;
import com.evtetor.widget.AlertDialogUtils;
import com.ralletro.flowapp.download.DownloadCallback;
import com.ralletro.flowapp.download.DownloadUtils;
import com.ralletro.flowapp.model.bean.AlbumBean;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.ListUtils;
import com.ralletro.flowapp.utils.ResourceUtils;
import com.ralletro.flowapp.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class AbstractAlbumActivity extends BaseActivity
        implements BaseQuickAdapter.RequestLoadMoreListener {

    public static final String KEY_ALBUM_ID = "album_id";

    protected RecyclerView mRecyclerView;
    protected AlbumCardAdapter mAdapter;
    protected View mBtnBack;
    protected View mBtnAudioState;
    protected AudioSelectExecutor audioSelectExecutor;

    /**
     * Set only by a successful first-page load; onDownloadAll reads its articles.
     */
    protected AlbumBean mAlbumBean;// 当前专辑的内容
    protected TextView mNavTitle;

    protected String albumId;

    protected LinearLayoutManager mLinearLayoutManager;


    @Override
    public void initView() {
        super.initView();
        mBtnBack = findViewById(R.id.iv_back);
        mBtnAudioState = findViewById(R.id.iv_audio_state);
        mNavTitle = findViewById(R.id.tv_nav_title);
        mRecyclerView = findViewById(R.id.rv_album_list);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mAdapter = new AlbumCardAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // The executor is bound to this adapter, so it must be created after the adapter exists.
        audioSelectExecutor = new AudioSelectExecutor(this, mAdapter);
        audioSelectExecutor.start();

    }

    @Override
    public void initData() {
        super.initData();

        initAlbumId();
        // The first request always loads page 1, not a further page.
        loadData(false);
    }

    protected void initAlbumId() {
        // Null when the intent carries no album id; subclasses may override to take it from
        // elsewhere.
        albumId = getIntent().getStringExtra("album_id");
    }

    @Override
    public void initListener() {
        super.initListener();
        // The adapter calls onLoadMoreRequested when the list is scrolled to its end.
        mAdapter.setEnableLoadMore(true);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        if (mBtnBack != null) {
            mBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onLoadMoreRequested() {
        loadData(true);
    }

    /**
     * Passed to CardBean.instantiationList to turn the album's articles into cards.
     */
    protected abstract int getCardType();

    protected void loadData(final boolean isLoadMore) {
        // The full-screen loading state shows only while the list is empty, so a load-more request
        // keeps the content visible.
        if (ListUtils.isEmpty(mAdapter.getData())) {
            mStateView.showLoading();
        }
        String url = "http://kids.example/api/v1/album";
        Map<String, String> params = new HashMap<>();
        params.put(KEY_ALBUM_ID, albumId);
        params.put("page_size", "1000");
        // Further pages derive from the current card count at 1000 per page, e.g. 1000 cards give
        // page 2 and 2000 give page 3.
        params.put("page_no", String.valueOf(isLoadMore ? mAdapter.getData().size() / 1000 + 1 : 1));

        KidApplication.getInstance().apiService().getAlbum(url, params).enqueue(new Callback<ResultBean<AlbumBean>>() {
            @Override
            public void onResponse(Call<ResultBean<AlbumBean>> call, Response<ResultBean<AlbumBean>> response) {
                Log.d("onResponse", call.request().url().toString());
                if (ListUtils.isEmpty(mAdapter.getData())) {
                    mStateView.showContent();
                }
                ResultBean<AlbumBean> resultBean = response.body();
                // A null body or any status other than SUCCESS is handled like a failure.
                if (resultBean != null && resultBean.status == ResultBean.SUCCESS) {
                    AlbumBean albumBean = resultBean.data;
                    List<CardBean> cardBeanList = CardBean.instantiationList(getCardType(), albumBean.artilces);

                    // The first page replaces the data and stores the album; onAlbumLoadComplete
                    // runs before the adapter receives the new cards.
                    if (!isLoadMore) {
                        mAlbumBean = albumBean;

                        onAlbumLoadComplete();

                        mAdapter.setNewData(cardBeanList);
                        mAdapter.setAlbumBean(mAlbumBean);
                    } else {
                        mAdapter.loadMoreComplete();
                        mAdapter.addData(cardBeanList);
                    }

                    // Re-syncs the audio selection with the list after every successful load.
                    audioSelectExecutor.check();
                    // next is false
                    if (!resultBean.hasNext) {
                        // The true argument ends paging and hides the load-more footer, so no
                        // further requests follow.
                        mAdapter.loadMoreEnd(true);
                    }
                } else {
                    // Retry shows only when nothing is displayed; a failed load-more only marks
                    // the footer as failed.
                    if (ListUtils.isEmpty(mAdapter.getData())) {
                        mStateView.showRetry();
                    }
                    if (isLoadMore) {
                        mAdapter.loadMoreFail();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResultBean<AlbumBean>> call, Throwable t) {
                // A network failure takes the same path as an unsuccessful status.
                t.printStackTrace();
                if (ListUtils.isEmpty(mAdapter.getData())) {
                    mStateView.showRetry();
                }
                if (isLoadMore) {
                    mAdapter.loadMoreFail();
                }
            }
        });
    }

    /**
     * Empty hook for subclasses, called once per successful first-page load.
     */
    protected void onAlbumLoadComplete() {

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the executor started in initView.
        audioSelectExecutor.stop();
    }

    protected void onDownloadAll() {
        // The confirmation dialog appears only when storage permission is already held.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialogUtils.showAlertDialog("", "确定下载全部？", "取消",
                    "确定", false, false, null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The Handler posts to the looper of the current thread, so the loop
                            // runs later on that same thread.
                            Handler handler = new Handler();
                            handler.post(new Runnable() {
                                @Override
                                public void run() {

                                    // One download request per album article; each completion
                                    // stores the downloaded data with this album in the download
                                    // cache.
                                    for (ArticleBean articleBean : mAlbumBean.artilces) {
                                        DownloadUtils.getInstance().enqueueRequest(AbstractAlbumActivity.this, new
                                                DownloadCallback(articleBean.getDownloadUrl(), articleBean) {
                                                    @Override
                                                    public void onComplete() {
                                                        super.onComplete();
                                                        Object data = getData();
                                                        DownloadCacheUtils.saveDownload(data, mAlbumBean);
                                                    }
                                                });
                                    }
                                }
                            });

                        }
                    }, this);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this,
                    ResourceUtils.getString(com.ralletro.flowapp.R.string.download_need_permission), 0,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            // Without permission nothing is downloaded, and the permission callbacks are empty, so
            // the user must start the download again after granting.
            ToastUtils.showToast(ResourceUtils.getString(com.ralletro.flowapp.R.string.download_no_permission));
        }
    }
}
