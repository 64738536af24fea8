/*
 * Loads a paged list of cards from the address a subclass returns in getApiUrl and shows it in a
 * RecyclerView with pull-to-refresh and adapter-driven load-more. The first load and a pull-down
 * call requestData(false); reaching the list end calls requestData(true). Each request first moves
 * the page counter and writes page_size and page_no into the shared mParams map. The Retrofit
 * callback then either fills the adapter or rolls the page counter back. The adapter must exist
 * before any request, because onRequestBefore reads its data to choose whether to show the loading
 * state.
 */
package com.ralletro.flowapp.ui.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.utils.ListUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class AbstractCardPageFragment extends PageFragment
        implements BGARefreshLayout.BGARefreshLayoutDelegate,
        BaseQuickAdapter.RequestLoadMoreListener {

    private static final String TAG = AbstractCardPageFragment.class.getSimpleName();

    protected ViewGroup mFrameLayout;
    protected BGARefreshLayout mRefreshLayout;
    protected RecyclerView mRecyclerView;
    protected Map<String, String> mParams;
    protected CardAdapter mAdapter;
    /**
     * Passed to loadMoreEnd when a page comes back empty; false keeps the end-of-list footer
     * visible instead of hiding it.
     */
    protected boolean loadMoreEndGone = false;
    protected int mPageSize = 25;
    /**
     * 1-based page counter sent as page_no; mLastPageNo keeps the value from before a refresh so
     * that a failed refresh can restore it.
     */
    protected int mPageNo = 1;
    protected int mLastPageNo = 1;
    protected String mTabTitle;

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        mFrameLayout = (ViewGroup) rootView.findViewById(R.id.fl_content);
        mRefreshLayout = (BGARefreshLayout) rootView.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);


        mRefreshLayout.setDelegate(this);

        // Both are protected hooks, so a subclass can swap the layout manager or the refresh
        // header.
        initLayoutManager();
        initRefreshViewHolder();
    }

    @Override
    public void initData() {
        super.initData();
    }


    @Override
    public void initListener() {
        super.initListener();
        initCardAdapter();
    }

    /**
     * 初始化布局管理器
     */
    protected void initLayoutManager() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        mRecyclerView.setLayoutManager(linearLayoutManager);
    }

    /**
     * 初始化下拉刷新控件
     */
    protected void initRefreshViewHolder() {
        // false turns off the refresh layout's own load-more view; paging comes from the adapter's
        // load-more listener instead.
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.white);
        refreshViewHolder.setPullDownRefreshText(getResources().getString(R.string.refresh_pull_down_text));
        refreshViewHolder.setReleaseRefreshText(getResources().getString(R.string.refresh_release_text));
        refreshViewHolder.setRefreshingText(getResources().getString(R.string.refresh_ing_text));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    protected void initCardAdapter() {
        mAdapter = new CardAdapter();
        mRecyclerView.setAdapter(mAdapter);

        // Registers this fragment as the adapter's load-more listener, so reaching the end of the
        // list calls onLoadMoreRequested.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.disableLoadMoreIfNotFullPage();
    }


    @Override
    protected int getContentViewId() {
        return R.layout.segment_multi_card_layout;
    }

    @Override
    protected void loadData() {
        requestData(false);
    }


    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        requestData(false);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false leaves loading more to the adapter, which calls onLoadMoreRequested.
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        requestData(true);
    }


    /**
     * Runs asynchronously. onRequestBefore updates paging and parameters before the call is
     * queued, and the result lands in one of three handlers: success, error for a missing body or
     * non-success status, and failure for a network or conversion error.
     */
    protected void requestData(final boolean isLoadmore) {
        onRequestBefore(isLoadmore);

        String apiUrl = getApiUrl();
        // The same map instance is reused across requests, so keys put by a subclass or by an
        // earlier call stay in it.
        Map<String, String> params = mParams;
        FlowApplication.getInstance().apiService()
                .getCardList(apiUrl, params)
                .enqueue(new Callback<ResultBean<List<CardBean>>>() {
                    @Override
                    public void onResponse(Call<ResultBean<List<CardBean>>> call, Response<ResultBean<List<CardBean>>> response) {
                        ResultBean<List<CardBean>> resultBean = response.body();
                        Log.d(TAG, call.request().url().toString());

                        // A null body, as with an HTTP error response, is treated as an error, not
                        // a failure.
                        if (resultBean != null && resultBean.status == ResultBean.SUCCESS) {
                            onRequestSuccessState(isLoadmore, resultBean.data);
                        } else {
                            onRequestErrorState(isLoadmore);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean<List<CardBean>>> call, Throwable t) {
                        onRequestFailure(isLoadmore);
                    }
                });
    }

    protected abstract String getApiUrl();


    /**
     * Example: on page 3, load-more moves to 4; a refresh saves 3 in mLastPageNo and restarts at
     * 1.
     */
    protected void pageForward(boolean isLoadmore) {
        if (isLoadmore) {
            mPageNo++;
        } else {
            mLastPageNo = mPageNo;
            mPageNo = 1;
        }
    }

    /**
     * Undoes pageForward after an unsuccessful request: 4 goes back to 3, or a failed refresh
     * restores the saved page, so the next load-more asks for the right page.
     */
    protected void pageForwardCancel(boolean isLoadmore) {
        if (isLoadmore) {
            mPageNo--;
        } else {
            mPageNo = mLastPageNo;
        }
    }

    protected void onRequestBefore(boolean isLoadmore) {
        // The full-screen loading state only shows when nothing is displayed yet; otherwise the
        // refresh header or load-more footer shows progress.
        if (ListUtils.isEmpty(mAdapter.getData())) {
            mStateView.showLoading();
        }

        pageForward(isLoadmore);

        // Written after pageForward so that page_no carries the new page number.
        putParam("page_size", String.valueOf(mPageSize));
        putParam("page_no", String.valueOf(mPageNo));
    }

    protected void onRequestSuccessState(boolean isLoadmore, List<CardBean> cards) {
        if (isLoadmore) {
            // Load-more appends the page; a refresh replaces the whole list with the first page.
            mAdapter.loadMoreComplete();
            mAdapter.addData(cards);
        } else {
            mRefreshLayout.endRefreshing();
            mAdapter.setNewData(cards);
        }

        // An empty page marks the end of the data, which stops further load-more calls.
        if (ListUtils.isEmpty(cards)) {
            mAdapter.loadMoreEnd(loadMoreEndGone);
        }

        // Checks the adapter rather than this page, so an empty load-more page after earlier data
        // still shows content.
        if (ListUtils.isEmpty(mAdapter.getData())) {
            mStateView.showEmpty();
        } else {
            mStateView.showContent();
        }

    }

    protected void onRequestErrorState(boolean isLoadmore) {
        // Retry is shown only when nothing is on screen; cards already loaded stay visible.
        if (ListUtils.isEmpty(mAdapter.getData())) {
            mStateView.showRetry();
        }
        if (isLoadmore) {
            // Unlike onRequestFailure, this marks load-more complete rather than failed.
            mAdapter.loadMoreComplete();
        } else {
            mRefreshLayout.endRefreshing();
        }
        pageForwardCancel(isLoadmore);
    }

    /**
     * 请求失败
     *
     * @param isLoadmore 是否加载更多
     */
    protected void onRequestFailure(boolean isLoadmore) {
        if (ListUtils.isEmpty(mAdapter.getData())) {
            mStateView.showRetry();
        }
        if (isLoadmore) {
            // loadMoreFail puts the footer in its failed state, from which the user can retry.
            mAdapter.loadMoreFail();
        } else {
            mRefreshLayout.endRefreshing();
        }
        pageForwardCancel(isLoadmore);
    }

    /**
     * Creates the map on first use; a later put with the same key overwrites the earlier value.
     */
    protected void putParam(String key, String value) {
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put(key, value);
    }

    public void setTabTilte(String tabTilte) {
        mTabTitle = tabTilte;
    }

}
