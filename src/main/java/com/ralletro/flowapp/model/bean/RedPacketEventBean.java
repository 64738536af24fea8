/*
 * Describes one red-packet task prompt from JSON. It has the same start/end window, frequency and
 * isShow fields as ActivityEventBean.
 */
package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 红包事件
 */
public class RedPacketEventBean implements Serializable {

    @SerializedName("task_id")
    public int taskId;

    public int type;//类型， 1：积分抽红包

    public String title;//提示标题

    /**
     * The amounts are plain longs. Nothing here relates totalAmount to unitAmount or checks either
     * one for negatives.
     */
    @SerializedName("total_amount")
    public long totalAmount;//总额度

    @SerializedName("unit_amount")
    public long unitAmount;//单个额度

    public String target;//跳转地址

    @SerializedName("start_time")
    public long startTime;//开始时间

    @SerializedName("end_time")
    public long endTime;//结束时间


    public int frequency;//显示频次 ： 0 - 每次都显示，1 - 每天第一次显示

    @SerializedName("is_show")
    public boolean isShow;//是否显示

}
