/*
 * Runs a search screen that switches between a history and hot-word panel and a tabbed result
 * pager. initView builds the hot-word list, creates one SearchPageFragment per tab title and binds
 * the pager to the tab strip. initData then restores the saved history labels and requests the hot
 * words. A keyword that is typed and submitted, sent with the search button or tapped from history
 * goes through onSearch. onSearch shows the results panel, records the keyword as a history label
 * saved as JSON, and posts it on the default EventBus.
 */
package com.evtetor.ui.activity;

import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.donkingliang.labels.LabelsView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtetor.KidApplication;
import com.evtetor.R;
import com.evtetor.model.KidCardRouter;
import com.evtetor.ui.fragment.SearchPageFragment;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.utils.AnalyticsUtil;
import com.ralletro.flowapp.utils.ListUtils;
import com.ralletro.flowapp.utils.PreUtils;
import com.ralletro.flowapp.widget.tablayout.SlidingTabLayout;
import com.ralletro.flowapp.widget.view.SearchView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SearchActivity.class.getSimpleName();

    /**
     * Preference key under which the history labels are stored as a Gson JSON array of strings;
     * addLabel writes it and initData reads it.
     */
    static String KEY_SEARCH_HISTORY_LIST = "key_search_history_list";//历史标签列表

    SearchView mSearchView;
    Button mBtnSearchCancel;
    LabelsView mLabelsView;
    LinearLayout mSearchHistory;  //搜索历史
    LinearLayout mSearchHistoryWord;//历史词
    LinearLayout mSearchResult;//搜索结果

    private RecyclerView mRvHotWord; //搜索热词
    private CardAdapter mHotWordAdapter;

    protected ViewPager mViewPager;
    protected SlidingTabLayout mTabLayout;

    private Button mBtnSearch;
    private ImageView mIvBack;

    /**
     * In-memory search history, newest first and capped at 10 by addLabel; initData may replace
     * this list with the one parsed from preferences.
     */
    List<String> labelList = new ArrayList<>();
    protected List<Fragment> mFragments = new ArrayList<>();
    protected FragmentStatePagerAdapter mFragmentAdapter;
    protected List<String> mTitles;

    /**
     * Last keyword passed to onSearch, empty ones included; the pager adapter hands it to each
     * fragment it returns, so it is null until the first search.
     */
    private String mKeyWord;

    @Override
    public void initView() {
        super.initView();
        mSearchView = findViewById(R.id.sv_search_bar);
        mBtnSearch = findViewById(R.id.btn_search);
        mIvBack = findViewById(R.id.iv_back);
        mLabelsView = findViewById(R.id.lv_search_history_list);
        mSearchHistory = findViewById(R.id.fl_search_history);//搜索历史
        mSearchHistoryWord = findViewById(R.id.fl_search_history_hotword);//搜索历史词
        mRvHotWord = findViewById(R.id.rv_hot_word);
        mSearchResult = findViewById(R.id.fl_search_result);//搜索结果

        mTabLayout = findViewById(R.id.tab_search_result);
        mViewPager = findViewById(R.id.vp_search_result);

        //搜索热词
        mHotWordAdapter = new CardAdapter();
        mRvHotWord.setAdapter(mHotWordAdapter);
        mRvHotWord.setLayoutManager(new LinearLayoutManager(this));
        // Taps on hot-word cards go to a KidCardRouter that carries this page title.
        KidCardRouter router = new KidCardRouter(this);
        router.setPageTitle("搜索页面");
        mHotWordAdapter.setOnCardListener(router);

        //搜索列表
        mTitles = SearchPageFragment.SearchTab.getTitles();
        getPageFragments();//构造fragment
        mViewPager.setAdapter(getAdaper());
        mTabLayout.setViewPager(mViewPager);
        // An offscreen limit equal to the tab count keeps every result page alive, so the pager
        // does not destroy and rebuild pages on swipe.
        mViewPager.setOffscreenPageLimit(mTitles.size());

        // The focus request is posted to run 300 ms later on the main thread instead of directly
        // inside initView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mSearchView.requestInputFocus();
            }
        },300);
    }

    @Override
    public void initData() {
        super.initData();
        // The empty-string default means there is no saved history, and labelList keeps its
        // initial empty list.
        String label = PreUtils.getString(KEY_SEARCH_HISTORY_LIST,"");
        if (!TextUtils.isEmpty(label)){
            //            这里是一个逻辑坑，必须用一下这个定义一下我们数据的类型，不然gson会出错
            Type type = new TypeToken<List<String>>() {}.getType();
            labelList = new Gson().fromJson(label,type); //数据对象转集合
        }

        mLabelsView.setLabels(labelList);
        checkShowSearchHistory(labelList);
        requestHotWord();
    }

    @Override
    public void initListener() {
        super.initListener();
        mBtnSearch.setOnClickListener(this);
        mIvBack.setOnClickListener(this);

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                onSearch(query);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Emptying the query switches back to the history panel; a non-empty change alone
                // never runs a search.
                if (TextUtils.isEmpty(newText)){
                    showSearchResult(false);
                }

                return false;
            }
        });
        mSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                showSearchResult(false);
                return false;
            }
        });
        mLabelsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // Tapping a history label searches for it and copies it into the input; because
                // the label is already stored, addLabel leaves the history order unchanged.
                onSearch(label.getText().toString());
                mSearchView.getmSearchEditText().setText(label.getText().toString());
                mSearchView.clearFocus();
            }
        });

    }

    public void setCurrentItem(int position) {
        mViewPager.setCurrentItem(position);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back){
            finish();
        }else if(id == R.id.btn_search){  //搜索
            onSearch(mSearchView.getKeyword());
            mSearchView.clearFocus();
        }
    }

    /**
     * Adds a keyword to the front of the history unless it is empty or already present; an exact,
     * case-sensitive match returns early without moving it to the front. Example: with 10 labels
     * stored, a new one makes 11, and the oldest, at index 10, is removed so the count stays at
     * 10. The labels view, the saved JSON and the history block's visibility are then refreshed
     * together.
     */
    private void addLabel(String label) {
        if (TextUtils.isEmpty(label)){
            return;
        }

        for (String text : labelList) {
            if (text.equals(label)){
                return;
            }
        }

        labelList.add(0,label);
        if (labelList.size() > 10){
            labelList.remove(labelList.size() - 1);
        }

        mLabelsView.setLabels(labelList);
        PreUtils.putString(KEY_SEARCH_HISTORY_LIST,new Gson().toJson(labelList));
        checkShowSearchHistory(labelList);
    }

    private void checkShowSearchHistory(List<String> labelList) {
        if (ListUtils.isEmpty(labelList)){
            mSearchHistory.setVisibility(View.GONE);
        }else {
            mSearchHistory.setVisibility(View.VISIBLE);
        }
    }

    /**
     * true shows the result pager and hides the history and hot-word area, and false does the
     * reverse, so only one of the two is visible at a time.
     */
    private void showSearchResult(boolean show) {
        if (show){
            mSearchResult.setVisibility(View.VISIBLE);
            mSearchHistoryWord.setVisibility(View.GONE);

        }else {
            mSearchResult.setVisibility(View.GONE);
            mSearchHistoryWord.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_search;
    }

    /**
     * Stores the keyword even when it is empty, but only a non-empty one switches panels, records
     * history and is posted as a String event, which any EventBus subscriber to String receives.
     */
    public void onSearch(String keyword) {
        mKeyWord = keyword;
        if (!TextUtils.isEmpty(mKeyWord)) {
            showSearchResult(true);
            addLabel(keyword);
            EventBus.getDefault().post(keyword);

        }
    }

    /**
     * Builds the fragments only while the list is empty, so later calls return the same instances,
     * in the same order as mTitles.
     */
    protected List<Fragment> getPageFragments() {
        if (ListUtils.isEmpty(mFragments)){
            //构经信息流 fragment
            for (String title: mTitles) {
                mFragments.add(SearchPageFragment.getInstance(title));
            }
        }

        return mFragments;
    }

    /**
     * 请求热门搜索
     */
    private void requestHotWord(){
        String host = "http://api.kidapp.example/api/v1/card_list";
        HashMap<String, String> params = new HashMap<>();
        params.put("label","ytycm_hot_search");
        KidApplication.getInstance()
                .apiService()
                .getCardList(host,params)
                .enqueue(new Callback<ResultBean<List<CardBean>>>() {
                    @Override
                    public void onResponse(Call<ResultBean<List<CardBean>>> call, Response<ResultBean<List<CardBean>>> response) {
                        ResultBean<List<CardBean>> resultBean = response.body();
                        if (resultBean == null){
                            return;
                        }
                        // A null body, a non-success status or a network failure leaves the
                        // hot-word list as it was; a success replaces it, even with an empty list.
                        if (resultBean.status == ResultBean.SUCCESS){
                            List<CardBean> cardBeans = resultBean.data;
                            if (ListUtils.notEmpty(cardBeans)){
                                // The first card's title is overwritten, so the list opens with
                                // the hot-search heading whatever title the server sent.
                                cardBeans.get(0).title = "热门搜索";
                            }

                            mHotWordAdapter.setNewData(cardBeans);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean<List<CardBean>>> call, Throwable t) {
                    }
                });
    }

    /**
     * 监听back键：有输入内容时先清空搜索框
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the box has text, Back clears it through reset and returns without calling super,
        // so the activity stays open; with an empty box, Back works as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(mSearchView.getKeyword())) {
            mSearchView.reset();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Created once and cached in mFragmentAdapter; the page count comes from mFragments and the
     * titles from mTitles, so the two lists must stay the same length.
     */
    protected FragmentStatePagerAdapter getAdaper() {
        if (mFragmentAdapter == null) {
            mFragmentAdapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    // The cast holds because getPageFragments fills the list only with
                    // SearchPageFragment instances; the current keyword is set each time the pager
                    // asks for this page.
                    SearchPageFragment searchPageFragment = (SearchPageFragment) mFragments.get(position);
                    searchPageFragment.setKeyWord(mKeyWord);
                    return searchPageFragment;
                }

                /**
                 * @return 返回fragment 个数
                 */
                @Override
                public int getCount() {
                    return mFragments.size();
                }

                /**
                 * ViewPager与TabLayout绑定后，这里获取到PageTitle就是Tab的Text
                 */
                @Nullable
                @Override
                public CharSequence getPageTitle(int position) {
                    return mTitles.get(position);
                }
            };
        }
        return mFragmentAdapter;
    }


    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.onPause(this);
    }

}
