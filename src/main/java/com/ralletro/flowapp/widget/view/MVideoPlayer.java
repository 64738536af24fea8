/*
 * Extends the JZVideoPlayerStandard player so that each state hook overridden here also reports
 * currentState to one registered PlayerCallBack. It also exposes currentState and lets the stored
 * Context be replaced. Every override calls the parent first, so the callback reads the state
 * after the parent's handler has run.
 */
package com.ralletro.flowapp.widget.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * 视频播放器：JZVideoPlayerStandard，加上状态回调、当前状态和更换所在页面
 */
public class MVideoPlayer extends JZVideoPlayerStandard {

    private PlayerCallBack mCallBack;

    public MVideoPlayer(Context context) {
        super(context);
    }

    public MVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 播放器状态，取值见JZVideoPlayer.CURRENT_STATE_*
     */
    public int getCurrentState() {
        return currentState;
    }

    /**
     * 播放中的播放器移到另一个页面后，改用该页面的Context（全屏、对话框都用getContext()）
     */
    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Only one callback is held: a later call replaces the earlier one, and passing null stops the
     * reports.
     */
    public void setCallback(PlayerCallBack callBack) {
        this.mCallBack = callBack;
    }

    // setState()和播放过程（onPrepared、onError等）都经由下面的onStateXxx改变状态

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        notifyStateChanged();
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        notifyStateChanged();
    }

    @Override
    public void onStatePreparingChangingUrl(int urlMapIndex, long seekToInAdvance) {
        super.onStatePreparingChangingUrl(urlMapIndex, seekToInAdvance);
        notifyStateChanged();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        notifyStateChanged();
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        notifyStateChanged();
    }

    @Override
    public void onStateError() {
        super.onStateError();
        notifyStateChanged();
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        notifyStateChanged();
    }

    /**
     * The callback runs on whichever thread invoked the hook. With no callback set, state changes
     * go unreported.
     */
    private void notifyStateChanged() {
        if (mCallBack != null) {
            mCallBack.onStateChanged(currentState);
        }
    }

    public interface PlayerCallBack {
        void onStateChanged(int state);
    }
}
