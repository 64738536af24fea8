/*
 * Holds the WeChat Pay app order fields. The package value needs its annotation because package is
 * a Java keyword and cannot be a field name.
 */
package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class WechatPayOrderBean implements Serializable {

    public String appid;//微信开放平台审核通过的应用APPID

    public String partnerid;//微信支付分配的商户号

    public String prepayid;//微信返回的支付交易会话ID

    @SerializedName("package")
    public String packageString;//暂填写固定值Sign=WXPay

    public String noncestr;//随机字符串，不长于32位

    public long timestamp;//时间戳

    public String sign; //签名

}
