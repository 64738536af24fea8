/*
 * Shows one channel's article list, mixed with ads, with pull-to-refresh and adapter load-more.
 * The channel comes from the fragment arguments set in getInstance. Its URL's query parameters are
 * merged into the request parameters, and the rest of the URL is used as the endpoint. The first
 * screen waits for both the first ad load and the first article response, since each calls
 * onFirstAllComplete; later responses go straight to onArticleRequestComplete. Loaded ads wait in
 * a pool, are spliced into each article batch after every fourth article, and the pool is refilled
 * after each batch.
 */
package com.ralletro.flowapp.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.ads.AdEntity;
import com.ralletro.flowapp.ads.AdListener;
import com.ralletro.flowapp.ads.AdLoader;
import com.ralletro.flowapp.ads.IAdView;
import com.ralletro.flowapp.contants.ArticleStyleType;
import com.ralletro.flowapp.model.IAppModel;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.ArticleListBean;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.model.entity.ChannelEntity;
import com.ralletro.flowapp.ui.activity.DetailArticleActivity;
import com.ralletro.flowapp.ui.adapter.ArticleAdAdapter;
import com.ralletro.flowapp.utils.AnalyticsUtil;
import com.ralletro.flowapp.utils.DeviceUtils;
import com.ralletro.flowapp.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ArticlePageFragment extends PageFragment
        implements BGARefreshLayout.BGARefreshLayoutDelegate,
        BaseQuickAdapter.RequestLoadMoreListener {

    private static final String TAG = ArticlePageFragment.class.getSimpleName();
    protected static final String KET_CHANNEL_ENTITY = "key_channel_entity";

    FrameLayout mFrameLayout;
    BGARefreshLayout mRefreshLayout;
    RecyclerView mRecyclerView;
    protected Map<String, String> mParams;
    ArticleAdAdapter mAdapter;
    protected int mPageNo = 1;
    protected int mLastPageNo = 1;
    private String mTabTitle;
    /**
     * When true, a refresh puts new articles in front of those already shown. onRequestBefore
     * clears it once the last shown non-ad article has no pageToken, after which a refresh
     * replaces the list; nothing sets it back to true.
     */
    protected boolean isPullNewData = true;

    /**
     * The two flags gate the first display; firstArticles holds the first article batch until the
     * first ad load has also finished.
     */
    private boolean firstLoadAdComplete;
    private boolean firstRequestArticleComplete;
    private List<ArticleBean> firstArticles;
    /**
     * Pool of ad entries not yet placed in the list; insertAd takes them from the front.
     */
    private List<ArticleBean> ads = new ArrayList<>();


    /**
     * Stores the channel as a Serializable argument, which getChannelEntity reads back for every
     * request.
     */
    public static ArticlePageFragment getInstance(ChannelEntity channelEntity) {
        ArticlePageFragment fragment = new ArticlePageFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KET_CHANNEL_ENTITY, channelEntity);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void initView(View rootView) {
        super.initView(rootView);

        mFrameLayout = (FrameLayout) rootView.findViewById(R.id.fl_content);
        mRefreshLayout = (BGARefreshLayout) rootView.findViewById(R.id.refresh_layout);
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.rv_list);

        mRecyclerView.setFocusable(false);
        mRefreshLayout.setDelegate(this);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));

        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(mActivity, false);
        refreshViewHolder.setRefreshViewBackgroundColorRes(R.color.white);
        refreshViewHolder.setPullDownRefreshText(getResources().getString(R.string.refresh_pull_down_text));
        refreshViewHolder.setReleaseRefreshText(getResources().getString(R.string.refresh_release_text));
        refreshViewHolder.setRefreshingText(getResources().getString(R.string.refresh_ing_text));
        mRefreshLayout.setRefreshViewHolder(refreshViewHolder);
    }

    @Override
    public void initData() {
        super.initData();
    }


    @Override
    public void initListener() {
        super.initListener();

        mAdapter = new ArticleAdAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.disableLoadMoreIfNotFullPage();
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Read from adapter data at the clicked position, which includes inserted ad
                // entries.
                ArticleBean article = mAdapter.getData().get(position);
                // The analytics event is sent before the type check, so ad and video taps are
                // logged too.
                AnalyticsUtil.cardEvent(mActivity, mTabTitle, article.title);
                int cardType = adapter.getItemViewType(position);
                // ad items and video items do not open a detail page
                if (ArticleStyleType.AD == cardType ||
                        ArticleStyleType.VIDEO == cardType) {
                    return;
                }
                Intent intent = new Intent(mActivity, DetailArticleActivity.class);
                intent.putExtra("url", article.url);
                startActivity(intent);
            }
        });
    }


    @Override
    protected int getContentViewId() {
        return R.layout.segment_multi_card_layout;
    }

    @Override
    protected void loadData() {
        // Both loads start together; whichever finishes second triggers the first display in
        // onFirstAllComplete.
        loadAd();
        requestArticleList(false);
        ChannelEntity channelEntity = getChannelEntity();
        Log.d(TAG, "request channel=" + channelEntity.getTitle());
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        requestArticleList(false);
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returning false leaves loading more to the adapter, which calls onLoadMoreRequested.
        return false;
    }

    @Override
    public void onLoadMoreRequested() {
        requestArticleList(true);
    }

    protected void onRequestBefore(boolean isLoadmore) {
        if (ListUtils.isEmpty(mAdapter.getData())) {
            mStateView.showLoading();
        }

        pageForward(isLoadmore);
        // The last real article decides the paging values; ad entries are skipped.
        ArticleBean lastArticle = mAdapter.getLastArticleNotAd();
        if (lastArticle != null && lastArticle.pageToken == null) {
            isPullNewData = false;
        }
        // Example: on page 2, load-more moves mPageNo to 3. If the last article has no pageToken,
        // page_token is "3", otherwise it is that token; create_time is its createTime, or "0"
        // when absent.
        if (isLoadmore && lastArticle != null) {
            String pageToken;
            if (lastArticle.pageToken == null) {
                pageToken = String.valueOf(mPageNo);
            } else {
                pageToken = lastArticle.pageToken;
            }

            String createTime;
            if (lastArticle.createTime == null) {
                createTime = "0";
            } else {
                createTime = lastArticle.createTime.toString();
            }
            putParam("page_token", pageToken);
            putParam("create_time", createTime);
        } else {
            // A refresh, or a load-more with nothing shown, sends both values as "0".
            putParam("page_token", "0");
            putParam("create_time", "0");
        }
        // The device's unique id is added to every request.
        String deviceId = DeviceUtils.getUniqueId(getContext());
        putParam("adline_newsdn", deviceId);
    }

    /**
     * Example: on page 3, load-more moves to 4; a refresh stores 3 in mLastPageNo and restarts at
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
     * Undoes pageForward after a failure, so the next request asks for the same page again.
     */
    protected void pageForwardCancel(boolean isLoadmore) {
        if (isLoadmore) {
            mPageNo--;
        } else {
            mPageNo = mLastPageNo;
        }
    }

    protected void putParam(String key, String value) {
        if (mParams == null) {
            mParams = new HashMap<>();
        }
        mParams.put(key, value);
    }

    /**
     * Copies each query parameter of the channel URL into params, overwriting any value already
     * there under that name, and returns the same map. Example: a query of cat=5&page_token=9 adds
     * cat=5 and replaces the page_token set in onRequestBefore with 9.
     */
    protected Map<String, String> mergeParams(String apiUrl, Map<String, String> params) {
        Uri uri = Uri.parse(apiUrl);
        Set<String> parameterNames = uri.getQueryParameterNames();
        for (String paramName : parameterNames) {
            params.put(paramName, uri.getQueryParameter(paramName));
        }
        return params;
    }

    protected void requestArticleList(boolean isLoadmore) {
        onRequestBefore(isLoadmore);

        ChannelEntity channelEntity = getChannelEntity();
        String apiUrl = channelEntity.getUrl();
        // onRequestBefore has already created mParams through putParam, so it is not null here.
        mParams = mergeParams(apiUrl, mParams);
        // Only the part before the first '?' is used as the endpoint, since its query is now in
        // the map.
        apiUrl = apiUrl.split("\\?")[0];

        FlowApplication.getInstance().apiService()
                .getArticleList(apiUrl, mParams)
                .enqueue(new Callback<ResultBean<ArticleListBean>>() {
                    @Override
                    public void onResponse(Call<ResultBean<ArticleListBean>> call, Response<ResultBean<ArticleListBean>> response) {
                        // Stays an empty list when the body has no data object.
                        List<ArticleBean> articles = new ArrayList<>();

                        ResultBean<ArticleListBean> resultBean = response.body();
                        // A null body or a non-success status is handled the same way as a network
                        // failure.
                        if (resultBean == null || resultBean.status != ResultBean.SUCCESS) {
                            onRequestFailure(isLoadmore);
                            return;
                        }
                        if (resultBean.data != null) {
                            articles = resultBean.data.articles;
                        }
                        // Hook for subclasses to filter or transform the batch; here it returns it
                        // unchanged.
                        articles = parseData(articles);
                        // The first successful response is held until ads are ready; every later
                        // one is shown at once.
                        if (!firstRequestArticleComplete) {
                            firstRequestArticleComplete = true;
                            firstArticles = articles;
                            onFirstAllComplete();
                        } else {
                            onArticleRequestComplete(isLoadmore, articles);
                        }
                        // An empty batch tells the adapter there is nothing more to load.
                        if (ListUtils.isEmpty(articles)) {
                            mAdapter.loadMoreEnd();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean<ArticleListBean>> call, Throwable t) {
                        t.printStackTrace();
                        onRequestFailure(isLoadmore);
                    }
                });
    }

    protected List<ArticleBean> parseData(List<ArticleBean> articles) {
        return articles;
    }

    protected void onRequestFailure(boolean isLoadmore) {
        if (ListUtils.isEmpty(mAdapter.getData())) {
            mStateView.showRetry();
        }
        if (isLoadmore) {
            mAdapter.loadMoreFail();
        } else {
            mRefreshLayout.endRefreshing();
        }
        pageForwardCancel(isLoadmore);
    }

    /**
     * Ads are inserted before the batch reaches the adapter, so they appear within it. Load-more
     * appends; a refresh either prepends to the shown list or replaces it, depending on
     * isPullNewData. A new ad load then refills the pool.
     */
    private void onArticleRequestComplete(boolean isLoadmore, List<ArticleBean> articles) {
        insertAd(articles);
        if (isLoadmore) {
            mAdapter.loadMoreComplete();
            mAdapter.addData(articles);
        } else {
            mRefreshLayout.endRefreshing();
            if (isPullNewData) {
                List<ArticleBean> oldArticles = mAdapter.getData();
                // Prepends in place on the adapter's own list, then hands that list back to
                // setNewData.
                oldArticles.addAll(0, articles);
                mAdapter.setNewData(oldArticles);
            } else {
                mAdapter.setNewData(articles);
            }
        }
        loadAd();
    }

    /**
     * Acts only once both first loads are done, in whichever order they finish.
     */
    private void onFirstAllComplete() {
        if (firstLoadAdComplete && firstRequestArticleComplete) {
            if (ListUtils.isEmpty(firstArticles)) {
                // Resetting the flag sends the next article response through this first-display
                // path again.
                firstRequestArticleComplete = false;
                mStateView.showEmpty();
            } else {
                insertAd(firstArticles);
                mRefreshLayout.endRefreshing();
                mAdapter.setNewData(firstArticles);
                mStateView.showContent();
                loadAd();
            }
        }
    }

    protected ChannelEntity getChannelEntity() {
        Bundle bundle = getArguments();
        // Null when the fragment has no arguments, as when it was not created through getInstance.
        return bundle != null ? (ChannelEntity) bundle.getSerializable(KET_CHANNEL_ENTITY) : null;
    }

    /**
     * Reads the "article_ad" configuration from the app model; it stays null when there is no
     * model, and is passed to AdLoader as is.
     */
    protected AdEntity getAdEntity() {
        AdEntity adEntity = null;
        IAppModel appModel = FlowApplication.getInstance().getAppModel();
        if (appModel != null) {
            adEntity = appModel.getAdEntity("article_ad");
        }
        return adEntity;
    }

    private void loadAd() {
        // With more than 10 ads pooled, no new load starts, but onAdComplete still runs so the
        // first display is not held up.
        if (ads.size() > 10) {
            onAdComplete();
            return;
        }
        AdEntity entity = getAdEntity();
        AdLoader.load(getContext(), entity, new AdListener<IAdView>() {
            @Override
            public void onADLoaded(List<IAdView> list) {
                addAd(list);
                onAdComplete();
            }

            @Override
            public void onNoAD() {
                onAdComplete();
            }
        });
    }

    /**
     * Only the first completion matters; later ad loads just fill the pool.
     */
    private void onAdComplete() {
        if (!firstLoadAdComplete) {
            firstLoadAdComplete = true;
            onFirstAllComplete();
        }
    }

    private void addAd(List<IAdView> list) {
        for (IAdView adView : list) {
            // Wraps each ad view in an ArticleBean so it can sit in the adapter's article list.
            ArticleBean articleBean = new ArticleBean();
            articleBean.styleType = 10000;
            articleBean.adView = adView;
            ads.add(articleBean);
        }
    }

    /**
     * Inserts pooled ads in place after original articles at index 3, 7, 11 and so on, while ads
     * remain; position tracks the index in the growing list. Example with 9 articles and 2 pooled
     * ads: A0 A1 A2 A3 ad A4 A5 A6 A7 ad A8.
     */
    private void insertAd(List<ArticleBean> articles) {
        if (!ListUtils.isEmpty(articles)) {
            // len is the original size, so the loop visits only the original articles even as ads
            // are added.
            int len = articles.size();
            int position = 0;
            for (int i = 0; i < len; i++) {
                position++;
                if (i >= 3 && (i - 3) % 4 == 0) {
                    if (ListUtils.notEmpty(ads)) {
                        ArticleBean articleBean = ads.remove(0);
                        articles.add(position, articleBean);
                        position++;
                        Log.d("Adposition", "Adposition:" + position);

                    }
                }
            }
        }
    }

    public void setTabTilte(String tabTitle) {
        mTabTitle = tabTitle;
    }
}
