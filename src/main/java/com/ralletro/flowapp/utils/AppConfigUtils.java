/*
 * Fetches a remote config object over Retrofit, keeps it in a static JSONObject and mirrors its
 * JSON text into preferences under one key. loadAppConfig sends the app id, the channel and the
 * version code. On a successful body it replaces both the in-memory copy and the stored text
 * before notifying the listener. getJSONObject serves the in-memory copy and re-parses the stored
 * text only when that copy is null. eval runs a JSONPath query against whichever root it is
 * passed.
 */
package com.ralletro.flowapp.utils;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.JSONPath;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.contants.ApiUrl;
import com.ralletro.flowapp.listener.AppConfigListener;
import com.ralletro.flowapp.model.IAppModel;
import com.ralletro.flowapp.model.bean.ResultBean;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 应用的远程配置 (flexibleConfig)：加载后保存，下次取不到时用上次保存的
 */
public class AppConfigUtils {
    private static final String KEY_APP_CONFIG = "app_config";

    /**
     * Null until a load succeeds or getJSONObject finds stored text; every successful load
     * overwrites it.
     */
    private static JSONObject sAppConfig;

    public static void loadAppConfig(Context context, final AppConfigListener listener) {
        Map<String, String> params = new HashMap<>();
        IAppModel appModel = FlowApplication.getInstance().getAppModel();
        // Without an app model the request carries only vcode.
        if (appModel != null) {
            params.put("app_id", appModel.getAppId());
            params.put("c", appModel.getChannelIdFromMeta(context));
        }
        params.put("vcode", String.valueOf(AppUtils.getVersionCode(context)));
        FlowApplication.getInstance().apiService().getAppConfig(ApiUrl.APP_CONFIG_API_URL, params)
                .enqueue(new Callback<ResultBean<Object>>() {
                    @Override
                    public void onResponse(Call<ResultBean<Object>> call, Response<ResultBean<Object>> response) {
                        ResultBean<Object> result = response.body();
                        // An HTTP error body, a non-success status or null data all end in
                        // onLoadError, and the previous config stays in place.
                        if (result != null && result.status == ResultBean.SUCCESS && result.data != null) {
                            // data arrives as a generic Object, so Gson first turns it into text
                            // for fastjson to parse; that same text is what gets stored.
                            String json = GsonUtil.GsonString(result.data);
                            sAppConfig = JSON.parseObject(json);
                            PreUtils.putString(KEY_APP_CONFIG, json);
                            listener.onLoadSuccess();
                        } else {
                            listener.onLoadError();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResultBean<Object>> call, Throwable t) {
                        listener.onLoadError();
                    }
                });
    }

    public static JSONObject getJSONObject() {
        if (sAppConfig == null) {
            // The empty default means nothing is stored, and then null is returned.
            String json = PreUtils.getString(KEY_APP_CONFIG, "");
            if (!TextUtils.isEmpty(json)) {
                sAppConfig = JSON.parseObject(json);
            }
        }
        return sAppConfig;
    }

    /**
     * 按 JSONPath 取值，如 "$.app_config.loading.title"
     */
    public static Object eval(JSONObject root, String jsonPath) {
        // A null root gives null instead of running the query.
        return root == null ? null : JSONPath.eval(root, jsonPath);
    }
}
