package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng Share 6.x UMShareAPI (not served): there is no share or login service here, so a platform login
 * always ends in onError; nothing leaves the machine.
 */
public class UMShareAPI {

    private static final int ACTION_GET_INFO = 2;
    private static UMShareAPI sInstance;

    public static UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(platform, ACTION_GET_INFO, new Throwable(platform + "登录不可用"));
    }

    /** No platform app is ever started by the stand-in, so no result comes back to it. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The stand-in holds nothing to release. */
    public void release() {
    }
}
