/*
 * Holds one ranking-campaign prompt parsed from JSON by Gson, with each @SerializedName key
 * mapping a snake_case JSON name onto a member. Serializable lets an instance be written through
 * Java serialization.
 */
package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 冲榜活动事件
 */
public class ActivityEventBean implements Serializable {

    @SerializedName("message_id")
    public int messageId;

    public String title;//提示标题

    @SerializedName("img_url")
    public String imgUrl;//图片地址

    @SerializedName("img_width")
    public int imgWidth;//图片宽度

    @SerializedName("img_height")
    public int imgHeight;//图片高度

    public String target;//跳转地址

    @SerializedName("app_id")
    public String appId;//跳转app id

    @SerializedName("start_time")
    public long startTime;//开始时间

    @SerializedName("end_time")
    public long endTime;//结束时间

    /**
     * Only the values 0 and 1 are described, and this class does not check the range.
     */
    public int frequency;//显示频次 ： 0 - 每次都显示，1 - 每天第一次显示

    @SerializedName("is_show")
    public boolean isShow;//是否显示

}
