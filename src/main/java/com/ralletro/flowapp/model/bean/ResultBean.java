/*
 * A generic response envelope holding one value of type T. status is compared with SUCCESS, and a
 * non-zero status pairs with the error text in msg.
 */
package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

public class ResultBean<T> {

    public static final int SUCCESS = 0;//正常

    @SerializedName("status")
    public int status;//返回状态，0表示正常，其他表示异常

    @SerializedName("msg")
    public String msg;//异常时对应的异常描述

    @SerializedName("data")
    public T data;

    @SerializedName("has_next")
    public boolean hasNext;//是否有下页

}
