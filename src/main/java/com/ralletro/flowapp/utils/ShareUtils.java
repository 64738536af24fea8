/*
 * Offers a bottom-sheet dialog that sends a held text, and optionally a bitmap, to one of several
 * fixed target apps, or copies the text to the clipboard. A caller builds the object with an
 * Activity, text and an optional Bitmap, then calls showShareDialog. The object is itself the
 * click listener for every dialog entry, so onClick reads the shared fields mText and mBitmap and
 * picks a text-only or image path for each entry. Image sharing first writes the bitmap to one
 * fixed JPEG under the public Pictures folder through bitmap2Path, then turns that file into a Uri
 * for an ACTION_SEND intent. Each entry ends by dismissing the dialog.
 */
package com.ralletro.flowapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralletro.flowapp.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ShareUtils implements View.OnClickListener{
    private String mText;
    private Activity mContext;
    /**
     * Null when built with the text-only constructor; entries that need an image then fall back to
     * text or show a toast.
     */
    private Bitmap mBitmap;
    /**
     * Replaced by each showShareDialog call, so cancelDialog only dismisses the most recent
     * dialog; it is null until the first show.
     */
    private Dialog mShareDialog;
    // 微信包名、类名
    private static final String PACKAGENAME_WX_CIRCLE = "com.tencent.mm";
    /**
     * Each target is addressed by package plus activity class, so the intent goes straight to that
     * activity without a chooser. If the activity is absent, startActivity throws
     * ActivityNotFoundException and the share methods show a toast instead.
     */
    private static final String CLASSNAME_WX_CIRCLE = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
    private static final String PACKAGENAME_WX = "com.tencent.mm";
    private static final String CLASSNAME_WX = "com.tencent.mm.ui.tools.ShareImgUI";
    // QQ包名、类名
    private static final String PACKAGENAME_QQ = "com.tencent.mobileqq";
    private static final String CLASSNAME_QQ = "com.tencent.mobileqq.activity.JumpActivity";

    private static final String PACKAGENAME_QQ_ZOOM = "com.qzone";
    private static final String CLASSNAME_QQ_ZOOM = "com.qzonex.module.operation.ui.QZonePublishMoodActivity";

    // 新浪微博包名、类名
    private static final String PACKAGENAME_WEIBO = "com.sina.weibo";
    private static final String CLASSNAME_WEIBO = "com.sina.weibo.composerinde.ComposerDispatchActivity";

    /**
     * 构造函数给出需要分享的文本
     *
     * @param context  上下文对象
     * @param text     需要分享的文本
     */

    public ShareUtils(Activity context, String text) {
        mContext = context;
        mText = text;
    }

    /**
     * 构造函数给出需要分享的文本与图片
     *
     * @param context  上下文对象
     * @param bitmap   需要分享的图片
     * @param text     需要分享的文本
     */

    public ShareUtils(Activity context, Bitmap bitmap, String text) {
        mContext = context;
        mText = text;
        mBitmap = bitmap;
    }

    /**
     * 外部分享单纯的链接
     * @param context 上下文环境
     * @param link 要分享的链接
     */

    private void share(Activity context, String link) {
        // Implicit ACTION_SEND with no component, so the platform picks or asks for the receiving
        // app; as in the explicit variants, a missing handler only yields a toast.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, link);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "找不到该分享应用组件", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享文本
     *
     * @param context     上下文对象
     * @param packageName 分享到目标应用的包名
     * @param className   分享到目标应用的类名
     * @param text        需要分享的文本
     */
    private void shareText(Activity context, String packageName, String className, String text) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Explicit component: the text goes only to this activity, never to a chooser.
        ComponentName componentName = new ComponentName(packageName, className);
        intent.setComponent(componentName);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "找不到该分享应用组件", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享图片
     *
     * @param context     上下文对象
     * @param packageName 分享到目标应用的包名
     * @param className   分享到目标应用的类名
     * @param bitmap      需要分享的图片
     */
    private void shareImage(Activity context, String packageName, String className, Bitmap bitmap) {
        // Passing null text makes shareImageWithText skip both text extras, since
        // TextUtils.isEmpty(null) is true.
        shareImageWithText(context, packageName, className, bitmap, null);
    }

    /**
     * 分享图片和文本
     *
     * @param context     上下文对象
     * @param packageName 分享到目标应用的包名
     * @param className   分享到目标应用的类名
     * @param bitmap      需要分享的图片
     * @param text        需要分享的文本
     */
    private void shareImageWithText(Activity context, String packageName, String className, Bitmap bitmap, String text) {
        Uri imageUri = null;
        // bitmap2Path recycles the bitmap, so the caller's Bitmap cannot be compressed again after
        // this line. The file always lands at the same temp.jpg path, overwriting any earlier
        // share image.
        File file = new File(bitmap2Path(bitmap));

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), "temp.jpg", null);
                // insertImage returns null when the insert fails; imageUri then stays null and the
                // intent is still sent, with a null stream.
                if (url != null) {
                    imageUri = Uri.parse(url);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else {
            imageUri = Uri.fromFile(file);
        }

        Intent shareIntent = new Intent();
        ComponentName componentName = new ComponentName(packageName, className);
        shareIntent.setComponent(componentName);
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
        // Text extras are added only for non-empty text; for example, shareImage passes null and
        // sends the image alone.
        if (!TextUtils.isEmpty(text)) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            // 插入微信朋友圈标题
            shareIntent.putExtra("Kdescription", text);
        }

        // The wildcard image type lets any image-capable receiver accept the JPEG.
        shareIntent.setType("image/*");

        try {
            context.startActivity(shareIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "找不到该分享应用组件", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * mContext must still be a live Activity, since the Dialog attaches to its window. The window
     * is styled only after show(), and setLayout comes after setContentView so the sheet spans the
     * full width with content height.
     */
    public void showShareDialog() {
        mShareDialog = new Dialog(mContext, R.style.dialog_bottom_full);
        mShareDialog.setCanceledOnTouchOutside(true);   //点击外部dismiss
        mShareDialog.setCancelable(true);      //点击返回可以dismiss
        mShareDialog.show();
        final Window window = mShareDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);             //底部
        window.setWindowAnimations(R.style.share_animation);
        View view = View.inflate(mContext, R.layout.dialog_umeng_custom_share, null);
        TextView tvQQ = (TextView) view.findViewById(R.id.tv_qq);
        TextView tvWxCircle = (TextView) view.findViewById(R.id.tv_wx_circle);
        TextView tvWx = (TextView) view.findViewById(R.id.tv_wx);
        TextView tvSina = (TextView) view.findViewById(R.id.tv_sina);
        TextView tvQQZoom = (TextView) view.findViewById(R.id.tv_qq_zoom);
        TextView tvLink = (TextView) view.findViewById(R.id.tv_link);
        RelativeLayout rlCancel = (RelativeLayout) view.findViewById(R.id.rl_cancel);
        // All seven views share this object as their listener; onClick tells them apart by view
        // id.
        tvQQ.setOnClickListener(this);
        tvWxCircle.setOnClickListener(this);
        tvWx.setOnClickListener(this);
        tvSina.setOnClickListener(this);
        tvQQZoom.setOnClickListener(this);
        tvLink.setOnClickListener(this);
        rlCancel.setOnClickListener(this);
        window.setContentView(view);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onClick(View view) {
        // The ids are distinct, so one of the independent if blocks runs per click, and each block
        // dismisses the dialog whatever the share outcome.
        int id = view.getId();
        if (id == R.id.tv_qq) {
            shareText(mContext, PACKAGENAME_QQ, CLASSNAME_QQ, mText);
            cancelDialog();
        }
        // This target has no text fallback: without a bitmap only a toast is shown. PACKAGENAME_WX
        // below always sends text, even when a bitmap exists.
        if (id == R.id.tv_wx_circle) {
            if (mBitmap != null) {
                shareImageWithText(mContext, PACKAGENAME_WX_CIRCLE, CLASSNAME_WX_CIRCLE, mBitmap, mText);
            } else {
                Toast.makeText(mContext, "微信朋友圈需要图片才能分享", Toast.LENGTH_SHORT).show();
            }
            cancelDialog();
        }
        if (id == R.id.tv_wx) {
            shareText(mContext, PACKAGENAME_WX, CLASSNAME_WX, mText);
            cancelDialog();
        }
        // Sends the image plus caption when a bitmap is held; otherwise the same activity gets
        // text only.
        if (id == R.id.tv_sina) {
            if (mBitmap!=null){
                shareImageWithText(mContext, PACKAGENAME_WEIBO, CLASSNAME_WEIBO, mBitmap, mText);
            } else {
                shareText(mContext, PACKAGENAME_WEIBO, CLASSNAME_WEIBO, mText);
            }
            cancelDialog();
        }
        if (id == R.id.tv_qq_zoom) {
            if (mBitmap!=null){
                shareImageWithText(mContext, PACKAGENAME_QQ_ZOOM, CLASSNAME_QQ_ZOOM, mBitmap, mText);
            } else {
                shareText(mContext, PACKAGENAME_QQ_ZOOM, CLASSNAME_QQ_ZOOM, mText);
            }
            cancelDialog();
        }
        if (id == R.id.tv_link) {
            // Copies mText as plain text through the android.content.ClipboardManager setText
            // call; the toast confirms regardless of what mText contains.
            ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(mText);
            Toast.makeText(mContext, "复制链接成功", Toast.LENGTH_LONG).show();
            cancelDialog();
        }
        if (id == R.id.rl_cancel) {
            cancelDialog();
        }

    }

    /**
     * 取消分享对话框的展示
     */
    private void cancelDialog() {
        // Guards against a click before any dialog exists and against dismissing one that is
        // already closed.
        if (null != mShareDialog && mShareDialog.isShowing()) {
            mShareDialog.dismiss();
        }
    }
    /**
     * 把Bitmap保存为图片文件并返回其路径
     */
    public String bitmap2Path(Bitmap bitmap) {
        // The fixed path string is returned even when compressing or writing fails, so a non-null
        // result does not prove the file holds the image; it stays null only if building the path
        // throws.
        String path = null;
        FileOutputStream out = null;
        try {
            // 新建目录、新建图片名称
            String folderPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                    + File.separator + "com.ralletro.flowapp" + "/share/";
            File folder = new File(folderPath);
            if (!folder.exists()) {
                // mkdirs creates the app folder and the share subfolder in one call. Its result is
                // not checked, so a failure surfaces as the FileOutputStream exception caught
                // below.
                folder.mkdirs();
            }
            path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath()
                    + File.separator + "com.ralletro.flowapp" + "/share/" + "temp.jpg";
            out = new FileOutputStream(path);
            // Quality 100 is the maximum JPEG setting, trading file size for fidelity.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike, so the bitmap is always given up here; the null
            // check covers a null argument, which has already thrown inside the try.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            // Covers the case where compress or flush threw before the explicit close; closing a
            // stream twice is harmless.
            close(out);
        }
        return path;
    }

    /**
     * Closes every non-null argument and catches each IOException separately, so one failing
     * stream does not stop the rest; null or empty varargs do nothing.
     */
    void close(Closeable... closeables) {
        if (closeables == null || closeables.length == 0) return;
        for (Closeable closeable : closeables) {
            if (closeable == null) continue;
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
