/*
 * LitePal row for a cached item: a unique key, a cacheName that groups rows, the JSON data, and a
 * creation time.
 */
package com.ralletro.flowapp.model.entity;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * 本地缓存(收藏、历史、下载)：data 是 JSON，time 是保存时间
 */
public class CacheDataEntity extends DataSupport {
    /**
     * The unique constraint lets the table hold at most one row per key.
     */
    @Column(unique = true)
    private String key;
    private String cacheName;
    private String data;
    private long time;

    /**
     * LitePal needs a no-argument constructor to build rows it reads from the database.
     */
    public CacheDataEntity() {
    }

    public CacheDataEntity(String key, String cacheName, String data) {
        this.key = key;
        this.cacheName = cacheName;
        this.data = data;
        // Stamped when the object is constructed, not when it is saved.
        this.time = System.currentTimeMillis();
    }

    public String getKey() {
        return key;
    }

    public String getData() {
        return data;
    }
}
