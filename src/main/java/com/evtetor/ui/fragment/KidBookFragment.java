/*
 * Shows a cover image and plays one audio clip taken from the "music" argument, for a paged
 * picture book. Audio starts only when the page is allowed to play and asynchronous preparation
 * has finished; whichever of the two happens last calls play(). When the clip ends, or 3 seconds
 * after a clip is missing or fails, the listener is told to advance only if the page is still
 * allowed to play, and the clip is then rewound. Lifecycle callbacks pause, resume and finally
 * release the player and cancel the delayed task.
 */
package com.evtetor.ui.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.evtetor.R;
import com.ralletro.flowapp.model.bean.AudioBean;
import com.ralletro.flowapp.ui.base.BaseFragment;
import com.ralletro.flowapp.utils.GlideUtils;

public class KidBookFragment extends BaseFragment{

    private static final String TAG = "KidBookFragment";

    private MediaPlayer mMediaPlayer;

    public String title;
    /**
     * Set by the host through setAllowPlay; it controls both starting audio and whether finishing
     * notifies the listener.
     */
    private boolean allowPlay = false;
    /**
     * Becomes true in onPrepared; stopPlay checks it because pausing or seeking an unprepared
     * player is an invalid state.
     */
    private boolean isPrepared = false;
    /**
     * Never reset, so every later play() call restarts the 3-second delay instead of starting
     * audio.
     */
    private boolean isErrorOrNotFile = false;
    private Handler handler;
    private Runnable runnable;

    private ImageView ivCover;

    private OnPlayCompleteListener mOnPlayCompleteListener;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_picture_book;
    }

    @Override
    public void initView(View view){
        super.initView(view);

        ivCover = (ImageView) view.findViewById(R.id.iv_cover);
        mMediaPlayer = new MediaPlayer();
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void initData() {
        super.initData();

        AudioBean audioBean = getAudioBean();
        if(audioBean != null){
            GlideUtils.load(getContext(), audioBean.image, ivCover);
            title = audioBean.title;

            if(!TextUtils.isEmpty(audioBean.audioSrc)){
                try{
                    mMediaPlayer.setDataSource(audioBean.audioSrc);
                    // Preparation runs in the background; onPrepared then calls play(), which
                    // starts audio only if allowPlay is already true.
                    mMediaPlayer.prepareAsync();
                }catch (Exception e){
                    // An exception from setDataSource or prepareAsync takes the same
                    // delayed-advance path as a missing source.
                    onErrorOrNotFile();
                    e.printStackTrace();
                }

            }else{
                onErrorOrNotFile();
            }
        }
    }

    @Override
    public void initListener(){
        super.initListener();

        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener(){

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                isPrepared = true;
                play();
            }
        });

        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                if(mOnPlayCompleteListener != null){

                    if(allowPlay) {//当前播放的下一个页面的，不需要自动滑动到下一个页面
                        mOnPlayCompleteListener.onPlayComplete();
                    }
                    // Rewinds so that showing this page again replays the clip from the start.
                    stopPlay();
                }
            }
        });

        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){

            @Override
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Log.d("PlayBookActivity", "error:" + what);

                onErrorOrNotFile();
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
    }

    private AudioBean getAudioBean(){
        Bundle bundle = getArguments();
        if(bundle != null){
            // Returns null when the bundle has no "music" entry; any other value type would throw
            // ClassCastException on the cast.
            return (AudioBean) bundle.get("music");
        }

        return null;
    }

    /**
     * For example, if the page is shown before preparation ends, allowPlay is true but isPrepared
     * is false, so nothing starts until onPrepared calls this again.
     */
    protected void play() {
        if(allowPlay && isPrepared) {
            mMediaPlayer.start();
        }else if (allowPlay && isErrorOrNotFile) {//加载失败或者没有语音文件时，延迟3秒自动滑动到下一个页面
            onErrorOrNotFile();
        }
    }

    public void setAllowPlay(boolean allow) {
        allowPlay = allow;
        if(allowPlay){
            play();

        }else{
            // A posted 3-second task is not cancelled here; when it runs, allowPlay is false, so
            // it only rewinds.
            if(mMediaPlayer.isPlaying()){//当前页面在播放，停止播放
                stopPlay();
            }

        }
    }

    public void pausePlay() {
        // Pausing keeps the position, so the play() call in onResume continues from the same
        // point.
        if(mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        if(handler != null && runnable != null){
            handler.removeCallbacks(runnable);//取消延迟滑动页面
        }
    }

    public void stopPlay() {
        if(mMediaPlayer != null && isPrepared) {
            mMediaPlayer.pause();
            // Pausing and seeking instead of stop() keeps the player prepared, so start() works
            // again without another prepare.
            mMediaPlayer.seekTo(0);
        }
    }

    /**
     * One handler and runnable are reused, so repeated calls restart the timer instead of queuing
     * several advances.
     */
    protected void onErrorOrNotFile() {
        isErrorOrNotFile = true;
        if(handler == null){
            handler = new Handler(Looper.getMainLooper());
        }
        if(runnable == null){
            runnable = new Runnable(){
                @Override
                public void run() {

                    if(mOnPlayCompleteListener != null){
                        if(allowPlay) {//当前播放的下一个页面的，不需要自动滑动到下一个页面
                            mOnPlayCompleteListener.onPlayComplete();
                        }
                        stopPlay();
                    }
                }
            };
        }
        handler.removeCallbacks(runnable);//取消之前的延迟任务，重新计时
        handler.postDelayed(runnable, 3000);//延迟3秒自动滑动到下一个页面
    }


    @Override
    public void onResume() {
        super.onResume();

        play();
    }

    @Override
    public void onPause() {
        super.onPause();

        pausePlay();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        if(mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            // pausePlay and stopPlay check for null, so they do nothing after release.
            mMediaPlayer = null;
        }
        if(handler != null && runnable != null){
            handler.removeCallbacks(runnable);//取消延迟滑动页面
        }
        handler = null;
        runnable = null;
    }


    public void setOnPlayCompleteListener(OnPlayCompleteListener listener) {
        mOnPlayCompleteListener = listener;
    }

    public interface OnPlayCompleteListener {

        void onPlayComplete();
    }
}
