/*
 * Records a finished article download through ArticleCacheSupport and tells the user with a toast.
 * A standalone article is saved on its own. An article from an album is appended to that album's
 * cached download entry, or starts a new entry when none is cached yet.
 */
package com.evtetor.utils;

import com.evtetor.R;
import com.ralletro.flowapp.model.bean.AlbumBean;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.entity.ArticleCacheSupport;
import com.ralletro.flowapp.model.entity.CacheDataEntity;
import com.ralletro.flowapp.utils.ListUtils;
import com.ralletro.flowapp.utils.ResourceUtils;
import com.ralletro.flowapp.utils.ToastUtils;

import java.util.ArrayList;

public class DownloadCacheUtils {

    public static void saveDownload(Object data) {
        saveDownload(data, null);
    }

    public static void saveDownload(Object data, AlbumBean albumBean) {
        // Data that is not an ArticleBean is neither saved nor announced.
        if (data instanceof ArticleBean) {
            // album -> download article
            if (albumBean != null) {
                // try to get
                String cacheKey = ArticleCacheSupport.computeKeyByCacheType(ArticleCacheSupport.CACHE_TYPE_DOWNLOAD, albumBean);
                // The lookup key is computed from the download cache type and the album, so each
                // album has one download entry.
                CacheDataEntity cacheDataEntity = ArticleCacheSupport.find(cacheKey);
                if (cacheDataEntity != null) {
                    AlbumBean cacheAlbumBean = ArticleCacheSupport.parseAlbumBean(cacheDataEntity.getData());
                    // An empty cached list is replaced, so the add below has a list to go into.
                    if (ListUtils.isEmpty(cacheAlbumBean.artilces))
                        cacheAlbumBean.artilces = new ArrayList<>();
                    cacheAlbumBean.artilces.add((ArticleBean) data);
                    ArticleCacheSupport.saveDownload(cacheAlbumBean);
                } else {
                    // The caller's albumBean gets its article list replaced by a list holding only
                    // this article.
                    albumBean.artilces = new ArrayList<>();
                    albumBean.artilces.add((ArticleBean) data);
                    ArticleCacheSupport.saveDownload(albumBean);
                }
            } else {
                // article -> download article
                ArticleCacheSupport.saveDownload(data);
            }
            String title = ((ArticleBean) data).title;
            // The toast shows the article title followed by the download_complete string.
            ToastUtils.showToast(title + " " + ResourceUtils.getString(R.string.download_complete));
        }
    }

}
