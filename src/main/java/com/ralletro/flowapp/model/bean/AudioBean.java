/*
 * Describes one audio track, built either by Gson from JSON or by the constructors, each of which
 * starts playCount and duration at zero.
 */
package com.ralletro.flowapp.model.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AudioBean implements Serializable {

    @SerializedName("audio_id")
    public String audioId;

    public String type;//资源类型 mp4,mp3，用于下载，非必填

    @SerializedName("play_count")
    public Long playCount;//播放次数，非必填

    @SerializedName("audio_src")
    public String audioSrc;//音频地址，必填

    public String title;//音频标题

    public String image;//音频配图

    public Long duration;//音频播放时长，秒为单位

    @SerializedName("lrc_url")
    public String lrcUrl;//歌词

    /**
     * duration is zeroed first and then overwritten by the argument, so passing null leaves it
     * null.
     */
    public AudioBean(String title, String image, String audioSrc, Long duration) {
        this.playCount = 0L;
        this.duration = 0L;
        this.title = title;
        this.image = image;
        this.audioSrc = audioSrc;
        this.duration = duration;
    }

    public AudioBean(String title, String image) {
        this.playCount = 0L;
        this.duration = 0L;
        this.title = title;
        this.image = image;
    }

    public AudioBean() {
        this.playCount = 0L;
        this.duration = 0L;
    }

    /**
     * Converts seconds to milliseconds in int arithmetic, so 95 seconds gives 95000. A null
     * duration throws on unboxing, and values past about 2,147,483 seconds overflow int.
     */
    public int getMilliDuration() {
        return this.duration.intValue() * 1000;
    }

}
