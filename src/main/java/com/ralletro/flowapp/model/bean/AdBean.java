/*
 * Maps one backend ad-slot configuration entry from JSON, with Gson filling each field from the
 * snake_case key named in its annotation.
 */
package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 后台广告配置
 */
public class AdBean {
    @SerializedName("pos_id")
    public int posId;//广告位ID
    @SerializedName("advertiser")
    public int advertiser;//广告源
    @SerializedName("appkey")
    public String appKey;//媒体 APPKEY
    @SerializedName("ad_id")
    public String adId;//广告位ID  appkey(平台ID:广告类型:广告样式): 200:100:100

}
