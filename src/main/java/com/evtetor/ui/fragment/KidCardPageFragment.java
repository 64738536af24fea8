/*
 * Shows one page of cards loaded from an API URL and, from the `label` query parameter of that
 * URL, shows either a video replay hint or an audio control bar above the list. `initListener`
 * connects a `KidCardRouter` to the adapter for card clicks and starts an `AudioSelectExecutor`
 * over the same adapter. The executor is checked again after every successful load and stopped in
 * `onDestroy`. A parent can hand in a scroll listener before or after the `RecyclerView` exists.
 * The fragment registers on the event bus in `onStart` so that replay events can show the hint.
 */
package com.evtetor.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.evtetor.R;
import com.evtetor.media.AudioSelectExecutor;
import com.evtetor.media.music.AudioControlView;
import com.evtetor.media.widget.VideoRePalyView;
import com.evtetor.model.KidCardRouter;
import com.evtetor.ui.activity.PlayAudioActivity;
import com.evtetor.ui.card.template.AudioWalkManCardTemplate;
import com.evtetor.ui.card.template.GridCircleImg3CardTemplate;
import com.ralletro.flowapp.model.bean.CardBean;
import com.ralletro.flowapp.model.bean.VideoRePalyBean;
import com.ralletro.flowapp.ui.adapter.CardAdapter;
import com.ralletro.flowapp.ui.card.CardManager;
import com.ralletro.flowapp.ui.fragment.CardPageFragment;
import com.ralletro.flowapp.utils.PreUtils;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class KidCardPageFragment extends CardPageFragment
{
    private static final String TAG = KidCardPageFragment.class.getSimpleName();

    /**
     * Created in `initListener`, so it is null until then; the null checks in
     * `onRequestSuccessState` and `onDestroy` rely on this.
     */
    protected AudioSelectExecutor audioSelectExecutor;

    private AudioControlView audioControlView;
    private VideoRePalyView videoHintView;
    /**
     * Used only to delay the fade of the video hint; pending posts are cleared and the field is
     * set to null in `onDestroy`.
     */
    Handler mHandler = new Handler();

    @Override
    protected int getContentViewId()
    {
        return R.layout.fragment_kid_card_page;
    }

    @Override
    public void initView(View view){
        super.initView(view);
        audioControlView = view.findViewById(R.id.audio_control_view);
        videoHintView=view.findViewById(R.id.video_pepaly_view);
        channelEntity = getChannelEntity();
        String label = getLabel();
        // Both views start hidden so that only the label can reveal one. A null label, or one
        // containing neither word, leaves both hidden. "radio" is tested only when "video" is
        // absent, so a label such as "video_radio" shows only the video hint.
        videoHintView.setVisibility(View.GONE);
        audioControlView.setVisibility(View.GONE);

        if (label != null) {
            if (label.contains("video")) {
                //在界面显示为视频
                showVideoHintView();

            } else if (label.contains("radio")) {
                //在界面显示为音频
                audioControlView.setVisibility(View.VISIBLE);
            }
        }

        // The bar opens the full player activity. The list button shows the queue as a dialog
        // through the child fragment manager, which ties it to this fragment.
        audioControlView.setOnClickListener(new AudioControlView.OnClickListener() {
            @Override
            public void onBarClick() {
                startActivity(new Intent(mActivity, PlayAudioActivity.class));
            }

            @Override
            public void onPlayListClick() {
                PlayQueueFragment playlistframent = new PlayQueueFragment();
                playlistframent.show(getChildFragmentManager(), "playlistframent");
            }
        });

    }


    /**
     * 重复播放视频时，显示重播提示视图
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRePalyVideo(VideoRePalyBean videoRePalyBean) {
       // The hint is shown first, subject to the stored JSON check, and then the view receives the
       // bean.
       showVideoHintView();
        this.videoHintView.setRePalyVideo(videoRePalyBean);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with `unregisterEventBus` in `onDestroy`.
        registerEventBus(this);

    }

    private void showVideoHintView(){
        // Visibility depends on whether a non-empty string is stored under this key, not on the
        // event. When it is shown, the view fades to alpha 0 over 1000 ms, starting 8000 ms later;
        // the view remains VISIBLE.
        String json=PreUtils.getString("sp_key_video_repaly","");
        if (TextUtils.isEmpty(json)){
            videoHintView.setVisibility(View.GONE);
        }else{
            videoHintView.setVisibility(View.VISIBLE);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoHintView.animate().setInterpolator(new LinearInterpolator()).setDuration(1000).alpha(0);
                }
            },8000);
        }
    }


    @Override
    protected void initRefreshViewHolder()
    {
        super.initRefreshViewHolder();
        // This page cannot be refreshed by pulling down.
        mRefreshLayout.setPullDownRefreshEnable(false);
        loadMoreEndGone = true;
    }

    @Override
    public void initListener()
    {
        super.initListener();

        // The router receives the label and the tab title, so card clicks on this page can use
        // them.
        KidCardRouter router = new KidCardRouter(getActivity());
        mAdapter.setOnCardListener(router);
        router.setLabel(getLabel());
        router.setPageTitle(mTabTitle);//设置分页标题

        // The executor gets the same adapter that shows the cards, and it is started once here.
        audioSelectExecutor = new AudioSelectExecutor(getActivity(), mAdapter);
        audioSelectExecutor.start();

        // If the parent set a listener before the `RecyclerView` existed, `setOnScrollListener`
        // only stored it; it is attached here.
        if (mOnScrollListener != null){
            mRecyclerView.addOnScrollListener(mOnScrollListener);
        }
    }

    @Override
    protected void onRequestSuccessState(boolean isLoadmore, List<CardBean> list){
        super.onRequestSuccessState(isLoadmore, list);

        //请求数据完成后，重新检测音频状态
        if(audioSelectExecutor != null) {
            // Runs after the first page and after each load-more, because new cards may have
            // arrived.
            audioSelectExecutor.check();
        }
    }

    @Override
    protected void initCardAdapter() {
        // The two kid templates are registered on the shared `CardManager` before the base
        // templates each time this adapter initialises its templates.
        mAdapter = new CardAdapter(){
            @Override
            protected void initTemplate(){
                CardManager.getInstance().registerCardTemplate(new AudioWalkManCardTemplate());
                CardManager.getInstance().registerCardTemplate(new GridCircleImg3CardTemplate());
                super.initTemplate();
            }
        };
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mAdapter.disableLoadMoreIfNotFullPage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removing pending posts stops the delayed fade from touching the hint view after the
        // fragment is destroyed.
        if(audioSelectExecutor != null) {
            audioSelectExecutor.stop();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        unregisterEventBus(this);
    }


    RecyclerView.OnScrollListener mOnScrollListener;

    /**
     * The previous listener is detached first, so at most one listener set here stays on the list.
     * If there is no `RecyclerView` yet, the listener is only stored and `initListener` attaches
     * it.
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener listener){
        if (mOnScrollListener != null) {
            if (mRecyclerView != null) {
                mRecyclerView.removeOnScrollListener(mOnScrollListener);
            }
        }
        mOnScrollListener = listener;
        if (mRecyclerView != null) {
            mRecyclerView.addOnScrollListener(mOnScrollListener);
        }
    }

    public String getLabel() {//从接口地址的label参数获取卡片分类

        // Example: a URL ending in `?id=3&label=radio` gives "radio". An empty URL, or one without
        // the parameter, gives null, which `initView` treats as having no label.
        String apiUrl = getApiUrl();
        String label = null;
        if(!TextUtils.isEmpty(apiUrl)) {
            Uri uri = Uri.parse(apiUrl);
            label = uri.getQueryParameter("label");
        }
        return label;
    }

}
