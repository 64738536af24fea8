/*
 * Serializable holder for a parsed video page: its source, its title, the play options, and the
 * episodes as VideoSetBean. It has getters only, so its values come from whatever builds it, and
 * the lists start as null.
 */
package com.ralletro.flowapp.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 第三方视频页面的解析结果：播放线路和剧集
 */
public class VideoInfoBean implements Serializable {
    private String source;
    private String title;
    private List<PlayInfoBean> playList;
    private List<VideoSetBean> videoList;

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    public List<PlayInfoBean> getPlayList() {
        return playList;
    }

    public List<VideoSetBean> getVideoList() {
        return videoList;
    }
}
