/*
 * Defines a LitePal row that holds one ArticleBean as JSON, together with its article id, article
 * type and a numeric record type for favorite, history or download. The bean constructor copies
 * those fields and derives a unique key from them. saveHistory writes through saveOrUpdate on that
 * key, so each article, article type and record type keeps one history row. The static helpers
 * check for, list and delete rows by those three columns, and deletes and lists run
 * asynchronously.
 */
package com.ralletro.flowapp.model.entity;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.bean.CardArticleBean;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;
import org.litepal.crud.async.FindMultiExecutor;
import org.litepal.crud.callback.SaveCallback;
import org.litepal.crud.callback.UpdateOrDeleteCallback;

public class ArticleDataEntity extends DataSupport {
    /**
     * Record type codes, stored in the type column and as the last segment of the key.
     */
    public static final int TYPE_FAVORITE = 101;
    public static final int TYPE_HISTORY = 102;
    public static final int TYPE_DOWNLOAD = 103;
    private String articleId;
    /**
     * Unique per table, so rewrites of an existing key go through saveOrUpdate matched on it.
     */
    @Column(unique = true)
    private String key;
    private String articleType;
    private int type;

    /**
     * The bean serialized as JSON; getArticleBean and getCardArticleBean parse it back.
     */
    private String data;

    public ArticleDataEntity() {
    }

    public ArticleDataEntity(ArticleBean articleBean, int type) {
        articleId = articleBean.articleId;
        articleType = articleBean.articleType;
        this.type = type;
        // e.g. articleId "42", articleType "1" and TYPE_HISTORY give "42_1_102".
        key = articleId + "_" + articleType + "_" + type;
        setData(articleBean);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getArticleType() {
        return articleType;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setData(ArticleBean articleBean) {
        this.data = JSON.toJSONString(articleBean);
    }

    public ArticleBean getArticleBean() {
        return JSON.parseObject(data, ArticleBean.class);
    }

    public CardArticleBean getCardArticleBean() {
        // Parses the same stored JSON as a CardArticleBean instead of an ArticleBean.
        return JSON.parseObject(data, CardArticleBean.class);
    }

    public static boolean isExist(String articleId, String articleType, int type) {
        // All three conditions are bound as text, so the int type is converted with
        // String.valueOf.
        return isExist(ArticleDataEntity.class, "articleId = ? and articleType = ? and type = ? ", articleId, String.valueOf(articleType), String.valueOf(type));
    }

    public static void delete(String articleId, String articleType, int type) {
        // Runs asynchronously; the callback only logs the row count, so callers get no completion
        // signal.
        deleteAllAsync(ArticleDataEntity.class, "articleId = ?  and articleType = ?  and type = ?", articleId, String.valueOf(articleType), String.valueOf(type)).listen(new UpdateOrDeleteCallback() {
            @Override
            public void onFinish(int rowsAffected) {
                Log.d("ArticeData", "rowsAffected=" +  rowsAffected);
            }
        });
    }

    public static FindMultiExecutor findAsync(String articleType, int type) {
        // No ordering is applied, unlike the cache-name queries in ArticleCacheSupport.
        return DataSupport.where("articleType = ? and type = ?", String.valueOf(articleType), String.valueOf(type)).findAsync(ArticleDataEntity.class);
    }

    public static void saveHistory(ArticleBean articleBean) {
        ArticleDataEntity articleDataEntity = new ArticleDataEntity(articleBean, ArticleDataEntity.TYPE_HISTORY);
        // Matching on the key replaces an earlier history row for the same article and type; the
        // empty callback ignores the outcome.
        articleDataEntity.saveOrUpdateAsync("key = ? ", articleDataEntity.getKey()).listen(new SaveCallback() {
            @Override
            public void onFinish(boolean success) {

            }
        });
    }
}
