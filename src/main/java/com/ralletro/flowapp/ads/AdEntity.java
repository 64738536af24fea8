package com.ralletro.flowapp.ads;

public class AdEntity {
    public static final class AD_UNION {
        public static final String GDT = "tx_gdt";
        public static final String BD = "bd_union";
        public static final String TT = "tt";
    }

    public static final class AD_TYPE {
        public static final String AD_TYPE_UNION = "union_ad"; // 联盟广告 splash banner fullscreen video
        public static final String AD_TYPE_NATIVE = "native_ad"; // 原生广告
    }
    /***
     * 广告位置 显示效果 站位置显示 子类将依据显示位置来 绘制自己 ，比如，实现一个详情页效果
     */
    public static final class AD_NATIVE_TYPE {
        /**
         * 标题左侧 带图片 水平线
         */
        public static final int TEXT_LEFT_IMG = 10001;
        /**
         * 标题右侧 带图片 水平线
         */
        public static final int TEXT_RIGHT_IMG = 10002;
        /**
         * 标题 内容 大图 虚线
         */
        public static final int BIG_IMG = 10003;
        /**
         * 标题 内容 下方三张图 水平线 虚线
         */
        public static final int TEXT_BOTTOM_IMG = 10004;
        /**
         * 全屏视频 大图
         */
        public static final int FULL_VIDEO = 10005;
        /**
         * 卡片 水平
         */
        public static final int CARD_HORIZONTAL = 10006;
        /**
         * 卡片 垂直
         */
        public static final int CARD_VERTICAL = 10007;

        /**
         * 有广告就显示
         */
        public static final int AUTO = -1;
    }
    /***
     * 单独定义 闪屏 广告类型 和 栏目广告类型
     */
    public static final class AD_GDT {
        public static final String SPLASH = "gdt_splash"; // 广点通闪屏广告 splash
        public static final String BANNER = "gdt_banner"; // 广点通栏目广告 banner
        public static final String NATIVE_EXPRESS = "gdt_native_express"; // 广点通 模板广告
    }
    public static final class AD_BD {
        public static final String SPLASH = "bd_splash"; // 百度闪屏广告
        public static final String BANNER = "bd_banner"; // 百度栏目广告 banner
    }

    public static final class AD_TT {
        public static final String BANNER = "tt_banner"; // TT栏目广告 banner
        public static final String SPLASH = "tt_splash"; // TT闪屏广告 splash
        public static final String FULLSCREEN_VIDEO = "tt_fullscreen_video"; //tt全屏视频广告 adScreenVideo
    }

    public String adUnionID;
    public int count = 1;
    public String adType; // 广告类型
    public int adNativeType; //  广告内容展示类型 ； 本参数仅对原生广告有效
    public String adAppId; // 联广告 appId 值
    public String adPosId; // 广告位置id 值
    public String adUnionType; // 联盟广告 类型 值

    public AdEntity(String adUnionID, String adType, String adAppId, String adPosId, int adNativeType, String adUnionType, int count) {
        this.adUnionID = adUnionID;
        this.adType = adType;
        this.adAppId = adAppId;
        this.adPosId = adPosId;
        this.adNativeType = adNativeType;
        this.adUnionType = adUnionType;
        this.count = count;
    }

    public AdEntity() {
    }
}
