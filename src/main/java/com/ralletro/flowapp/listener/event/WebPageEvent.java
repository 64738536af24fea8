/*
 * Immutable event carrying an event type and the page URL it refers to; both are fixed at
 * construction and read through getters.
 */
package com.ralletro.flowapp.listener.event;

/**
 * 网页事件，eventType 1：当前页面地址变化
 */
public class WebPageEvent {
    private int eventType;
    private String url;

    public WebPageEvent(int eventType, String url) {
        this.eventType = eventType;
        this.url = url;
    }

    public int getEventType() {
        return eventType;
    }

    public String getUrl() {
        return url;
    }
}
