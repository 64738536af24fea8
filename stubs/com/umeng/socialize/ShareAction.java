package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Umeng Share 6.x ShareAction (not served): open() shows the share board (the display list, then the added
 * buttons) and hands the tapped entry to the board listener; share() has no platform to share to, so it always ends in
 * onError. Nothing leaves the machine.
 */
public class ShareAction {

    private Activity mActivity;
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    private List<String> mButtonWords = new ArrayList<>();
    private ShareBoardlistener mBoardListener;
    private SHARE_MEDIA mPlatform;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        mDisplayList = list;
        return this;
    }

    /** The board lists words only, so the icons are not used. */
    public ShareAction addButton(String showWord, String keyWord, String icon, String grayIcon) {
        mButtonWords.add(showWord);
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    public void open() {
        final String[] words = new String[mDisplayList.length + mButtonWords.size()];
        for (int i = 0; i < words.length; i++) {
            words[i] = i < mDisplayList.length ? mDisplayList[i].toString() : mButtonWords.get(i - mDisplayList.length);
        }
        new AlertDialog.Builder(mActivity).setItems(words, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mBoardListener != null) {
                    mBoardListener.onclick(new SnsPlatform(words[which]),
                            which < mDisplayList.length ? mDisplayList[which] : null);
                }
            }
        }).show();
    }

    /** The content would only be handed to the platform, which does not exist here. */
    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    /** The content would only be handed to the platform, which does not exist here. */
    public ShareAction withText(String text) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    public void share() {
        if (mListener != null) {
            mListener.onStart(mPlatform);
            mListener.onError(mPlatform, new Throwable(mPlatform + "分享不可用"));
        }
    }
}
