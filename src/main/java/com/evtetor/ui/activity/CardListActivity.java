/*
 * Generic card list screen routed at "/card/list". It reads a label and a title from the launch
 * intent and builds a card-API channel whose URL carries the label as a query parameter. It then
 * adds a PageFragment that renders the channel through KidCardPageFragment into fl_page_content.
 * Apart from that, the activity only handles the back button and reports page start and end to
 * analytics.
 */
package com.evtetor.ui.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evtetor.R;
import com.evtetor.ui.fragment.KidCardPageFragment;
import com.ralletro.flowapp.model.entity.ChannelEntity;
import com.ralletro.flowapp.ui.base.BaseActivity;
import com.ralletro.flowapp.ui.fragment.PageFragment;
import com.ralletro.flowapp.utils.AnalyticsUtil;

/**
 * 卡片列表页
 */
@Route(path = "/card/list")
public class CardListActivity extends BaseActivity {
    protected View mBtnBack;
    protected TextView mNavTitle;
    protected ViewGroup mPageContent;

    /**
     * Intent extra keys read in initView. Routing here without them yields an empty title and a
     * request built from a null label.
     */
    public static final String KEY_LABEL = "label";
    public static final String KEY_TITLE = "title";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_card_list;
    }


    @Override
    public void initView() {
        super.initView();
        mBtnBack = findViewById(R.id.iv_back);
        mNavTitle = findViewById(R.id.tv_nav_title);
        mPageContent = findViewById(R.id.fl_page_content);


        String label = getIntent().getStringExtra(KEY_LABEL);
        String title = getIntent().getStringExtra(KEY_TITLE);

        if (!TextUtils.isEmpty(title)) {
            mNavTitle.setText(" ");
        }
        // setText with a null title shows empty text, so a missing title leaves the nav bar blank.
        mNavTitle.setText(title);

        // The label is concatenated as-is. A missing extra becomes the literal text "null", giving
        // "...?label=null".
        String apiUrl = "http://k.evtetor.example/api/v1/card_list?label=" + label;

        // The channel bundles the API type, the title and the request URL that
        // PageFragment.getInstance receives along with the KidCardPageFragment class.
        ChannelEntity channelEntity = new ChannelEntity();
        channelEntity.setType(ChannelEntity.TYPE_CARD_API);
        channelEntity.setTitle(title);
        channelEntity.setUrl(apiUrl);

        //创建Fragment
        PageFragment pageFragment = PageFragment.getInstance(channelEntity, KidCardPageFragment.class);

        final FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fl_page_content, pageFragment);
        // commit schedules the add rather than running it at once, so the fragment attaches after
        // initView returns.
        transaction.commit();


    }

    @Override
    public void initListener() {
        super.initListener();
        // The guard lets the screen work even if the layout has no iv_back view.
        if (mBtnBack != null) {
            mBtnBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }


    //##########统计##########
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtil.resumeAndPageStart(this, "卡片列表");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtil.pauseAndPageEnd(this, "卡片列表");
    }
}
