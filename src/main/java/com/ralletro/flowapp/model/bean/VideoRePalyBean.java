/*
 * Bundles the current video with album and article ids and a videoList flag, all of them
 * Serializable.
 */
package com.ralletro.flowapp.model.bean;

import java.io.Serializable;

public class VideoRePalyBean implements Serializable {

    public ArticleBean currentVideo;
    public boolean videoList;
    public String albumId;
    public String articleId;
}
