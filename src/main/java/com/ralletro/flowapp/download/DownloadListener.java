/*
 * Callback interface that receives a DownloadStatus snapshot of a download's progress.
 */
package com.ralletro.flowapp.download;

public interface DownloadListener {

    void fetchProgress(DownloadStatus status);
}
