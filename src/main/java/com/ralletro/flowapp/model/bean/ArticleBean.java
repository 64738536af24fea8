/*
 * Gson-mapped article record that also serves as a multi-type list entry. getItemType turns the
 * numeric styleType, and for unlisted styles the presence of thumbnails, into an ArticleStyleType
 * layout constant. getDownloadUrl and getDownloadType read the same first video or audio element
 * chosen by articleType, so the address and its type always describe one source.
 */
package com.ralletro.flowapp.model.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;
import com.ralletro.flowapp.ads.IAdView;
import com.ralletro.flowapp.contants.ArticleStyleType;
import com.ralletro.flowapp.utils.ListUtils;

import java.io.Serializable;
import java.util.List;

public class ArticleBean implements MultiItemEntity, Serializable {
    @SerializedName("article_id")
    public String articleId;//webUrl或文章id，用于获取文章内容，必须填写

    @SerializedName("style_type")
    public int styleType;//文章的样式类型，0代表进入URL获取文章内容，1:标准样式；2:视频样式；3：图集样式； 4.音频播放 5.视频播放 10000：广告

    @SerializedName("title")
    public String title;//文章标题，必须填写

    @SerializedName("thumbnails")
    public List<ThumbnailBean> thumbnails;//列表图信息，1张或多张

    @SerializedName("audios")
    public List<AudioBean> audios;//音频集合

    @SerializedName("videos")
    public List<VideoBean> videos;//视频集合

    @SerializedName("page_token")
    public String pageToken;//准备废弃

    @SerializedName("summary")
    public String summary;//文章摘要

    @SerializedName("tags")
    public List<String> tags;//文章标签

    @SerializedName("url")
    public String url;//文章地址

    @SerializedName("source_url")
    public String sourceUrl;//源web url

    @SerializedName("source_name")
    public String sourceName;//源名称

    @SerializedName("content")
    public String content;//文章内容，有原始web页面中爬取而来，可直接展示在webView中

    @SerializedName("create_time")
    public Long createTime;//文章生成时间

    @SerializedName("publish_time")
    public Long publishTime;//文章发布时间

    @SerializedName("category_id")
    public int categoryId;//后台栏目id(推荐id)，用于取文章推荐列表

    @SerializedName("channel_id")
    public String channelId;//热点的渠道id

    @SerializedName("article_type")
    public String articleType;//文章类型 web，gallery

    @SerializedName("state")
    public Long state;//文章状态，0:正常，1:重复，2:已删除，3:已屏蔽

    /**
     * Starts at 0L, so the count is set even when the JSON omits this key.
     */
    @SerializedName("comment_count")
    public Long commentCount = 0L;//第三方评论数

    @SerializedName("view_count")
    public Long viewCount = 0L;//第三方浏览数

    @SerializedName("poster_url")
    public String posterUrl;//文章视频播放封面图

    public IAdView adView;

    @Override
    public int getItemType() {
        // TEXT_RIGHT_IMG is the fallback for any styleType not matched below that still has
        // thumbnails; for example, styleType 0 with one thumbnail keeps this value.
        int type = ArticleStyleType.TEXT_RIGHT_IMG;//正常图在左评论数
        if (this.styleType == 1) {
            type = ArticleStyleType.TEXT_RIGHT_IMG;//正常图在左评论数
        } else if (this.styleType == 2) {
            type = ArticleStyleType.VIDEO;//小视频样式
        } else if (this.styleType == 3) {
            type = ArticleStyleType.TEXT_BIG_IMG;//分组图
        } else if (this.styleType == 5) {
            type = ArticleStyleType.TEXT_THREE_IMG; //无图视频样式，视频在内容
        } else if (ListUtils.isEmpty(this.thumbnails)) {
            type = this.styleType == 10000 ? ArticleStyleType.AD : ArticleStyleType.UNKNOWN;
        }
        return type;
    }

    public String getDownloadUrl() {
        // The literal is compared first, so a null articleType simply fails both tests; the match
        // is case-sensitive, and an article whose type matches but whose list is empty or null
        // returns null.
        if ("video".equals(this.articleType) && ListUtils.notEmpty(this.videos)) {
            return this.videos.get(0).videoSrc;
        } else if ("audio".equals(this.articleType) && ListUtils.notEmpty(this.audios)) {
            return audios.get(0).audioSrc;
        } else return null;
    }

    public String getDownloadType() {
        // Uses exactly the same conditions as getDownloadUrl, so both methods return null together
        // or read the type of the element whose address was returned.
        if ("video".equals(this.articleType) && ListUtils.notEmpty(this.videos)) {
            return this.videos.get(0).type;
        } else if ("audio".equals(this.articleType) && ListUtils.notEmpty(this.audios)) {
            return audios.get(0).type;
        } else return null;
    }


}
