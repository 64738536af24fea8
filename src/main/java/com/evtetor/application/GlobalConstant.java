package com.evtetor.application;

/**
 * 全局配置
 */
public class GlobalConstant {

    // 是否开启积分奖励
    public static final boolean ENABLE_REWARD = true;

    // 个人中心活动卡片的标签
    public static final String ME_ACTIVE_LABEL = "kid_me_active";
}
