/*
 * A response envelope whose data is a List of T, where ResultBean holds a single T. SUCCESS holds
 * 0 for comparison with status.
 */
package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 抖音视频model
 */
public class DouyinBean<T> {

    public static final int SUCCESS = 0;

    @SerializedName("status")
    public int status;

    @SerializedName("msg")
    public String msg;

    @SerializedName("has_next")
    public boolean hasNext;

    @SerializedName("data")
    public List<T> data;

}
