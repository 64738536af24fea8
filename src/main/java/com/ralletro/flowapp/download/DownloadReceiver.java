/*
 * Handles DownloadManager broadcasts. On completion it looks up the DownloadCallback that
 * DownloadUtils holds for the download id. It calls onComplete only when the system reports that
 * download as successful, then unregisters the callback. When a notification is clicked, it
 * removes the clicked downloads.
 */
package com.ralletro.flowapp.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

public class DownloadReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        DownloadManager dm = (DownloadManager) context.
                getSystemService(Context.DOWNLOAD_SERVICE);

        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.
                equals(intent.getAction())) {
            long downloadId = intent.getLongExtra(
                    DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            DownloadCallback downloadCallback = DownloadUtils.getInstance().getDownloadCallback(downloadId);
            if(downloadCallback!=null) {
                Cursor c = dm.query(new DownloadManager.Query().setFilterById(downloadId));
                // An empty cursor, or any status other than successful, skips onComplete.
                if (c.moveToFirst() && c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                    downloadCallback.onComplete();
                }
                c.close();
                // The callback is removed whether the download succeeded or not, so this receiver
                // fires it at most once.
                DownloadUtils.getInstance().removeDownloadCallback(downloadId);
            }


        }else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            //通知被点击
            long[] references = intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS);
            dm.remove(references);//remove将会删除下载任务和文件
        }
    }

}
