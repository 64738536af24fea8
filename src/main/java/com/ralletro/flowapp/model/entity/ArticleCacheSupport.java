/*
 * Stores ArticleBean and AlbumBean objects as JSON rows of CacheDataEntity through LitePal, each
 * row tagged with a cache name and found by a key. The cache name joins a cache type (history,
 * favorite or download), the data kind and the bean's article or album type, and the key appends
 * the bean's id to that name. The favorite, download and history helpers each build the name and
 * key, then check for, save or delete the matching row. parseData turns a stored JSON string back
 * into an article or album bean.
 */
package com.ralletro.flowapp.model.entity;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.ralletro.flowapp.model.bean.AlbumBean;
import com.ralletro.flowapp.model.bean.ArticleBean;

import org.litepal.crud.DataSupport;
import org.litepal.crud.async.FindMultiExecutor;

public class ArticleCacheSupport {
    /**
     * Cache type prefixes; each becomes the first segment of a cache name built by
     * computeCacheName.
     */
    public static String CACHE_TYPE_HISTORY = "history";
    public static String CACHE_TYPE_FAVORITE = "favorite";
    public static String CACHE_TYPE_DOWNLOAD = "download";

    public static String DATA_TYPE_ARTICLE = "article";
    public static String DATA_TYPE_ALBUM = "album";

    /**
     * Delegates to saveOrUpdate, so saving the same item again rewrites its row instead of
     * inserting a second one.
     */
    public static boolean save(String cacheName, Object data ) {
        return saveOrUpdate(cacheName, data);
    }

    /**
     * 更新或者保存
     * @param cacheName
     * @param data
     * @return
     */
    public static boolean saveOrUpdate(String cacheName, Object data) {
        // For data that is neither bean the key is null, isExist reports false, and the row is
        // inserted through save.
        String key = computeKey(cacheName, data);
        boolean saved = false;
        if (isExist(key)) {
            CacheDataEntity cacheDataEntity = new CacheDataEntity(computeKey(cacheName, data), cacheName, JSON.toJSONString(data));
            // The update matches on the key column and replaces the stored JSON of the existing
            // row.
            saved = cacheDataEntity.saveOrUpdate("key=?", cacheDataEntity.getKey());
        } else {
            CacheDataEntity cacheDataEntity = new CacheDataEntity(computeKey(cacheName, data), cacheName, JSON.toJSONString(data));
            saved = cacheDataEntity.save();
        }
        return saved;
    }

    public static FindMultiExecutor findAsync(String cacheName) {
        // Results come back on the returned executor, newest first by the time column.
        return DataSupport.where("cacheName = ? ", cacheName).order("time desc").findAsync(CacheDataEntity.class);
    }

    /**
     * The argument is a SQL LIKE pattern, e.g. "favorite_%" matches favorites of every data kind
     * and type.
     */
    public static FindMultiExecutor findAsyncLike(String cacheNameLike) {
        return DataSupport.where("cacheName like ? ", cacheNameLike).order("time desc").findAsync(CacheDataEntity.class);
    }

    public static CacheDataEntity find(String key) {
        return DataSupport.where("key = ? ", key).findFirst(CacheDataEntity.class);
    }

    public static boolean isExist(String key) {
        // A null or empty key returns false without querying the table.
        if (!TextUtils.isEmpty(key)) {
            return DataSupport.isExist(CacheDataEntity.class, "key=?", key);
        }
        return false;
    }

    public static void delete(String key) {
        DataSupport.deleteAll(CacheDataEntity.class, "key = ? ", key);
    }

    /**
     * Appends the id to the name with no separator, e.g. name "favorite_article_1" and articleId
     * "42" give "favorite_article_142"; other data types give null.
     */
    public static String computeKey(String cacheName, Object data) {
        String key = null;
        if (data instanceof ArticleBean) {
            key = cacheName + ((ArticleBean) data).articleId;
        } else if (data instanceof AlbumBean) {
            key = cacheName + ((AlbumBean) data).albumId;
        }
        return key;
    }

    /**
     * 根据缓存类型计算key
     * @param cacheType
     * @param data
     * @return
     */
    public static String computeKeyByCacheType(String cacheType, Object data) {
        String cacheName = computeCacheName(cacheType, data);
        return computeKey(cacheName, data);
    }

