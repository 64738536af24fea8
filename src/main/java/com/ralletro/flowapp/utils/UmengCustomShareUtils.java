/*
 * Shows a bottom-sheet share dialog for either plain text or a web link, then hands the chosen
 * target to the Umeng ShareAction API or copies the content to the clipboard. Callers construct
 * the object, then call shareText or shareLink, which store the content and share type in fields
 * before showShareDialog builds the dialog. The dialog's five buttons all route to onClick, which
 * reads those fields to decide what to copy or share and then dismisses the dialog. A main-thread
 * handler can dismiss the dialog on a timer.
 */
package com.ralletro.flowapp.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ralletro.flowapp.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import pub.devrel.easypermissions.EasyPermissions;

public class UmengCustomShareUtils implements View.OnClickListener {
    private String mText;
    private String mTitle;
    private String mDescription;
    private String mUrl;
    private Activity mActivity;
    private Dialog mShareDialog;
    /**
     * Share type codes stored in mShareType; onClick branches on them to choose between text and
     * web content.
     */
    private static final int SHARE_TYPE_TEXT = 1;//文字分享
    private static final int SHARE_TYPE_WEB = 2;//网页分享
    private int mThumb;
    private int mShareType;

    /**
     * Bound to the main looper so the delayed dismissal runs on the UI thread, where the dialog
     * lives.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * @param forceDismiss 是否需要10秒后强制消失
     */
    public UmengCustomShareUtils(boolean forceDismiss) {
        // The 10-second timer starts at construction, not when the dialog is shown: constructed at
        // 0 s and shown at 3 s, the dialog closes at 10 s after 7 s on screen.
        if (forceDismiss) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // cancelDialog checks for null, so this is harmless if no share method has
                    // been called by the time the timer fires.
                    cancelDialog();
                }
            }, 10 * 1000);//10秒后
        }
    }

    /**
     * @param activity 上下文
     * @param text     文字内容
     */
    public void shareText(Activity activity, String text) {
        mShareType = SHARE_TYPE_TEXT;
        mActivity = activity;
        mText = text;
        // The content fields must be set before this call, because onClick reads them when a
        // button is tapped.
        showShareDialog();
    }

    /**
     * 网页分享
     *
     * @param activity    上下文
     * @param url         链接地址
     * @param title       链接标题
     * @param description 链接正文
     * @param thumb       缩略图local resource
     */
    public void shareLink(Activity activity, String url, String title, String description, int thumb) {
        mShareType = SHARE_TYPE_WEB;
        mActivity = activity;
        mUrl = url;
        mTitle = title;
        mDescription = description;
        mThumb = thumb;
        showShareDialog();
    }

    private void showShareDialog() {
        // A new Dialog is made on every call and replaces mShareDialog, so cancelDialog can only
        // reach the most recent one.
        mShareDialog = new Dialog(mActivity, R.style.dialog_bottom_full);
        mShareDialog.setCanceledOnTouchOutside(true);//点击外部dismiss
        mShareDialog.setCancelable(true);//点击返回可以dismiss
        mShareDialog.show();
        final Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);//底部
        window.setWindowAnimations(R.style.share_animation);
        View view = View.inflate(mActivity, R.layout.dialog_share, null);
        LinearLayout llQQSpace = view.findViewById(R.id.ll_qqspace);
        LinearLayout llQQ = view.findViewById(R.id.ll_qq);
        LinearLayout llWechat = view.findViewById(R.id.ll_wechat);
        LinearLayout llWechatCircle = view.findViewById(R.id.ll_wechatcircle);
        LinearLayout llCopy = view.findViewById(R.id.ll_copy);
        // Every button shares this one listener; onClick tells them apart by view id.
        llQQSpace.setOnClickListener(this);
        llQQ.setOnClickListener(this);
        llWechat.setOnClickListener(this);
        llWechatCircle.setOnClickListener(this);
        llCopy.setOnClickListener(this);

        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 网页分享需要存储权限,没有权限时先申请
     */
    @Override
    public void onClick(View view) {
        // Stays QZONE when the clicked id matches none of the platform buttons below.
        SHARE_MEDIA share_media = SHARE_MEDIA.QZONE;
        int id = view.getId();
        if (id == R.id.ll_copy) {
            //复制链接
            String copyString = "";
            // Text shares copy the text itself and web shares copy the URL.
            if (mShareType == SHARE_TYPE_TEXT) {
                copyString = mText;
            } else if (mShareType == SHARE_TYPE_WEB) {
                copyString = mUrl;
            }
            // Uses the older text-only clipboard setter.
            ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(copyString);
            Toast.makeText(mActivity, "复制链接成功", Toast.LENGTH_LONG).show();
            cancelDialog();
        } else {
            if (id == R.id.ll_wechat) {
                share_media = SHARE_MEDIA.WEIXIN;
            } else if (id == R.id.ll_wechatcircle) {
                share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
            } else if (id == R.id.ll_qq) {
                share_media = SHARE_MEDIA.QQ;
            } else if (id == R.id.ll_qqspace) {
                share_media = SHARE_MEDIA.QZONE;
            }
            if (mShareType == SHARE_TYPE_TEXT) {
                new ShareAction(mActivity)
                        .setPlatform(share_media)
                        .withText(mText)
                        .setCallback(mShareListener)
                        .share();
            } else if (mShareType == SHARE_TYPE_WEB) {
                // Web shares build a thumbnail image from the local resource, so storage
                // permission is checked first.
                if (EasyPermissions.hasPermissions(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    UMImage thumb = new UMImage(mActivity, mThumb);
                    thumb.compressStyle = UMImage.CompressStyle.QUALITY;
                    UMWeb web = new UMWeb(mUrl);
                    web.setTitle(mTitle);
                    web.setThumb(thumb);
                    web.setDescription(mDescription);
                    new ShareAction(mActivity).withMedia(web)
                            .setPlatform(share_media)
                            .setCallback(mShareListener)
                            .share();
                } else {
                    // Without permission nothing is shared: the permission is requested with
                    // request code 0, and the dialog still closes below, so the user has to start
                    // the share again after granting.
                    EasyPermissions.requestPermissions(mActivity, ResourceUtils.getString(R.string.download_need_permission), 0, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
            }
            // Runs in both share branches, so the dialog closes right after the share is started
            // or the permission request is shown.
            cancelDialog();
        }
    }

    /**
     * Static and shared by every instance; only errors give the user feedback, shown as a toast of
     * the exception message.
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

    /**
     * 取消分享对话框的展示
     */
    private void cancelDialog() {
        // Guards against the timer firing before any dialog exists, or after the user has already
        // dismissed it.
        if (null != mShareDialog && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }

}
