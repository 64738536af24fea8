/*
 * Holds a child's profile, with the JSON key nick_name mapped onto name and birthday kept as a
 * timestamp.
 */
package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BabyInfoBean implements Serializable {
    public String uid;//用户的uid，必须填写
    @SerializedName("nick_name")
    public String name;//宝贝姓名
    public int sex;//性别，0-女，1-男，未知-1
    public long birthday;//宝贝出生日期，时间戳
}
