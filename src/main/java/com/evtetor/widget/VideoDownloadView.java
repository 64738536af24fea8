/*
 * Shows the download state of one file URL as a compound view: a download button, a progress ring,
 * or a downloaded icon. setDownloadData binds the URL and item data and picks the starting state
 * from DownloadUtils. A finished file wins over a running task, and either wins over not
 * downloaded. While the window is visible, one DownloadListener is registered under the current
 * URL. Its callbacks are posted to the main thread to switch states and advance the ring. The
 * listener is removed when the window is hidden or the URL changes. A click starts a download only
 * for mp4 article videos and only with storage write permission. A completed download caches the
 * data together with the album.
 */
package com.evtetor.widget;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.blankj.utilcode.util.StringUtils;
import com.evtetor.R;
import com.evtetor.utils.DownloadCacheUtils;
import com.ralletro.flowapp.download.DownloadCallback;
import com.ralletro.flowapp.download.DownloadListener;
import com.ralletro.flowapp.download.DownloadStatus;
import com.ralletro.flowapp.download.DownloadUtils;
import com.ralletro.flowapp.model.bean.AlbumBean;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.utils.ListUtils;
import com.ralletro.flowapp.utils.ResourceUtils;
import com.ralletro.flowapp.utils.ToastUtils;
import com.ralletro.flowapp.widget.view.DownloadView;
import com.ralletro.flowapp.widget.view.RingProgressBar;

import pub.devrel.easypermissions.EasyPermissions;

/**
* 自定义控件：下载视频
**/
public class VideoDownloadView extends FrameLayout {
    /**
     * These string states are passed to setDownloadState. The error state uses the same layout as
     * the undownloaded state, so the button reappears after a failure.
     */
    public static final String  STATE_UNDOWNLOAD    = "undownload";
    public static final String  STATE_DOWNLOADING   = "downloading";
    public static final String  STATE_DOWNLOADED    = "downloaded";
    public static final String  STATE_DOWNLOAD_ERROR    = "error";
    private static final String TAG                 = DownloadView.class.getName();
    /**
     * The URL under which DownloadUtils is queried and the current listener is registered.
     */
    private String            fileUrl;

    private AlbumBean albumBean;
    private ImageView mBtnDown;
    private ImageView mDownState;
    private RingProgressBar mDownProgressBar;
    /**
     * The one listener this view has registered, or null when none is registered.
     */
    private DownloadListener mDownloadListener;
    private Object data;

    public VideoDownloadView(@NonNull Context context) {
        this(context, null);
    }

