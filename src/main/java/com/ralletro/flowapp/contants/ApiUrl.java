/*
 * Holds the HTTP endpoint URLs on one content-config host, for flexible config, update config and
 * the ad list.
 */
package com.ralletro.flowapp.contants;

public class ApiUrl {

    /**
     * 相关站点的API地址
     */
    public static String APP_CONFIG_API_URL = "http://api.content-config.example/api/v1/flexibleConfig";

    public static String APP_UPGRADE_API_URL = "http://api.content-config.example/api/v1/updateConfig";

    public static String AD_CONFIG_LIST_API_URL = "http://api.content-config.example/api/v1/ad_list";
}
