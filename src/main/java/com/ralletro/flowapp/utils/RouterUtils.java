/*
 * Maps a URL's path to an activity class name held in a static table. It starts that activity from
 * the application context, with every query parameter as a String extra. Only the path is matched,
 * so scheme and host are ignored. An http or https URL whose path is not in the table opens the
 * web page route with the whole URL as "url", and any other URL is dropped silently.
 */
package com.ralletro.flowapp.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.ralletro.flowapp.FlowApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * 路由：URL 的 path 是页面的 @Route 路径 (与 host 无关)，query 参数作为 String extra 传给页面。
 * 不是路由的 http 链接用网页打开 (/web/page?url=...)。
 */
public class RouterUtils {
    /**
     * Also serves as the fallback target for plain web links.
     */
    private static final String PATH_WEB_PAGE = "/web/page";

    // @Route 路径 -> 页面类
    private static final Map<String, String> ROUTES = new HashMap<>();

    static {
        ROUTES.put("/play/audio", "com.evtetor.ui.activity.PlayAudioActivity");
        ROUTES.put("/play/video", "com.evtetor.ui.activity.PlayVideoActivity");
        ROUTES.put("/play/book", "com.evtetor.ui.activity.PlayBookActivity");
        ROUTES.put("/album/audio", "com.evtetor.ui.activity.AlbumAudioActivity");
        ROUTES.put("/album/video", "com.evtetor.ui.activity.AlbumVideoActivity");
        ROUTES.put("/album/book", "com.evtetor.ui.activity.AlbumBookActivity");
        ROUTES.put("/card/list", "com.evtetor.ui.activity.CardListActivity");
        ROUTES.put(PATH_WEB_PAGE, "com.evtetor.ui.activity.WebPageActivity");
        ROUTES.put("/web/topic", "com.evtetor.ui.activity.WebTopicActivity");
    }

    /**
     * 是否是应用内页面的路由地址
     */
    public static boolean isValidUrl(String url) {
        return !TextUtils.isEmpty(url) && ROUTES.containsKey(Uri.parse(url).getPath());
    }

    public static void navigation(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Context context = FlowApplication.getContext();
        Uri uri = Uri.parse(url);
        Intent intent = new Intent();
        if (isValidUrl(url)) {
            intent.setClassName(context, ROUTES.get(uri.getPath()));
            // Values are decoded strings, and a name repeated in the query passes only its first
            // value.
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        } else if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            // A web link whose path is routed takes the first branch instead, so it never reaches
            // this page.
            intent.setClassName(context, ROUTES.get(PATH_WEB_PAGE));
            intent.putExtra("url", url);
        } else {
            return;
        }
        // 用 Application 启动页面，需要新任务栈
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
