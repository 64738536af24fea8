/*
 * Describes an album parsed from JSON, which can also carry the article now playing and an
 * expanded article list.
 */
package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AlbumBean {

    /**
     * This is a boxed Long, so an absent album_id stays null rather than 0, and unboxing it
     * throws.
     */
    @SerializedName("album_id")
    public Long albumId;
    @SerializedName("album_name")
    public String albumName;
    @SerializedName("play_count")
    public int playCount;
    @SerializedName("item_count")
    public int itemCount;
    @SerializedName("description")
    public String description;
    @SerializedName("type")
    public String type;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("image")
    public String image;

    @SerializedName("current_article")
    public ArticleBean currentArticle;//当前正在播放视频，针对列表播放场景

    /**
     * It has no annotation, so Gson reads it from a JSON key spelled exactly "artilces".
     */
    public List<ArticleBean> artilces;//扩展参数，具体视频列表
}
