/*
 * Pairs a download's file URL with caller data; DownloadReceiver calls onComplete after a
 * successful download.
 */
package com.ralletro.flowapp.download;

public class DownloadCallback {

    private String mFileUrl;
    private Object mData;

    public DownloadCallback(String fileUrl, Object data){
        this.mFileUrl = fileUrl;
        this.mData = data;
    }

    /**
     * Empty by default, so subclasses override it.
     */
    public void onComplete(){

    }

    public void onCancel(){

    }

    public Object getData() {
        return mData;
    }

    public String getFileUrl() {
        return mFileUrl;
    }
}
