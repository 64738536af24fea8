/*
 * Base fragment that builds its view once, caches it, and turns visibility hints into lazy
 * loading: loadData runs the first time the fragment is visible to the user. The root is a
 * FrameLayout holding the inflated layout, with a StateView injected on top. initView, initData
 * and initListener run once, when that root is first built. onViewCreated handles fragments
 * already visible when their view is created, and setUserVisibleHint handles later switches; both
 * go through onVisible, which updates the isFirstVisible and isFragmentVisible flags.
 */
package com.ralletro.flowapp.ui.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.nukc.stateview.StateView;
import com.ralletro.flowapp.R;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment 基类：懒加载，第一次对用户可见时调用 loadData()
 */
public abstract class BaseFragment extends Fragment {

    protected Activity mActivity;
    protected StateView mStateView;

    private View mRootView;
    /**
     * Cleared on the first visible pass, so loadData runs only once per fragment instance.
     */
    private boolean isFirstVisible = true;
    /**
     * Holds the last reported visibility, so a hidden notice is sent only after a visible one.
     */
    private boolean isFragmentVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set on attach, so mActivity is available from onCreateView onward.
        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root is built once and reused; on later calls it is first detached from its old
        // parent, because a view that has a parent cannot be added to another.
        if (mRootView == null) {
            // 布局外包一层 FrameLayout，状态视图(空/重试/加载中)盖在内容之上
            FrameLayout root = new FrameLayout(inflater.getContext());
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            inflater.inflate(getContentViewId(), root, true);
            mRootView = root;
            mStateView = StateView.inject(root);
            mStateView.setLoadingResource(R.layout.view_page_loading);
            mStateView.setOnInflateListener(new StateView.OnInflateListener() {
                @Override
                public void onInflate(int viewType, View view) {
                    onStateViewInflate(viewType, view);
                }
            });
            initView(mRootView);
            initData();
            initListener();
        } else if (mRootView.getParent() != null) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        return mRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Handles a fragment that is already visible when its view is created; later changes
        // arrive through setUserVisibleHint.
        if (isFirstVisible && getUserVisibleHint()) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints that arrive before the view exists are ignored here, because onViewCreated reads
        // the hint afterwards.
        if (mRootView == null) {
            return;
        }
        // Each visible hint reports visible again, even if the fragment already was, while a
        // hidden hint is reported only when the fragment was visible.
        if (isVisibleToUser) {
            onVisible();
        } else if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }

    /**
     * The first-visible hook runs before the visibility change, so loadData starts before
     * subclasses react to becoming visible.
     */
    private void onVisible() {
        if (isFirstVisible) {
            isFirstVisible = false;
            onFragmentFirstVisible();
        }
        isFragmentVisible = true;
        onFragmentVisibleChange(true);
    }

    protected abstract int getContentViewId();

    protected abstract void loadData();

    public void initView(View root) {
    }

    public void initData() {
    }

    public void initListener() {
    }

    /**
     * 状态视图创建时回调：0 空，1 重试，2 加载中
     */
    protected void onStateViewInflate(int viewStateType, View view) {
    }

    /**
     * 第一次对用户可见，加载数据
     */
    protected void onFragmentFirstVisible() {
        loadData();
    }

    protected void onFragmentVisibleChange(boolean isVisible) {
    }

    protected boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    public void registerEventBus(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void unregisterEventBus(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }
}
