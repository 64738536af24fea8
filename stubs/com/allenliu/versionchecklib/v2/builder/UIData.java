package com.allenliu.versionchecklib.v2.builder;

/** Stand-in for versionchecklib 2.x UIData (not served): title, content and APK URL of the update dialog. */
public class UIData {
    String mTitle;
    String mContent;
    String mDownloadUrl;

    public static UIData create() {
        return new UIData();
    }

    public UIData setTitle(String title) {
        mTitle = title;
        return this;
    }

    public UIData setContent(String content) {
        mContent = content;
        return this;
    }

    public UIData setDownloadUrl(String downloadUrl) {
        mDownloadUrl = downloadUrl;
        return this;
    }
}
