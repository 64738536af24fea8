/*
 * Serializable, mutable description of a channel: id, title, URL and a type string that is
 * compared against the three constants. Every field can be changed through its setter after
 * loading.
 */
package com.ralletro.flowapp.model.entity;

import java.io.Serializable;

/**
 * 频道：type 决定页面，card 卡片页，article 文章流，其它 (web) 网页
 */
public class ChannelEntity implements Serializable {
    /**
     * type is a plain string, so values other than these constants can appear and are not rejected
     * here.
     */
    public static final String TYPE_CARD_API = "card";
    public static final String TYPE_API = "article";
    public static final String TYPE_WEB = "web";

    private String cid;
    private String title;
    private String url;
    private String type;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