    /**
     * 计算缓存名称
     * @param cacheType
     * @param data
     * @return
     */
    public static String computeCacheName(String cacheType, Object data) {
        // Unsupported data yields an empty string rather than null.
        String cacheName = "";
        if (data instanceof ArticleBean) {
            cacheName = cacheType + "_article_" + ((ArticleBean) data).articleType;
        } else if (data instanceof AlbumBean) {
            cacheName = cacheType + "_album_" + ((AlbumBean) data).type;
        }
        return cacheName;
    }

    /**
     * 计算缓存名称
     * @param cacheType
     * @param dataType
     * @param articleType
     * @return
     */
    public static String computeCacheName(String cacheType, String dataType, String articleType) {
        // Builds the same name as the object overload without needing a bean, e.g. ("history",
        // "album", "3") gives "history_album_3", which suits findAsync.
        return cacheType + "_" + dataType + "_" + articleType;
    }

    public static boolean existFavorite(@NonNull Object data) {
        // The key comes from the same name and key rules that switchFavorite uses when saving, so
        // this reports whether that row exists.
        return isExist(computeKeyByCacheType(CACHE_TYPE_FAVORITE, data));
    }

    /**
     * 收藏与取消收藏切换操作
     * @param data
     */
    public static void switchFavorite(@NonNull Object data) {
        // Toggles the favorite: an existing row is deleted, otherwise the item is saved under the
        // favorite name.
        String cacheName = computeCacheName(CACHE_TYPE_FAVORITE, data);
        if (cacheName != null) {
            String key = computeKey(cacheName, data);
            if (existFavorite(data)) {
                delete(key);
            } else {
                save(cacheName, data);
            }
        }
    }

    /**
     * 是否已下载
     * @param data
     * @return
     */
    public static boolean existDownload(@NonNull Object data) {
        return isExist(computeKeyByCacheType(CACHE_TYPE_DOWNLOAD, data));
    }

    public static void saveDownload(@NonNull Object data) {
        String cacheName = computeCacheName(CACHE_TYPE_DOWNLOAD, data);
        save(cacheName, data);
    }

    public static void deleteDownload(@NonNull Object data) {
        // Recomputes the name and key exactly as saveDownload does, so only that item's download
        // row is removed.
        String cacheName = computeCacheName(CACHE_TYPE_DOWNLOAD, data);
        String key = computeKey(cacheName, data);
        delete(key);
    }

    /**
     * 是否已播放过
     * @param data
     * @return
     */
    public static boolean existHistory(@NonNull Object data) {
        return isExist(computeKeyByCacheType(CACHE_TYPE_HISTORY, data));
    }

    /**
     * 保存播放记录
     * @param data
     */
    public static void saveHistory(@NonNull Object data) {
        String cacheName = computeCacheName(CACHE_TYPE_HISTORY, data);
        save(cacheName, data);
    }

    /**
     * 删除播放记录
     * @param data
     */
    public static void deleteHistory(@NonNull Object data) {
        // Rebuilds the name and key that saveHistory wrote, so only that item's history row is
        // removed.
        String cacheName = computeCacheName(CACHE_TYPE_HISTORY, data);
        String key = computeKey(cacheName, data);
        delete(key);
    }

    /**
     * 从缓存数据中解析出文章或专辑数据
     * @param data
     * @return
     */
    public static Object parseData(String data) {
        Object bean = null;
        // Tries the article form first and falls back to the album form when that fails; the
        // result is null if both fail.
        if ((bean = parseArticleBean(data)) == null) {
            bean = parseAlbumBean(data);
        }
        return bean;
    }

    /**
     * 解析文章JSON串为bean
     * @param data
     * @return
     */
    public static ArticleBean parseArticleBean(String data) {
        ArticleBean bean = null;
        try {
            // Any exception, including reading the id of a null parse result, is caught and leads
            // to null.
            bean = JSON.parseObject(data, ArticleBean.class);
            // An article counts only with a non-empty articleId, so album JSON without one falls
            // through to parseAlbumBean.
            if (!TextUtils.isEmpty(bean.articleId)) {
                return bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解析专辑JSON串为bean
     * @param data
     * @return
     */
    public static AlbumBean parseAlbumBean(String data) {
        AlbumBean bean = null;
        try {
            bean = JSON.parseObject(data, AlbumBean.class);
            // Unlike the article check, an empty albumId is still accepted; only null is rejected.
            if (bean.albumId != null) {
                return bean;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
