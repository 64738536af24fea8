/*
 * Holds playback settings as private fields behind plain getters and setters. None is annotated,
 * so if Gson parses it, the JSON keys must match the camelCase field names exactly.
 */
package com.ralletro.flowapp.model.bean;

import java.io.Serializable;

public class PlayInfoBean implements Serializable {
    private String src;
    private String playUrl;
    /**
     * This is a boxed Long, so an unset play type stays null, and unboxing it throws.
     */
    private Long playType;
    private String userAgent;
    /**
     * This and the two regex fields below are kept as plain strings. Nothing in this class
     * compiles or checks them as patterns.
     */
    private String urlRegex;
    private String contentTypeRegex;
    private String filterRegex;

    public String getSrc() {
        return src;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public Long getPlayType() {
        return playType;
    }

    public void setPlayType(Long playType) {
        this.playType = playType;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public String getUrlRegex() {
        return urlRegex;
    }

    public void setUrlRegex(String urlRegex) {
        this.urlRegex = urlRegex;
    }

    public String getContentTypeRegex() {
        return contentTypeRegex;
    }

    public void setContentTypeRegex(String contentTypeRegex) {
        this.contentTypeRegex = contentTypeRegex;
    }

    public String getFilterRegex() {
        return filterRegex;
    }

    public void setFilterRegex(String filterRegex) {
        this.filterRegex = filterRegex;
    }
}
