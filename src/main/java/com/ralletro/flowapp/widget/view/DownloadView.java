/*
 * Shows a label telling whether an article's file is downloaded, in progress or not yet fetched,
 * and on click enqueues the download through DownloadUtils. setDownloadData binds a URL and
 * article. The label is first derived from DownloadUtils' file and task checks, then rewritten
 * with progress by a DownloadListener registered under that URL while the view is attached to a
 * window. The listener is dropped on detach and before every rebinding or re-attaching, and a
 * finished download is recorded through ArticleCacheSupport.
 */
package com.ralletro.flowapp.widget.view;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralletro.flowapp.R;
import com.ralletro.flowapp.download.DownloadCallback;
import com.ralletro.flowapp.download.DownloadListener;
import com.ralletro.flowapp.download.DownloadStatus;
import com.ralletro.flowapp.download.DownloadUtils;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.entity.ArticleCacheSupport;
import com.ralletro.flowapp.utils.ResourceUtils;
import com.ralletro.flowapp.utils.ToastUtils;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 下载按钮：点击下载文章的音视频文件，显示下载进度，下载完成后记入“我的下载”
 */
public class DownloadView extends FrameLayout {

    private final TextView mLabel;
    private String mFileUrl;
    private ArticleBean mArticle;
    private DownloadListener mDownloadListener;

    public DownloadView(Context context) {
        this(context, null);
    }

    public DownloadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLabel = new TextView(context);
        mLabel.setGravity(Gravity.CENTER);
        int padding = (int) (10 * getResources().getDisplayMetrics().density);
        mLabel.setPadding(padding, padding, padding, padding);
        addView(mLabel);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadFile();
            }
        });
    }

    public void setDownloadData(String fileUrl, ArticleBean article) {
        // This must run while mFileUrl still holds the old URL, because removeListener is keyed by
        // the URL the listener was registered under.
        removeDownloadListener();
        mFileUrl = fileUrl;
        mArticle = article;
        setVisibility(VISIBLE);
        updateState();
        // A view that is not yet in a window gets its listener later from onAttachedToWindow, so
        // binding off-screen registers nothing.
        if (isAttachedToWindow()) {
            attachDownloadListener();
        }
    }

    /**
     * The finished file is checked before the running task, so a URL that has both shows as
     * downloaded.
     */
    private void updateState() {
        if (DownloadUtils.getInstance().existFile(mFileUrl)) {
            mLabel.setText(ResourceUtils.getString(R.string.downloaded));
        } else if (DownloadUtils.getInstance().existTask(mFileUrl)) {
            mLabel.setText("下载中");
        } else {
            mLabel.setText("下载");
        }
    }

    private void downloadFile() {
        // No bound URL, or a task already present for it, makes the tap do nothing, so repeated
        // taps enqueue no second task.
        if (mFileUrl == null || DownloadUtils.getInstance().existTask(mFileUrl)) {
            return;
        }
        if (DownloadUtils.getInstance().existFile(mFileUrl)) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.downloaded));
            return;
        }
        if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // The callback's onComplete runs its own completion handling first, then saves its
            // data as a download via ArticleCacheSupport.saveDownload.
            DownloadUtils.getInstance().enqueueRequest(getContext(), new DownloadCallback(mFileUrl, mArticle) {
                @Override
                public void onComplete() {
                    super.onComplete();
                    ArticleCacheSupport.saveDownload(getData());
                }
            });
            // The label is refreshed and the progress listener attached right after enqueuing, so
            // progress shows without waiting for a rebind.
            updateState();
            attachDownloadListener();
        } else {
            // The permission dialog needs an Activity, so in any other context only the toast
            // appears. Either way no download starts here, and the user has to tap again after
            // granting.
            if (getContext() instanceof Activity) {
                EasyPermissions.requestPermissions((Activity) getContext(),
                        ResourceUtils.getString(R.string.download_need_permission),
                        0, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            ToastUtils.showToast(ResourceUtils.getString(R.string.download_no_permission));
        }
    }

    private void attachDownloadListener() {
        removeDownloadListener();
        if (mFileUrl == null) {
            return;
        }
        mDownloadListener = new DownloadListener() {
            @Override
            public void fetchProgress(final DownloadStatus downloadStatus) {
                // 下载状态在后台线程轮询得到
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // A failure resets the label so the next tap can retry. Any status other
                        // than failed or successful shows the percentage, e.g. "下载中 42%".
                        if (downloadStatus.status == DownloadManager.STATUS_FAILED) {
                            ToastUtils.showToast(ResourceUtils.getString(R.string.download_error));
                            mLabel.setText("下载");
                        } else if (downloadStatus.status == DownloadManager.STATUS_SUCCESSFUL) {
                            mLabel.setText(ResourceUtils.getString(R.string.downloaded));
                        } else {
                            mLabel.setText("下载中 " + downloadStatus.getProgress() + "%");
                        }
                    }
                });
            }
        };
        // Posting each update to the main looper is required because views may only be changed on
        // the UI thread, and progress reaches fetchProgress from a polling thread.
        DownloadUtils.getInstance().attachListener(mFileUrl, mDownloadListener);
    }

    /**
     * Removal uses the current mFileUrl, so any code that changes the URL must call this before
     * changing it.
     */
    private void removeDownloadListener() {
        if (mDownloadListener != null) {
            DownloadUtils.getInstance().removeListener(mFileUrl, mDownloadListener);
            mDownloadListener = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view that was never bound stays idle. A bound view re-reads its state here, because
        // the download may have moved on while it was detached.
        if (mFileUrl != null) {
            updateState();
            attachDownloadListener();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, progress posts would keep reaching a view that is no longer in a window.
        removeDownloadListener();
    }
}
