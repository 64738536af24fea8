package com.ralletro.flowapp.model.bean;

/**
 * 抖音配置 (ApiService.getDouYinConfig 的返回，未使用)
 */
public class DouyinConfigBean {
}
