/*
 * A sign-in score snapshot from JSON, holding the balance, the day's points and that day's
 * timestamp, all as long values.
 */
package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 签到信息
 */
public class ScoreInfo implements Serializable {

    @SerializedName("balance_score")
    public long balanceScore;//余额

    @SerializedName("day_score")
    public long dayScore;//当天分值

    @SerializedName("day_time")
    public long dayTime;//当前日期时间戳
}
