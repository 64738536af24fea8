/*
 * Opens Umeng's built-in share board for a web link, listing QQ Zone, QQ, WeChat and WeChat
 * Moments plus an extra copy-link button. Both overloads build the link content once, before the
 * board opens, and the board's click callback either copies the URL or shares that content to the
 * tapped platform. The caller's listener gets the share results, and the copy path reports its
 * success to it as well.
 */
package com.ralletro.flowapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;

import com.ralletro.flowapp.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import pub.devrel.easypermissions.EasyPermissions;

public class UmengShareUtil {

    /**
     * The default listener used by the five-argument overload; it only reacts to errors, by
     * showing a toast of the exception message.
     */
    private static UMShareListener mShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {

        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable t) {
            ToastUtils.showToast(t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {

        }
    };

    public static void shareLink(Activity activity, String url, String title, String description, int thumb) {
        shareLink(activity, url, title, description, thumb, mShareListener);
    }

    public static void shareLink(Activity activity, String url, String title, String description, int thumb, UMShareListener shareListener) {

        // The thumbnail and web object are built before the board opens, so every platform tap
        // shares the same object.
        UMImage image = new UMImage(activity, thumb);
        image.compressStyle = UMImage.CompressStyle.QUALITY;
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setThumb(image);
        web.setDescription(description);

        // The extra button's display text doubles as the marker the callback below uses to
        // recognise it.
        new ShareAction(activity)
                .setDisplayList(SHARE_MEDIA.QZONE, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .addButton("复制链接", "复制链接", "umeng_socialize_copyurl", "umeng_socialize_copyurl")
                .setShareboardclickCallback(new ShareBoardlistener() {
                    @Override
                    public void onclick(SnsPlatform snsPlatform, SHARE_MEDIA share_media) {
                        // The copy button is recognised by matching its label against the text
                        // given to addButton, so both strings have to stay identical.
                        if (snsPlatform.mShowWord.equals("复制链接")) {
                            ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            cm.setText(url);
                            ToastUtils.showToast("复制成功");
                            // The copy action reports completion as onResult with
                            // SHARE_MEDIA.MORE, so callers can treat it like a finished share; a
                            // null listener is skipped here.
                            if(shareListener!=null){
                                shareListener.onResult(SHARE_MEDIA.MORE);
                            }
                        }else {
                            // Platform shares need storage permission for the image thumbnail;
                            // with permission, the prebuilt web object is sent to the tapped
                            // platform.
                            if (EasyPermissions.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                new ShareAction(activity).withMedia(web)
                                        .setPlatform(share_media)
                                        .setCallback(shareListener)
                                        .share();
                            } else {
                                // Without permission nothing is shared and only the request (code
                                // 0) is shown, so the user must open the board again after
                                // granting.
                                EasyPermissions.requestPermissions(activity, ResourceUtils.getString(R.string.download_need_permission), 0, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            }
                        }
                    }
                }).open();

    }
}
