/*
 * Downloads the update with the system DownloadManager into the app's external Downloads folder as
 * the package name plus .apk, deleting any earlier file first when setForceRedownload(true) was
 * called; the dialog is cancelable only while no ForceUpdateListener is set.
 */
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;

import com.allenliu.versionchecklib.v2.callback.ForceUpdateListener;

import java.io.File;

/** Stand-in for versionchecklib 2.x DownloadBuilder (not served): shows the update dialog (title, content) and on 立即升级 hands the APK URL to the DownloadManager, whose finished notification opens the installer. A forced update cannot be dismissed; 取消 then calls the ForceUpdateListener. */
public class DownloadBuilder {
    private UIData mUIData;
    private ForceUpdateListener mForceUpdateListener;
    private boolean mForceRedownload;

    public DownloadBuilder(UIData uiData) {
        mUIData = uiData;
    }

    public DownloadBuilder setForceUpdateListener(ForceUpdateListener forceUpdateListener) {
        mForceUpdateListener = forceUpdateListener;
        return this;
    }

    public DownloadBuilder setForceRedownload(boolean forceRedownload) {
        mForceRedownload = forceRedownload;
        return this;
    }

    public void excuteMission(final Context context) {
        new AlertDialog.Builder(context)
                .setTitle(mUIData.mTitle)
                .setMessage(mUIData.mContent)
                .setCancelable(mForceUpdateListener == null)
                .setPositiveButton("立即升级", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download(context);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mForceUpdateListener != null) {
                            mForceUpdateListener.onShouldForceUpdate();
                        }
                    }
                })
                .show();
    }

    private void download(Context context) {
        String fileName = context.getPackageName() + ".apk";
        File apk = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        if (mForceRedownload) {
            apk.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mUIData.mDownloadUrl))
                .setTitle(mUIData.mTitle)
                .setMimeType("application/vnd.android.package-archive")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }
}
