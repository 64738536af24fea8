/*
 * Holds a DownloadManager status code with byte counts and turns them into a whole-number
 * percentage.
 */
package com.ralletro.flowapp.download;

import android.app.DownloadManager;

import java.text.NumberFormat;

public class DownloadStatus {

    public int status = DownloadManager.STATUS_PENDING;
    public int currentBytes = 0;
    public int totalBytes = 0;

    public DownloadStatus(int status,int currentBytes,int totalBytes){
        this.status = status;
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }

    /**
     * Returns 0 unless totalBytes is positive; otherwise the ratio times 100 is formatted with no
     * decimals, so 1 of 3 bytes gives 33.33, then 33.
     */
    public int getProgress(){
        int percent = 0;
        if(totalBytes>0){
            NumberFormat numberFormat = NumberFormat.getInstance();
            numberFormat.setMaximumFractionDigits(0);
            String result = numberFormat.format((float) currentBytes / (float) totalBytes * 100);
            percent = Integer.valueOf(result);
        }
        return percent;
    }
}
