/*
 * Defines the string keys for ad placements; the comment above each constant says where that ad
 * appears.
 */
package com.ralletro.flowapp.contants;

public class BaseAdPos {

    //Splash启动页广告
    public static final String SplashAd = "splash_ad";

    //文章内部广告
    public static final String ArticleAd = "article_ad";

    //视频广告
    public static final String VideoAd = "video_ad";

    //视频广告-全面屏
    public static final String VideoFULLAd = "video_full_ad";

}
