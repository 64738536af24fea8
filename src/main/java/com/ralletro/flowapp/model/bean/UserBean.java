/*
 * A user profile from JSON. uid has no annotation and is read from a key of the same name, while
 * the other fields map from snake_case keys.
 */
package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserBean implements Serializable {

    public String uid;//用户的uid；有用户登录注册创建
    @SerializedName("phone")
    public String phone;//注册手机号；没用时为空
    @SerializedName("wx_name")
    public String wxName;//微信昵称；没用时为空
    @SerializedName("wx_open_id")
    public String wxOpenId;//openid微信用户标识
    @SerializedName("head_url")
    public String headUrl;//用户头像
    /**
     * This field is typed int, so an expiry timestamp stored here must fit in 32 bits: seconds
     * fit, but milliseconds (about 1.7e12 today) would not.
     */
    @SerializedName("is_vip")
    public int isVip;//用户会员有效期，若有时为时间戳，0表示不是会员
    @SerializedName("user_type")
    public int userType;//用户类型,1常规用户  2vip(收费的) 3临时vip（寺院会员，在寺院有效） 4临时vip(线下渠道免费发送的) 5即是临时会员5又是临时会员4
    @SerializedName("create_time")
    public long createTime;//用户注册的时间戳
}
