package com.evtetor.media.music;

import com.ralletro.flowapp.model.bean.ArticleBean;

/**
 * 播放进度监听器
 */
public interface OnPlayerEventListener {

    // 切换音频
    void onChange(ArticleBean articleBean);

    // 继续播放
    void onPlayerStart();

    // 暂停播放
    void onPlayerPause();

    // 更新进度(毫秒)
    void onPublish(int progress);

    // 缓冲百分比
    void onBufferingUpdate(int percent);
}
