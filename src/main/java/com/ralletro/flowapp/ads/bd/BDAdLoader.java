/*
 * Requests ads from the Baidu mobile ads SDK for one AdEntity and reports the outcome through an
 * AdListener. The entity's adType picks the path. Native entities go to a BaiduNative feed
 * request, and each response is wrapped in its own view. Union entities marked as splash go to a
 * SplashAd shown inside a BDSplashAdView. Any other entity triggers no request and no callback.
 * Apart from the splash view itself, results come back through SDK callbacks after the request is
 * made, and a null listener means they are dropped.
 */
package com.ralletro.flowapp.ads.bd;

import android.content.Context;
import android.support.annotation.NonNull;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;
import com.baidu.mobad.feeds.RequestParameters;
import com.baidu.mobads.SplashAd;
import com.baidu.mobads.SplashAdListener;
import com.blankj.utilcode.util.AppUtils;
import com.ralletro.flowapp.ads.AdEntity;
import com.ralletro.flowapp.ads.AdListener;
import com.ralletro.flowapp.ads.AdSplashListener;
import com.ralletro.flowapp.utils.AnalyticsUtil;

import java.util.ArrayList;
import java.util.List;

public class BDAdLoader {
    /**
     * Public entry point; it only delegates to loadAd, so all routing happens there.
     */
    public static void load(@NonNull Context context, @NonNull AdEntity adEntity, AdListener adListener) {
        loadAd(context, adEntity, adListener);
    }

    private static void loadAd(@NonNull Context context, @NonNull AdEntity adEntity, AdListener adListener){
        // The two checks are independent ifs, so an entity matching neither, for example a union
        // type with another union sub-type, produces no callback and the listener is never told.
        if(AdEntity.AD_TYPE.AD_TYPE_NATIVE.equals(adEntity.adType)){
            loadNativeAd(context, adEntity, adListener);
        }

        if(AdEntity.AD_TYPE.AD_TYPE_UNION.equals(adEntity.adType) && AdEntity.AD_BD.SPLASH.equals(adEntity.adUnionType)){
            loadSplashAd(context, adEntity, adListener);
        }
    }

    private static void loadSplashAd(@NonNull Context context, @NonNull AdEntity adEntity, AdListener adListener){
        String appId = adEntity.adAppId;
        String posId = adEntity.adPosId;
        BDSplashAdView adView = new BDSplashAdView(context);
        // The app id is registered with the SDK before the SplashAd is created below.
        SplashAd.setAppSid(context, appId);
        // The listener gets the view synchronously, before the request starts, letting the caller
        // attach it; a later onAdFailed can therefore follow an onADLoaded for the same entity.
        if(adListener != null){
            List<BDSplashAdView> viewList = new ArrayList<>();
            viewList.add(adView);
            adListener.onADLoaded(viewList);
        }

        // The ad is given the inner content container from BDSplashAdView rather than the outer
        // frame.
        new SplashAd(
                context, adView.getAdContent(),
                new SplashAdListener() {

                    @Override
                    public void onAdPresent() {
                        // Impression and click analytics are sent from these SDK callbacks, keyed
                        // by the app version code and the entity's position id.
                        AnalyticsUtil.adAnalytics("2", "show", String.valueOf(AppUtils.getAppVersionCode()), adEntity.adPosId);
                    }

                    @Override
                    public void onAdDismissed() {
                        // Only AdSplashListener implementations are told of dismissal; a plain
                        // AdListener gets nothing.
                        if(adListener != null && adListener instanceof AdSplashListener){
                            ((AdSplashListener) adListener).onADDismissed();
                        }
                    }

                    @Override
                    public void onAdFailed(String reason) {
                        // The failure reason is discarded; callers see only onNoAD.
                        if(adListener != null){
                            adListener.onNoAD();
                        }
                    }

                    @Override
                    public void onAdClick() {
                        AnalyticsUtil.adAnalytics("2", "click", String.valueOf(AppUtils.getAppVersionCode()), adEntity.adPosId);
                    }
                }, posId, true);

    }

    private static void loadNativeAd(@NonNull Context context, @NonNull AdEntity adEntity, AdListener adListener){
        String appId = adEntity.adAppId;
        String posId = adEntity.adPosId;
        // Same order as the splash path: the app id is set before the BaiduNative instance is
        // built.
        BaiduNative.setAppSid(context, appId);

        BaiduNative baiduNative = new BaiduNative(context, posId, new BaiduNative.BaiduNativeNetworkListener() {
            @Override
            public void onNativeFail(NativeErrorCode nativeErrorCode) {
                if(adListener != null){
                    adListener.onNoAD();
                }
            }

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                // Each NativeResponse becomes its own BDNativeAdView sharing this entity, so N
                // responses give N views in the same order. An empty list yields onADLoaded with
                // an empty list, not onNoAD. With no listener, no views are built.
                if (adListener != null){
                    List<BDNativeAdView> viewList = new ArrayList<>();
                    for (NativeResponse data : list) {
                        BDNativeAdView adView = new BDNativeAdView(context, adEntity, data);
                        viewList.add(adView);
                    }
                    adListener.onADLoaded(viewList);
                }
            }
        });

        RequestParameters requestParameters = new RequestParameters.Builder().downloadAppConfirmPolicy(1)
                .build();
        // The callbacks above can only fire after this request is issued; nothing is reported
        // synchronously on this path.
        baiduNative.makeRequest(requestParameters);
    }
}
