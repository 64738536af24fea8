/*
 * LitePal row recording a played video's URL, title and playTime; the caller sets all three, and
 * only the URL is read back through a getter.
 */
package com.ralletro.flowapp.model.entity;

import org.litepal.crud.DataSupport;

/**
 * 视频播放历史
 */
public class PlayHistoryEntity extends DataSupport {
    private String url;
    private String title;
    private long playTime;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPlayTime(long playTime) {
        this.playTime = playTime;
    }
}
