/*
 * Supplies the kid app's fixed identifiers and turns the ad list received from the backend into ad
 * entities. setAdList stores the list. getAdEntity finds the first entry whose backend position
 * and advertiser match a named slot, and picks union ad types for the first three slots and native
 * auto for article_ad. getAdPosIds lists positions 1 to 4 in slot order.
 */
package com.evtetor.model;

import com.ralletro.flowapp.ads.AdEntity;
import com.ralletro.flowapp.model.BaseAppModel;
import com.ralletro.flowapp.model.IAppModel;
import com.ralletro.flowapp.model.bean.AdBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 儿童版的应用配置
 */
public class KidAppModel extends BaseAppModel implements IAppModel {

    // 广告位名称，后台广告位ID依次为 1,2,3,4
    private static final List<String> AD_POS = Arrays.asList("splash_ad", "video_ad", "video_full_ad", "article_ad");

    // 广告源 1:广点通 2:百度 3:穿山甲
    private static final String[] AD_UNIONS = {AdEntity.AD_UNION.GDT, AdEntity.AD_UNION.BD, AdEntity.AD_UNION.TT};

    // 各广告位、各广告源的联盟广告类型
    private static final String[][] AD_UNION_TYPES = {
            {AdEntity.AD_GDT.SPLASH, AdEntity.AD_BD.SPLASH, AdEntity.AD_TT.SPLASH},
            {AdEntity.AD_GDT.BANNER, AdEntity.AD_BD.BANNER, AdEntity.AD_TT.BANNER},
            {null, null, AdEntity.AD_TT.FULLSCREEN_VIDEO}};

    /**
     * Never null: setAdList replaces null with an empty list.
     */
    private List<AdBean> mAdList = new ArrayList<>();

    // 第三方平台的 key 需在各平台申请，本应用未配置
    @Override
    public String getConfigWxAppKey() {
        return "";
    }

    @Override
    public String getConfigWxAppSecret() {
        return "";
    }

    @Override
    public String getConfigQQAppKey() {
        return "";
    }

    @Override
    public String getConfigQQAppSecret() {
        return "";
    }

    @Override
    public String getAppId() {
        return "kid_evtetor";
    }

    @Override
    public String getUmengAppkey() {
        return "";
    }

    @Override
    public String getUmengPushSecret() {
        return "";
    }

    @Override
    public void setAdList(List<AdBean> adBeanList) {
        mAdList = adBeanList != null ? adBeanList : new ArrayList<AdBean>();
    }

    @Override
    public List<AdBean> getAdList() {
        return mAdList;
    }

    /**
     * 后台为该广告位配置的广告，未配置时为 null
     */
    @Override
    public AdEntity getAdEntity(String id) {
        // Slot name to backend position is index + 1, so "video_ad" is 2. An unknown name gives
        // -1, every entry is skipped, and the result is null.
        int pos = AD_POS.indexOf(id);
        for (AdBean adBean : mAdList) {
            // Advertiser must be 1 to 3 to index AD_UNIONS and a column of AD_UNION_TYPES; the
            // first matching entry wins.
            if (pos < 0 || adBean.posId != pos + 1 || adBean.advertiser < 1 || adBean.advertiser > 3) {
                continue;
            }
            AdEntity adEntity = new AdEntity();
            adEntity.adUnionID = AD_UNIONS[adBean.advertiser - 1];
            adEntity.adAppId = adBean.appKey;
            adEntity.adPosId = adBean.adId;
            // Only the first three slots have a row of union types, so article_ad (index 3) falls
            // to native. For video_full_ad with advertiser 1 or 2 the union type is null.
            if (pos < AD_UNION_TYPES.length) {
                adEntity.adType = AdEntity.AD_TYPE.AD_TYPE_UNION;
                adEntity.adUnionType = AD_UNION_TYPES[pos][adBean.advertiser - 1];
            } else {
                adEntity.adType = AdEntity.AD_TYPE.AD_TYPE_NATIVE;
                adEntity.adNativeType = AdEntity.AD_NATIVE_TYPE.AUTO;
            }
            return adEntity;
        }
        return null;
    }

    @Override
    public List<Long> getAdPosIds() {
        List<Long> posIds = new ArrayList<>();
        // Positions 1..4, one per entry of AD_POS.
        for (int i = 1; i <= AD_POS.size(); i++) {
            posIds.add((long) i);
        }
        return posIds;
    }
}
