/*
 * Asks a server whether a newer build exists and, when the server's version code is higher than
 * the installed one, hands the download URL and texts to the version-checker library to show and
 * run the update. The one-argument entry gathers the app id, channel and current version code into
 * request parameters. The other overloads send a caller-given URL and parameters through the app's
 * Retrofit service asynchronously. isTip decides whether the user hears about the no-update and
 * network-failure outcomes.
 */
package com.ralletro.flowapp.utils;

import android.content.Context;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;
import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.contants.ApiUrl;
import com.ralletro.flowapp.model.IAppModel;
import com.ralletro.flowapp.model.bean.ResultBean;
import com.ralletro.flowapp.model.bean.UpgradeBean;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpgradeUtils {

    public static void checkVersion(Context context, boolean isTip) {
        IAppModel appModel = FlowApplication.getInstance().getAppModel();
        // Sent as vcode so the server sees the installed version; the response is compared against
        // a fresh read of the same value.
        String versionCode = String.valueOf(AppUtils.getVersionCode(context));
        String requestUrl = ApiUrl.APP_UPGRADE_API_URL;
        Map<String, String> params = new HashMap<>();
        params.put("app_id", appModel.getAppId());
        params.put("c", appModel.getChannelIdFromMeta(context));
        params.put("vcode", versionCode);
        UpgradeUtils.checkVersion(context, requestUrl, params, isTip);
    }

    /**
     * Silent variant: isTip false means no toast when already up to date or on a network error.
     */
    public static void checkVersion(Context context, String requestUrl, Map<String, String> parmas) {
        checkVersion(context, requestUrl, parmas, false);
    }

    public static void checkVersion(final Context context, String requestUrl, Map<String, String> parmas, final boolean isTip) {
        // enqueue returns at once; everything below runs later, in the callbacks.
        FlowApplication.getInstance().apiService().getUpgradeInfo(requestUrl, parmas).enqueue(new Callback<ResultBean<UpgradeBean>>() {
            @Override
            public void onResponse(Call<ResultBean<UpgradeBean>> call, Response<ResultBean<UpgradeBean>> response) {
                ResultBean<UpgradeBean> resultBean = response.body();
                // A null body or a non-SUCCESS status ends silently, even when isTip is true.
                if (resultBean != null && resultBean.status == ResultBean.SUCCESS) {
                    UpgradeBean upgradeBean = resultBean.data;
                    int versionCode = upgradeBean.versionCode;
                    int currentVersionCode = AppUtils.getVersionCode(context);
                    // Strictly greater: for example, server 12 against installed 11 starts the
                    // update, while 11 against 11 falls to the up-to-date branch.
                    if (versionCode > currentVersionCode) {
                        String downLoadUrl = upgradeBean.apkUrl;
                        String changeLog = upgradeBean.changeLog;
                        String content = upgradeBean.updateTips;
                        DownloadBuilder builder = AllenVersionChecker
                                .getInstance()
                                .downloadOnly(UIData.create().setDownloadUrl(downLoadUrl).setTitle(changeLog).setContent(content));

                        // Only a forced upgrade gets a ForceUpdateListener on the builder.
                        if (upgradeBean.forceUpgrade) {
                            builder.setForceUpdateListener(new ForceUpdateListener() {
                                @Override
                                public void onShouldForceUpdate() {

                                }
                            });
                        }
                        builder.setForceRedownload(true);


                        builder.excuteMission(context);
                    } else {
                        if (isTip) {
                            ToastUtils.showToast("已经是最新版本");
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultBean<UpgradeBean>> call, Throwable t) {
                t.printStackTrace();
                // Failure covers transport errors; server-side error statuses arrive in onResponse
                // instead.
                if (isTip) {
                    ToastUtils.showToast("网络异常");
                }
            }
        });
    }
}
