/*
 * Holds four string settings, an API URL, app id, channel id and version code, set by the
 * constructor and left publicly writable.
 */
package com.ralletro.flowapp.model.entity;

public class AppConfigEntity {
    public String apiUrl;
    public String appId;
    public String channelId;
    public String versionCode;

    public AppConfigEntity(String apiUrl, String appId, String channelId, String versionCode) {
        this.apiUrl = apiUrl;
        this.appId = appId;
        this.channelId = channelId;
        this.versionCode = versionCode;
    }
}
