/*
 * Sends an ad request to one of three union-specific loaders, chosen by matching adUnionID against
 * the AdEntity.AD_UNION constants, and records a request analytics event after each dispatch. An
 * unmatched ID dispatches nothing and never calls the listener. The class also tears down ad views
 * in a container and lists the permissions the GDT path checks.
 */
package com.ralletro.flowapp.ads;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.AppUtils;
import com.ralletro.flowapp.ads.bd.BDAdLoader;
import com.ralletro.flowapp.ads.gdt.GDTAdLoader;
import com.ralletro.flowapp.ads.tt.TTAdLoader;
import com.ralletro.flowapp.ads.tt.TTAdManagerHolder;
import com.ralletro.flowapp.utils.AnalyticsUtil;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class AdLoader {

    /**
     * Results reach the caller only through adListener, and a null entity or any thrown error is
     * reported as onNoAD.
     */
    public static void load(@NonNull Context context, @NonNull AdEntity adEntity, AdListener adListener) {
        try {
            if (adEntity == null) {
                if (adListener != null){
                    adListener.onNoAD();
                }
            } else {
                // This path needs all three permissions; if any is missing it reports no ad
                // without requesting them. getAdRequestPermissions gives callers the same list to
                // request first.
                if (AdEntity.AD_UNION.GDT.equals(adEntity.adUnionID)) {
                    if (!EasyPermissions.
                            hasPermissions(
                                    context,
                                    Manifest.permission.READ_PHONE_STATE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.ACCESS_FINE_LOCATION)) {
                        adListener.onNoAD();
                        return;
                    }
                    GDTAdLoader.load(context, adEntity, adListener);

                    AnalyticsUtil.adAnalytics("1", "request", String.valueOf(AppUtils.getAppVersionCode()), adEntity.adPosId);
                }
                // This union has no permission check.
                if (AdEntity.AD_UNION.BD.equals(adEntity.adUnionID)) {
                    BDAdLoader.load(context, adEntity, adListener);
                    AnalyticsUtil.adAnalytics("2", "request", String.valueOf(AppUtils.getAppVersionCode()), adEntity.adPosId);
                }

                if(AdEntity.AD_UNION.TT.equals(adEntity.adUnionID)){
                    try{
                        // Initialises the manager with the entity's app ID; if that fails, the
                        // load and the analytics event are both skipped.
                        TTAdManagerHolder.init(context, adEntity.adAppId, AppUtils.getAppName());
                    }catch (Exception e){
                        if (adListener != null){
                            adListener.onNoAD();
                        }
                        return;
                    }

                    TTAdLoader.loadAd(context, adEntity, adListener);
                    AnalyticsUtil.adAnalytics("3", "request", String.valueOf(AppUtils.getAppVersionCode()), adEntity.adPosId);
                }
            }
        } catch (Throwable th) {
            // Catching Throwable also turns errors from the union loaders into onNoAD.
            th.printStackTrace();
            if (adListener != null){
                adListener.onNoAD();
            }
        }
    }

    public static void destory(@NonNull Activity context, @IdRes int adContainerId) {
        // 销毁掉这个广告view
         ViewGroup adContainer = context.findViewById(adContainerId);
         // Walks from the last child down so each removal leaves the indices still to be visited
         // unchanged; with three children, it visits 2, then 1, then 0.
         for(int i = adContainer.getChildCount() - 1; i >= 0; i--){
             View childView = adContainer.getChildAt(i);
             // Ad views release their resources before removal, while other children are simply
             // removed.
             if (childView instanceof IAdView){
                 ((IAdView) childView).destory();
             }
             adContainer.removeView(childView);
         }
    }

    /**
     * Same permissions, in the same order, as the check in load; keep the two in sync.
     */
    public static String[] getAdRequestPermissions() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        String[] permissionArr = new String[permissions.size()];
        permissions.toArray(permissionArr);
        return permissionArr;
    }
}