    public VideoDownloadView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoDownloadView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
        initListener();
    }

    protected void initView() {
        // 自定义View内，在inflate()后调用findViewById()
        LayoutInflater.from(getContext()).inflate(R.layout.view_video_download, this, true);
        mBtnDown = findViewById(R.id.iv_down_button);
        mDownState = findViewById(R.id.iv_down_state);
        mDownProgressBar = findViewById(R.id.pb_down_progress);
    }

    protected void initListener() {
        mBtnDown.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {// 点击下载按钮，开始下载
                // Only an ArticleBean whose first video has type "mp4" can be downloaded. Any
                // other data, including null or an article with no videos, gets the
                // cannot-download toast.
                boolean canDownload = false;
                if (data instanceof ArticleBean) {
                    ArticleBean articleBean = (ArticleBean) data;
                    if (ListUtils.notEmpty(articleBean.videos)) {
                        if ("mp4".equals(articleBean.videos.get(0).type))
                            canDownload = true;
                    }
                }
                if (!canDownload) {
                    ToastUtils.showToast(ResourceUtils.getString(R.string.can_not_download));
                } else {
                    downloadFile();
                }
            }
        });

    }

    public void setDownloadData(String fileUrl, Object data, AlbumBean albumBean) {
        this.data = data;
        this.albumBean = albumBean;
        // setFileUrl runs before the state check, so the listener already follows the new URL when
        // the state is chosen.
        setFileUrl(fileUrl);
        //判断文件是否已下载
        if (DownloadUtils.getInstance().existFile(fileUrl)) {
            setDownloadState(STATE_DOWNLOADED);
        } else if (DownloadUtils.getInstance().existTask(fileUrl)) {
            setDownloadState(STATE_DOWNLOADING);
        } else {
            setDownloadState(STATE_UNDOWNLOAD);
        }
    }


    // 如果文件数据不为空，则可下载
    protected void downloadFile() {
        // A null or empty URL is ignored without any message.
        if (!TextUtils.isEmpty(fileUrl)) {
            onDownloadFile(fileUrl);
        }
    }

    public void onDownloadFile(String fileUrl) {
        if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            DownloadUtils.getInstance().enqueueRequest(getContext(), new DownloadCallback(fileUrl , data) {
                @Override
                public void onComplete() {
                    super.onComplete();
                    Object data = getData();
                    //缓存数据
                    DownloadCacheUtils.saveDownload(data, albumBean);
                }
            });
        } else {
            // A permission request can only be made from an Activity context, but the
            // no-permission toast is shown either way. Request code 0 identifies the request.
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                EasyPermissions.requestPermissions(activity,
                    ResourceUtils.getString(com.ralletro.flowapp.R.string.download_need_permission),
                        0, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            }
            ToastUtils.showToast(ResourceUtils.getString(com.ralletro.flowapp.R.string.download_no_permission));
        }
    }


    protected void setFileUrl(String fileUrl) {
        // Nothing is done for the same URL, so rebinding an unchanged URL keeps its existing
        // listener.
        if (!StringUtils.equals(this.fileUrl, fileUrl)) {
            removeDownloadListener(this.fileUrl);
            // While the window is hidden, attaching waits for onWindowVisibilityChanged.
            if (getWindowVisibility() == VISIBLE) {
                attachDownloadListener(fileUrl);
            }
        }

        this.fileUrl = fileUrl;
    }



    protected void removeDownloadListener(String fileUrl) {
        // Acts only when both the listener and the URL are present. Clearing the field makes
        // repeated calls do nothing.
        if (null != mDownloadListener && null != fileUrl) {
            DownloadUtils.getInstance().removeListener(fileUrl, mDownloadListener);
            mDownloadListener = null;
        }
    }

    protected void attachDownloadListener(String fileUrl) {
        // Drops a listener still held under this URL, so repeated visibility changes do not stack
        // listeners.
        removeDownloadListener(fileUrl);

        mDownloadListener = new DownloadListener() {
            @Override
            public void fetchProgress(final DownloadStatus downloadStatus) {
                // Progress and status are copied before posting, so the Runnable uses the values
                // from this callback.
                final int  progress = downloadStatus.getProgress();
                final int status = downloadStatus.status;
                // Posting to the main looper keeps view changes on the UI thread, whichever thread
                // calls fetchProgress.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override public void run() {
                        // Status codes are compared with the platform DownloadManager constants.
                        // Any status other than success or failure is treated as progress.
                        if (status == DownloadManager.STATUS_SUCCESSFUL) {
                            setDownloadState(STATE_DOWNLOADED);
                        } else if (status == DownloadManager.STATUS_FAILED) {// 下载出现问题
                            ToastUtils.showToast(ResourceUtils.getString(com.ralletro.flowapp.R.string.download_error));
                            setDownloadState(STATE_DOWNLOAD_ERROR);
                        } else {
                            onDownloadProgress(progress);
                        }
                    }
                });
            }
        };

        DownloadUtils.getInstance().attachListener(fileUrl, mDownloadListener);
    }

    protected void onDownloadProgress(int progress) {
        // Example: 42 shows the ring at 42, and 100 switches to the downloaded icon. Values above
        // 100 change nothing.
        if (progress < 100) {// 下载完成前处理进度条
            setDownloadState(STATE_DOWNLOADING);
            mDownProgressBar.setProgress(progress);
        } else if(progress == 100){
            setDownloadState(STATE_DOWNLOADED);
        }
    }

    protected void setDownloadState(String state) {
        // An unknown state string leaves all three views as they were.
        if (STATE_UNDOWNLOAD.equals(state) || STATE_DOWNLOAD_ERROR.equals(state)) {
            mBtnDown.setVisibility(VISIBLE);
            mDownState.setVisibility(GONE);
            mDownProgressBar.setVisibility(GONE);

        } else if (STATE_DOWNLOADING.equals(state)) {
            mBtnDown.setVisibility(GONE);
            mDownState.setVisibility(GONE);
            mDownProgressBar.setVisibility(VISIBLE);

        } else if (STATE_DOWNLOADED.equals(state)) {
            mBtnDown.setVisibility(GONE);
            mDownState.setVisibility(VISIBLE);
            mDownProgressBar.setVisibility(GONE);
        }
    }



    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Progress is tracked only while the window is visible. Coming back into view attaches a
        // fresh listener for the current URL.
        if (visibility != VISIBLE) {
            removeDownloadListener(this.fileUrl);
        } else {
            attachDownloadListener(this.fileUrl);
        }
    }

    public Object getData() {
        return data;
    }

    public String getFileUrl() {
        return fileUrl;
    }
}
