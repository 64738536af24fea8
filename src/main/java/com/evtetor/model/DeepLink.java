/*
 * Tells whether a URL points at one of a fixed set of in-app page paths.
 */
package com.evtetor.model;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;

/**
 * 网页中可直接跳转到应用内页面的链接
 */
public class DeepLink {

    // 应用内页面的路由路径（见各页面的 @Route）
    private static final List<String> PATHS = Arrays.asList(
            "/play/audio", "/play/video", "/play/book",
            "/album/audio", "/album/video", "/album/book",
            "/card/list", "/web/page", "/web/topic");

    public static boolean contains(String url) {
        // Only the path is compared; scheme, host and query are ignored. ".../play/video?id=1"
        // matches, ".../play/video/" does not, and null gives false.
        return url != null && PATHS.contains(Uri.parse(url).getPath());
    }
}
