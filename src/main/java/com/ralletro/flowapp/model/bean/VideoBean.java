/*
 * One video source from JSON. The three VIDEO_TYPE constants give the type strings mp4, m3u8 and
 * html for comparison with the type field.
 */
package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VideoBean implements Serializable {

    public static final String VIDEO_TYPE_MP4 = "mp4";

    public static final String VIDEO_TYPE_M3U8 = "m3u8";

    public static final String VIDEO_TYPE_HTML = "html";

    @SerializedName("type")
    public String type;//资源类型 mp4,mp3，用于下载，非必填

    @SerializedName("play_count")
    public Long playCount;//播放次数，非必填

    @SerializedName("video_src")
    public String videoSrc;//视频地址，必填

    /**
     * This is a boxed Long with no stated unit, so it stays null when the key is absent.
     */
    @SerializedName("duration")
    public Long duration;//视频播放时长
}
