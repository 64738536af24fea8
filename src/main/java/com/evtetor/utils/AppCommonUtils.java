/*
 * Decides whether one article, or a whole batch of articles, can be downloaded, based only on its
 * download type being "mp4" or "mp3".
 */
package com.evtetor.utils;

import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.utils.ListUtils;

import java.util.List;

public class AppCommonUtils {

    /**
     * 是否可以下载
     */
    public static boolean allowDownload(final ArticleBean articleBean) {
        if (articleBean != null) {
            String type = articleBean.getDownloadType();
            return "mp4".equals(type) || "mp3".equals(type);
        }
        return false;
    }

    /**
     * 批量下载所有子类是否可下载 只要一个不可下载则 不可下载
     */
    public static boolean allowDownload(final List<ArticleBean> artilces) {
        // A null or empty list gives false, and so does any single article that cannot be
        // downloaded.
        if (!ListUtils.isEmpty(artilces)) {
            for (ArticleBean child : artilces) {
                if (!allowDownload(child))
                    return false;
            }
            return true;
        }
        return false;
    }
}
