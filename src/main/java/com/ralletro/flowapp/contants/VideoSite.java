/*
 * Maps a page URL to the display title of the first video site, in declaration order, whose domain
 * appears in the URL's host; returns null when none matches.
 */
package com.ralletro.flowapp.contants;

public enum VideoSite {

    IQIYI("爱奇艺","iqiyi.com","qiyi"),
    LETV("乐视","le.com","le"),
    VQQ("腾讯视频","v.qq.com","vqq"),
    VSOHU("搜狐视频","v.sohu.com","vsohu"),
    MGTV("芒果视频","mgtv.com","mgtv"),
    YOUKU("优酷视频","youku.com","youku"),
    PPTV("PP视频","pptv.com","pptv");

    private String title;
    private String domain;
    private String tag;

    VideoSite(String title,String domain,String tag){
        this.title = title;
        this.domain = domain;
        this.tag = tag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public static String getTitle(String url){

        for(VideoSite site : VideoSite.values()){
            String domain = site.getDomain();
            String expression = "^(https?)://[A-Za-z0-9.]*"+domain+"(/.*)?";
            if(url.matches(expression)){
                return site.title;
            }
        }
        // Reached only when no constant's pattern matched.
        return null;

    }

}
