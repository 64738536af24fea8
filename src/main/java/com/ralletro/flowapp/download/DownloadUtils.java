/*
 * Queues file downloads with the system DownloadManager and tracks each one by the id it returns.
 * A single shared instance polls every tracked id on a scheduled executor and pushes status and
 * byte counts to listeners registered per URL. Each file is saved in the app's external Downloads
 * directory, named by the MD5 of its URL plus the URL's extension. It is written with a .tmp
 * suffix and renamed when the download succeeds. init must run before enqueueing, because it is
 * what sets the context and starts the poller.
 */
package com.ralletro.flowapp.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.util.LongSparseArray;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.ralletro.flowapp.R;
import com.ralletro.flowapp.utils.ListUtils;
import com.ralletro.flowapp.utils.ResourceUtils;
import com.ralletro.flowapp.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class DownloadUtils {

    private static final String TAG = DownloadUtils.class.getName();

    private static DownloadUtils mInstance;

    /**
     * Set only by init; checkStatus, existFile and deleteFile use it.
     */
    Context context;

    ScheduledExecutorService scheduledExecutorService;

    Future<?> future;

    //以下载Id为键保存正在下载的文件地址
    LongSparseArray<String> taskList = new LongSparseArray<>();

    /**
     * One callback per download id, filled by enqueueRequest; checkStatus never removes entries,
     * only removeDownloadCallback does.
     */
    LongSparseArray<DownloadCallback> callbackList = new LongSparseArray<>();

    /**
     * Keyed by URL rather than id, so a listener can attach before the download is queued; the
     * whole entry is dropped when that URL's download succeeds or fails.
     */
    public HashMap<String,List<DownloadListener>> taskListeners = new HashMap<>();

    /**
     * Only the first call takes effect; a later call with another context is ignored.
     */
    public static void init(Context context){
        if(mInstance==null){
            mInstance = new DownloadUtils();
            mInstance.context = context;

            //每500毫秒轮询一次所有下载任务的状态
            mInstance.scheduledExecutorService = Executors.newScheduledThreadPool(10);
            mInstance.future = mInstance.scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    // Locks the same monitor the synchronized methods use, so taskList and
                    // taskListeners do not change in the middle of a pass.
                    synchronized (mInstance) {
                        // Walks backwards because checkStatus may remove the current entry, which
                        // would shift the indices of entries not yet visited in a forward loop.
                        for(int i=mInstance.taskList.size()-1; i>=0; i--){
                            long downloadId = mInstance.taskList.keyAt(i);
                            // Catching per id keeps one failing query from skipping the remaining
                            // ids, and from ending the periodic task, which stops repeating once
                            // its run throws.
                            try {
                                mInstance.checkStatus(downloadId);
                            } catch (Exception e) {
                                Log.e(TAG, "check status " + downloadId, e);
                            }
                        }
                    }
                }
            },0,500,TimeUnit.MILLISECONDS);
        }
    }

    /**
     * An instance created here without init has no context and no poller.
     */
    public static DownloadUtils getInstance(){
        if(mInstance==null){
            mInstance = new DownloadUtils();
        }
        return mInstance;
    }

    /**
     * Does nothing beyond a toast when external storage is not mounted, and nothing when the URL
     * is already being downloaded or is empty.
     */
    public synchronized void enqueueRequest(Context context, DownloadCallback callback){

        boolean isMounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(!isMounted) {
            ToastUtils.showToast(ResourceUtils.getString(R.string.download_no_sd_card));
        }else{

            String fileUrl = callback.getFileUrl();

            boolean existTask = existTask(fileUrl);
            if(existTask){
                Log.d(TAG," exist task");
            }else{

                if(TextUtils.isEmpty(fileUrl)){
                    Log.d(TAG," fileUrl is empty");
                }else{


                    // Removes the finished file from an earlier download of the same URL, so that
                    // the renamed result of this download stands alone.
                    boolean isExist = existFile(fileUrl);
                    if(isExist){
                        //delete file
                        deleteFile(fileUrl);
                    }

                    String fileName = getFileName(fileUrl);
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(fileUrl));
                    //下载过程和下载完成后均在通知栏显示
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    //下载时保存的文件：/sdcard/Android/data/<package-name>/files/Download/<文件名>.tmp
                    //下载完成后在checkStatus中去掉.tmp后缀
                    request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName + ".tmp");

                    //获取下载管理器
                    DownloadManager downloadManager = (DownloadManager) context.
                            getSystemService(Context.DOWNLOAD_SERVICE);

                    //放入下载队列，返回下载任务Id
                    long downloadId = downloadManager.enqueue(request);

                    // Both maps use the id from enqueue as their key; the poller picks the task up
                    // from taskList on its next pass.
                    taskList.put(downloadId,fileUrl);
                    callbackList.put(downloadId,callback);

                }

            }

        }
    }

    /**
     * Linear scan over the in-flight URLs; a URL leaves this set only when checkStatus sees it
     * succeed or fail.
     */
    public synchronized boolean existTask(String fileUrl){

        String temp = null;
        boolean exist = false;
        for(int i=0; i<taskList.size(); i++){
            temp = taskList.valueAt(i);
            if(fileUrl.equals(temp)){
                exist = true;
                break;
            }
        }
        return exist;
    }

    public synchronized long getDownloadId(String fileUrl){
        for(int i=0; i<taskList.size(); i++){
            if(fileUrl.equals(taskList.valueAt(i))){
                return taskList.keyAt(i);
            }
        }
        // 0 signals that no in-flight download has this URL.
        return 0L;
    }

    public DownloadCallback getDownloadCallback(long downloadId){
        return callbackList.get(downloadId);
    }

    public void removeDownloadCallback(long downloadId){
        callbackList.remove(downloadId);
    }

    /**
     * An empty URL is ignored. Adding the same listener twice makes it receive each status twice.
     */
    public synchronized void attachListener(String fileUrl,DownloadListener listener){
        if(!TextUtils.isEmpty(fileUrl)){
            List<DownloadListener> listeners = taskListeners.get(fileUrl);
            if(ListUtils.isEmpty(listeners)){
                listeners = new ArrayList<>();
            }
            listeners.add(listener);
            taskListeners.put(fileUrl,listeners);
        }
    }

    /**
     * Removes one occurrence of the listener, and drops the URL's entry once its list is empty or
     * absent.
     */
    public synchronized void removeListener(String fileUrl,DownloadListener listener){

        List<DownloadListener> listeners = taskListeners.get(fileUrl);
        if(listeners!=null&&listeners.contains(listener)) {
            listeners.remove(listener);
        }

        if(ListUtils.isEmpty(listeners)){
            taskListeners.remove(fileUrl);
        }

    }

    /**
     * Reads one row for the id. If the manager has no row for it, nothing is reported and the id
     * stays in taskList, so it is queried again on every pass.
     */
    private void checkStatus(long downloadId){

        //获取下载管理器
        DownloadManager downloadManager = (DownloadManager) context.
                getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Query query = new DownloadManager.Query();
        //只查询该下载Id对应的任务
        query.setFilterById(downloadId);
        Cursor c = downloadManager.query(query);

        if (c.moveToFirst()) {
            int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
            int currentBytes = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
            int totalBytes = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));

            String fileUrl = taskList.get(downloadId);

            List<DownloadListener> listeners = taskListeners.get(fileUrl);
            // Listeners get a status on every poll, including pending and paused states, not just
            // on changes.
            if(ListUtils.notEmpty(listeners)){
                for(DownloadListener listener : listeners){
                    listener.fetchProgress(new DownloadStatus(status,currentBytes,totalBytes));
                }
            }

            switch (status) {

                case DownloadManager.STATUS_SUCCESSFUL:
                    // Untracked before the rename so the next poll skips it; the listeners have
                    // already received this final status above.
                    taskList.remove(downloadId);
                    taskListeners.remove(fileUrl);
                    //下载完成后去掉临时文件的.tmp后缀
                    int fileUriIdx = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
                    String fileUri = c.getString(fileUriIdx);
                    if(fileUri!=null){
                        // For example, a local URI ending in "/Download/abc.mp4.tmp" gives the
                        // last segment "abc.mp4.tmp", which becomes "abc.mp4" and is renamed in
                        // the same directory.
                        String[] segments = Uri.parse(fileUri).getPath().split("/");
                        String fileName = segments[segments.length-1].replace(".tmp","");
                        FileUtils.rename(Uri.parse(fileUri).getPath(),fileName);
                    }
                    break;
                // Paused, pending and running need no action; the poller keeps checking them.
                case DownloadManager.STATUS_PAUSED:
                    break;
                case DownloadManager.STATUS_PENDING:break;
                case DownloadManager.STATUS_RUNNING:break;
                // A failed task stops being tracked and loses its listeners, but its callback
                // entry is left in callbackList.
                case DownloadManager.STATUS_FAILED:
                    taskList.remove(downloadId);
                    taskListeners.remove(fileUrl);
                    break;
            }
        }
        c.close();
    }

    /**
     * Whole-URL MD5 plus the URL's extension, e.g. a URL ending "/v.mp4" gives "<md5 of the
     * URL>.mp4", so the same URL always maps to the same name.
     */
    private String getFileName(String fileUrl){
        String md5FileName = EncryptUtils.encryptMD5ToString(fileUrl);
        String fileType = FileUtils.getFileExtension(fileUrl);
        return md5FileName + "."+ fileType;
    }

    /**
     * Checks only the final name, so a download still in progress under its .tmp name does not
     * count.
     */
    public boolean existFile(String fileUrl){
        String fileName = getFileName(fileUrl);
        File rootFileDir = getDownloadRootDir(context);
        if(rootFileDir.exists()){
            String dirPath = rootFileDir.getAbsolutePath();
            boolean isExist = FileUtils.isFileExists(dirPath+"/"+fileName);
            if(isExist){
                return true;
            }
        }
        return false;
    }

    public void deleteFile(String fileUrl){
        String fileName = getFileName(fileUrl);
        File rootFileDir = getDownloadRootDir(context);
        if(rootFileDir.exists()){
            String dirPath = rootFileDir.getAbsolutePath();
            FileUtils.deleteFile(dirPath+"/"+fileName);
        }
    }

    public Uri getUri(Context context,String fileUrl){
        String fileName = getFileName(fileUrl);
        File rootFileDir = getDownloadRootDir(context);
        if(rootFileDir.exists()){
            String dirPath = rootFileDir.getAbsolutePath();
            File targetFile = new File(dirPath+"/"+fileName);
            if(targetFile.exists()){
                Uri fileUri = null;
                // From Android N a content URI from FileProvider, under the authority
                // "<package>.fileprovider", is used instead of a file URI.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = FileProvider.getUriForFile(context,
                            context.getPackageName() + ".fileprovider",
                            targetFile);
                }else{
                    fileUri = Uri.fromFile(targetFile);
                }
                return fileUri;
            }
        }
        return null;
    }

    /**
     * The same directory that setDestinationInExternalFilesDir writes into, so the lookups here
     * find the renamed files.
     */
    public File getDownloadRootDir(Context context){
        return context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
    }
}
