/*
 * Contract for app-level settings: social login and third-party SDK keys, the app id, the ad list
 * with per-id ad lookup, ad position ids and the channel id.
 */
package com.ralletro.flowapp.model;

import android.content.Context;

import com.ralletro.flowapp.ads.AdEntity;
import com.ralletro.flowapp.model.bean.AdBean;

import java.util.List;

public interface IAppModel {

    //微信
    String getConfigWxAppKey();

    //微信
    String getConfigWxAppSecret();

    //QQ
    String getConfigQQAppKey();

    //QQ
    String getConfigQQAppSecret();

    //APPID获取
    String getAppId();

    String getUmengAppkey();

    String getUmengPushSecret();

    void setAdList(List<AdBean> adBeanList);

    List<AdBean> getAdList();

    AdEntity getAdEntity(String id);

    String getChannelIdFromMeta(Context context);

    List<Long> getAdPosIds();
}
