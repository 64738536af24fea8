/*
 * An app update descriptor from JSON. Gson leaves missing keys at their defaults, so an absent
 * force_upgrade reads as false, an absent version_code as 0, and absent string keys as null.
 */
package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

public class UpgradeBean {

    @SerializedName("version_code")
    public int versionCode;//内部版本号
    @SerializedName("version_name")
    public String versionName;//外部版本号
    @SerializedName("app_name")
    public String appName;//应用程序名称

    @SerializedName("change_log")
    public String changeLog;//升级日志

    @SerializedName("update_tips")
    public String updateTips;//升级提示信息

    @SerializedName("apk_url")
    public String apkUrl;//下载地址

    @SerializedName("force_upgrade")
    public boolean forceUpgrade;//是否需要强制更新。true:需要（不点击升级无法使用部分功能），false:可选（可关闭升级窗口进入应用）

}
