/*
 * Resolves the app's channel id once and caches it in memory and in preferences; on first run it
 * scans the installed APK's entries for a META-INF/CHANNELID marker.
 */
package com.ralletro.flowapp.model;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.ralletro.flowapp.utils.PreUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class BaseAppModel {

    protected static final String KEY_CHANNEL_ID = "channel_id";
    private String mChannelId;


    public String getChannelIdFromMeta(Context context) {
        if (mChannelId != null) {
            return mChannelId;
        }

        // A previously stored id wins over rescanning the archive.
        String channelId = PreUtils.getString(KEY_CHANNEL_ID, "");
        if (!TextUtils.isEmpty(channelId)) {
            mChannelId = channelId;
            return mChannelId;
        }

        ApplicationInfo appinfo = context.getApplicationInfo();
        String sourceDir = appinfo.sourceDir;
        String ret = "";

        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/CHANNELID")) {
                    ret = entryName;
                    break;
                }
            }

        } catch (IOException e) {
            // An unreadable archive leaves ret empty, which falls through to the default id below.
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Example: entry META-INF/CHANNELID_8801 splits into two parts and yields 8801; with no
        // marker, the empty string splits into one part and the default is used.
        String[] split = ret.split("_");
        if (split == null || split.length < 2) {
            mChannelId = "1000000000";
        } else {
            mChannelId = split[1];
        }

        // The default is persisted too, so later launches never rescan.
        PreUtils.putString(KEY_CHANNEL_ID, mChannelId);
        return mChannelId;
    }

}
