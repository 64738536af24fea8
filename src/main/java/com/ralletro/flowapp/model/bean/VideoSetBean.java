/*
 * One episode of a video, with its URL, its title and a selection flag, all read through getters.
 */
package com.ralletro.flowapp.model.bean;

import java.io.Serializable;

/**
 * 视频的一集
 */
public class VideoSetBean implements Serializable {
    private String url;
    private String setTitle;
    /**
     * A boxed Boolean, so getSelected can return null and needs a check before unboxing.
     */
    private Boolean selected;

    public String getUrl() {
        return url;
    }

    public String getSetTitle() {
        return setTitle;
    }

    public Boolean getSelected() {
        return selected;
    }
}
