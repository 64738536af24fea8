package com.umeng.socialize.media;

/**
 * Stand-in for Umeng Share 6.x UMWeb (not served): a link to share with its title, description and thumbnail; the
 * stand-in shares nothing, so the values are not kept.
 */
public class UMWeb {

    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setThumb(UMImage thumb) {
    }

    public void setDescription(String description) {
    }
}
