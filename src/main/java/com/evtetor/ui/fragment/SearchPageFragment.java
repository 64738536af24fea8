/*
 * Shows one search tab as a card list. The tab title passed to getInstance is mapped to an article
 * type, and that type is sent as a request parameter. No request is made until a keyword arrives,
 * either from setKeyWord or from a String posted on the EventBus, which this fragment hears only
 * between onStart and onStop. Before the base class renders a response, each card's typeId is
 * rewritten to one the adapter displays, and the original is kept in target.
 */
package com.evtetor.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.evtetor.R;
import com.evtetor.model.KidSearchCardRouter;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.ui.fragment.AbstractCardPageFragment;
import com.ralletro.flowapp.utils.AnalyticsUtil;
import com.ralletro.flowapp.utils.ListUtils;
import com.ralletro.flowapp.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchPageFragment extends AbstractCardPageFragment {

    private String mTitle;
    private String articleType;
    private String mKeyWord;

    /**
     * Stores the title under "title"; initData reads it back from the same key to pick the tab.
     */
    public static SearchPageFragment getInstance(String title) {
        SearchPageFragment sf = new SearchPageFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        sf.setArguments(bundle);
        return sf;
    }

    @Override
    public void initData() {
        super.initData();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mTitle = bundle.getString("title");
        }
        // Maps the tab title to its type, for example "视频" gives "video".
        articleType = SearchTab.getArticleType(mTitle);
        // 获取全部时，我们只需要展示三个列表
        if (articleType.equals(SearchTab.ALL.getArticleType()))
            mPageSize = 3;
        // Runs inside initData, when mKeyWord is usually still empty, so the keyword is put again
        // in onRequestBefore.
        initParams();
    }

    @Override
    public void initListener() {
        super.initListener();
        // Card clicks on this page are routed through KidSearchCardRouter.
        mAdapter.setOnCardListener(new KidSearchCardRouter(getActivity()));
    }

    /**
     * 子分类
     */
    public enum SearchTab {
        ALL("全部", "all"),
        VIDEO("视频", "video"),
        AUDIO("音频", "audio"),
        BOOK("绘本", "book");
        private String title;
        private String articleType;

        SearchTab(String title, String articleType) {
            this.title = title;
            this.articleType = articleType;
        }

        public String getTitle() {
            return title;
        }

        public String getArticleType() {
            return articleType;
        }


        /**
         * Titles come back in declaration order: 全部, 视频, 音频, 绘本.
         */
        public static List<String> getTitles() {
            List<String> result = new ArrayList<>();
            for (SearchTab item : SearchTab.values()) {
                result.add(item.getTitle());
            }
            return result;
        }

        /**
         * Returns null when no tab has exactly this title.
         */
        public static String getArticleType(String title) {
            for (SearchTab item : SearchTab.values()) {
                if (item.getTitle().equals(title))
                    return item.getArticleType();
            }
            return null;
        }

    }

    @Override
    protected String getApiUrl() {
        return "http://search.example/api/v1/search";
    }

    protected void initParams() {
        // 少儿 channelId
        putParam("channel_id", "16");
        if (!TextUtils.isEmpty(mKeyWord))
            putParam("keyword", mKeyWord);
        if (!TextUtils.isEmpty(articleType))
            putParam("article_type", articleType);
    }

    @Override
    protected void loadData() {
        // An empty or null keyword skips the request, so a tab stays idle until a search keyword
        // is set.
        if (!TextUtils.isEmpty(mKeyWord))
            super.loadData();
    }

    @Override
    protected void onRequestBefore(boolean isLoadmore) {
        super.onRequestBefore(isLoadmore);
        // Puts the current keyword before every request, first page and load-more alike, so a
        // changed search replaces the old value.
        putParam("keyword", mKeyWord);
    }


    @Override
    protected void requestData(boolean isLoadmore) {
        super.requestData(isLoadmore);
    }

    @Override
    protected void onRequestSuccessState(boolean isLoadmore, List<CardBean> cards) {
        for (CardBean item : cards) {
            // The original type is saved as text before remapping, so 100012 leaves target
            // "100012", becomes typeId 100001, and gets the audio_title string if it has no title.
            item.target = String.valueOf(item.typeId);
            if (item.typeId == 100011L) {
                item.typeId = 100000L;
                if (TextUtils.isEmpty(item.title))
                    item.title = ResourceUtils.getString(R.string.video_title);
            }
            if (item.typeId == 100012L) {
                item.typeId = 100001L;
                if (TextUtils.isEmpty(item.title))
                    item.title = ResourceUtils.getString(R.string.audio_title);
            }
            // Book results (100013) map to the same 100001 as audio, so only target still tells
            // them apart.
            if (item.typeId == 100013L) {
                item.typeId = 100001L;
                if (TextUtils.isEmpty(item.title))
                    item.title = ResourceUtils.getString(R.string.book_title);
            }
        }
        super.onRequestSuccessState(isLoadmore, cards);
        // 全部搜索的话，展示的最多就是每一个搜索类别的前三个，所以加载不到更多数据
        if (articleType.equals(SearchTab.ALL.getArticleType())
                && ListUtils.isEmpty(cards)) {
            mAdapter.loadMoreEnd(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void search(String keyword) {
        // The first keyword always loads; after that, a repeated keyword is ignored and only a
        // different one reloads.
        if (mKeyWord == null || !TextUtils.equals(keyword, mKeyWord)) {
            mKeyWord = keyword;
            // The loading state is shown even when loadData then skips an empty keyword.
            mStateView.showLoading();
            loadData();
        }
    }

    public void setKeyWord(String keyWord) {
        this.mKeyWord = keyWord;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregisterEventBus in onStop, so keywords posted while
        // stopped are not received.
        registerEventBus(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterEventBus(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The "搜索" page timing started here is closed by the matching onPageEnd in onPause.
        AnalyticsUtil.onPageStart("搜索");
    }

    @Override
    public void onPause() {
        super.onPause();
        AnalyticsUtil.onPageEnd("搜索");
    }

}
