/*
 * Wraps MobclickAgent calls for page and session tracking and for click events, and posts ad
 * events to a server through the app's API service. Page starts pair with resumes, and page ends
 * with pauses, so each page's time is counted. Click events use fixed event ids, with attribute
 * maps built from the arguments. Ad reports are fire-and-forget: the request is queued and its
 * result is discarded.
 */
package com.ralletro.flowapp.utils;

import android.app.Activity;
import android.content.Context;

import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 统计：页面和点击走友盟，广告的请求/展示/点击上报到服务器
 */
public class AnalyticsUtil {

    /**
     * Full endpoint passed with each ad report.
     */
    private static final String AD_ANALYTICS_API_URL = "http://api.content-config.example/api/v1/ad_analytics";

    public static void resumeAndPageStart(Activity activity, String pageName) {
        // Starts the page before resuming the session; pauseAndPageEnd does the reverse, ending
        // the page before pausing.
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(activity);
    }

    public static void pauseAndPageEnd(Activity activity, String pageName) {
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(activity);
    }

    public static void onResume(Context context) {
        MobclickAgent.onResume(context);
    }

    public static void onPause(Context context) {
        MobclickAgent.onPause(context);
    }

    public static void onPageStart(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    public static void onPageEnd(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    public static void clickEvent(Context context, String category, String name) {
        Map<String, String> map = new HashMap<>();
        map.put("category", category);
        map.put("name", name);
        // Event id "click" with category and name attributes; null arguments go into the map as
        // null values.
        MobclickAgent.onEvent(context, "click", map);
    }

    public static void cardEvent(Context context, String pageTitle, String cardTitle) {
        Map<String, String> map = new HashMap<>();
        map.put("page", pageTitle);
        map.put("card", cardTitle);
        // cardEvent and cardItemEvent use different event ids, card_click and card_item_click, so
        // card clicks and item clicks are counted separately.
        MobclickAgent.onEvent(context, "card_click", map);
    }

    public static void cardItemEvent(Context context, String pageTitle, String cardTitle, String itemTitle) {
        Map<String, String> map = new HashMap<>();
        map.put("page", pageTitle);
        map.put("card", cardTitle);
        map.put("item", itemTitle);
        MobclickAgent.onEvent(context, "card_item_click", map);
    }

    /**
     * 广告上报，结果不影响使用
     *
     * @param unionCode 1 广点通，2 百度，3 穿山甲
     * @param action    request、show、click
     */
    public static void adAnalytics(String unionCode, String action, String appVersionCode, String adPosId) {
        // The arguments are sent under the keys advertiser, event, vcode and pos_id.
        Map<String, Object> params = new HashMap<>();
        params.put("advertiser", unionCode);
        params.put("event", action);
        params.put("vcode", appVersionCode);
        params.put("pos_id", adPosId);
        // enqueue sends the request asynchronously, so this method returns at once; both callbacks
        // are empty, so failures are neither retried nor reported.
        FlowApplication.getInstance().apiService().adAnalytics(AD_ANALYTICS_API_URL, params)
                .enqueue(new Callback<ResultBean<Object>>() {
                    @Override
                    public void onResponse(Call<ResultBean<Object>> call, Response<ResultBean<Object>> response) {
                    }

                    @Override
                    public void onFailure(Call<ResultBean<Object>> call, Throwable t) {
                    }
                });
    }
}
