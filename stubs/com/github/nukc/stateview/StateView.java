/*
 * Adds a hidden placeholder to a parent; on demand it inserts the empty, retry or loading view at
 * the placeholder's index, then shows at most one of them and hides the others.
 */
package com.github.nukc.stateview;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Stand-in for nukc StateView 1.5.x (com.github.nukc.stateview, not served): an invisible view injected into a
 * parent ViewGroup that lays an empty, retry or loading view over it (plain views built in code, or the loading
 * layout given by setLoadingResource) and hides them again on showContent().
 */
public class StateView extends View {

    private static final int EMPTY = 0;
    private static final int RETRY = 1;
    private static final int LOADING = 2;

    private View mEmptyView;
    private View mRetryView;
    private View mLoadingView;
    private int mLoadingResource;

    private OnRetryClickListener mRetryClickListener;
    private OnInflateListener mInflateListener;

    public interface OnRetryClickListener {
        void onRetryClick();
    }

    public interface OnInflateListener {
        void onInflate(int viewType, View view);
    }

    public StateView(Context context) {
        super(context);
        setVisibility(GONE);
        setWillNotDraw(true);
    }

    /**
     * 注入到 view (ViewGroup 本身, 否则它的父布局)
     */
    public static StateView inject(View view) {
        ViewGroup parent = view instanceof ViewGroup ? (ViewGroup) view : (ViewGroup) view.getParent();
        StateView stateView = new StateView(parent.getContext());
        parent.addView(stateView);
        return stateView;
    }

    public void setLoadingResource(@LayoutRes int loadingResource) {
        mLoadingResource = loadingResource;
    }

    public void setOnRetryClickListener(OnRetryClickListener listener) {
        mRetryClickListener = listener;
    }

    public void setOnInflateListener(OnInflateListener listener) {
        mInflateListener = listener;
    }

    public void showContent() {
        show(null);
    }

    /**
     * Empty and retry views are built in code with fixed text here; the library inflates default
     * layouts for them and lets them be replaced with setEmptyResource and setRetryResource, which
     * this stub lacks.
     */
    public View showEmpty() {
        if (mEmptyView == null) {
            mEmptyView = addStateView(EMPTY, createText("暂无数据"));
        }
        return show(mEmptyView);
    }

    public View showRetry() {
        if (mRetryView == null) {
            mRetryView = addStateView(RETRY, createText("加载失败，点击重试"));
            mRetryView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRetryClickListener != null) {
                        showLoading();
                        mRetryClickListener.onRetryClick();
                    }
                }
            });
        }
        return show(mRetryView);
    }

    public View showLoading() {
        if (mLoadingView == null) {
            View view;
            if (mLoadingResource != 0) {
                view = LayoutInflater.from(getContext()).inflate(mLoadingResource, (ViewGroup) getParent(), false);
            } else {
                FrameLayout layout = new FrameLayout(getContext());
                layout.addView(new ProgressBar(getContext()), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                view = layout;
            }
            mLoadingView = addStateView(LOADING, view);
        }
        return show(mLoadingView);
    }

    private TextView createText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF999999);
        return view;
    }

    private View addStateView(int viewType, View view) {
        ViewGroup parent = (ViewGroup) getParent();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        parent.addView(view, parent.indexOfChild(this), params);
        if (mInflateListener != null) {
            mInflateListener.onInflate(viewType, view);
        }
        return view;
    }

    private View show(View view) {
        setStateVisibility(mEmptyView, view);
        setStateVisibility(mRetryView, view);
        setStateVisibility(mLoadingView, view);
        return view;
    }

    private void setStateVisibility(View stateView, View shown) {
        if (stateView != null) {
            stateView.setVisibility(stateView == shown ? VISIBLE : GONE);
            if (stateView == shown) {
                stateView.bringToFront();
            }
        }
    }
}
