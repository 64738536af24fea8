/*
 * A VIP product entry from JSON. price is a double in yuan and productTime a day count, such as 30
 * for a month-long plan.
 */
package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 当前获取到的Vip信息
 */
public class VipBean {

    @SerializedName("product_id")
    public long productId;//vip产品id

    @SerializedName("product_name")
    public String productName;//产品名称

    @SerializedName("icon_url")
    public String iconUrl;//图标地址

    public String description;//产品描述

    @SerializedName("product_time")
    public long productTime;//会员时限，以天为单位

    @SerializedName("modify_time")
    public long modifyTime;//修改时间

    @SerializedName("app_id")
    public String appId;//对应的AppId

    /**
     * As a double, summed prices can carry binary rounding: 0.1 plus 0.2 is not exactly 0.3.
     */
    public double price;//产品现价，以元为单位

    public int state;//状态，0：生效 1：未生效（预留）
}
