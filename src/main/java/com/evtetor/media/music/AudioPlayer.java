/*
 * Single shared audio player holding a playback queue and one MediaPlayer. play moves the state
 * from IDLE to PREPARING, and it becomes PLAYING when preparation completes. playPause switches
 * between PLAYING and PAUSE, and a stop or error returns it to IDLE. The is* methods read this
 * state rather than asking MediaPlayer. Track changes, start, pause, progress every 300 ms and
 * buffering are pushed to registered listeners, and the end of a track advances according to the
 * stored play mode.
 */
package com.evtetor.media.music;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.ralletro.flowapp.FlowApplication;
import com.ralletro.flowapp.download.DownloadUtils;
import com.ralletro.flowapp.model.bean.ArticleBean;
import com.ralletro.flowapp.model.entity.ArticleCacheSupport;
import com.ralletro.flowapp.utils.PreUtils;
import com.ralletro.flowapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 音频播放器：播放队列 + MediaPlayer
 */
public class AudioPlayer {
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;

    /**
     * Progress update interval in milliseconds.
     */
    private static final long TIME_UPDATE = 300L;

    private static AudioPlayer sInstance;

    /**
     * Reused for every track; play resets it before each new data source.
     */
    private MediaPlayer mMediaPlayer;
    private Handler mHandler;
    private List<ArticleBean> mArticleList = new ArrayList<>();
    private final List<OnPlayerEventListener> mListeners = new ArrayList<>();
    /**
     * Index into mArticleList; play, delete and deleteAll keep it within range of a non-empty
     * queue.
     */
    private int mPlayPosition;
    private int mState = STATE_IDLE;

    public static AudioPlayer get() {
        if (sInstance == null) {
            sInstance = new AudioPlayer();
        }
        return sInstance;
    }

    private AudioPlayer() {
        mHandler = new Handler(Looper.getMainLooper());
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // A stop during preparation sets IDLE, so a late prepared callback does not start
                // playback.
                if (isPreparing()) {
                    startPlayer();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The end of a track follows the play mode: next, random, or the same track again.
                next();
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                for (OnPlayerEventListener listener : listeners()) {
                    listener.onBufferingUpdate(percent);
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                stopPlayer();
                ToastUtils.showToast("当前音频无法播放");
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener and skip to the next track.
                return true;
            }
        });
    }

    public void addOnPlayEventListener(OnPlayerEventListener listener) {
        // Duplicates are ignored, so attaching the same view again adds no second entry.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeOnPlayEventListener(OnPlayerEventListener listener) {
        mListeners.remove(listener);
    }

    /**
     * 替换播放队列，并从指定音频（为空时从第一个）开始播放
     */
    public void addArticleList(ArticleBean playFirst, List<ArticleBean> list) {
        // The queue is a copy, so later changes to the caller's list do not alter it. indexOf
        // gives -1 when playFirst is null or absent, and max turns that into the first track. For
        // an empty list, play returns at once and no listener is notified.
        mArticleList = new ArrayList<>(list);
        play(Math.max(mArticleList.indexOf(playFirst), 0));
    }

    public void play(int position) {
        if (mArticleList.isEmpty()) {
            return;
        }
        // Out-of-range positions wrap: -1 becomes the last index and size becomes 0, which is how
        // prev from the first track and next from the last loop around.
        if (position < 0) {
            position = mArticleList.size() - 1;
        } else if (position >= mArticleList.size()) {
            position = 0;
        }
        mPlayPosition = position;
        ArticleBean articleBean = getPlayArticleBean();
        try {
            // reset returns MediaPlayer to its idle state, which setDataSource requires whatever
            // state the player was in.
            mMediaPlayer.reset();
            // Only the first entry of the article's audios is played; if no audio entry exists,
            // the exception lands in the catch below.
            String audioSrc = articleBean.audios.get(0).audioSrc;
            Context context = FlowApplication.getContext();
            if (DownloadUtils.getInstance().existFile(audioSrc)) {
                // 已下载的音频播放本地文件
                mMediaPlayer.setDataSource(context, DownloadUtils.getInstance().getUri(context, audioSrc));
            } else {
                mMediaPlayer.setDataSource(audioSrc);
            }
            mMediaPlayer.prepareAsync();
            // State is set only after prepareAsync returns, so a failed setup is left IDLE by the
            // catch.
            mState = STATE_PREPARING;
            // History is saved only when preparation started without an exception.
            ArticleCacheSupport.saveHistory(articleBean);
        } catch (Exception e) {
            e.printStackTrace();
            mState = STATE_IDLE;
            ToastUtils.showToast("当前音频无法播放");
        }
        // Listeners hear about the new track even when setup failed, so the UI shows the title
        // that could not be played.
        for (OnPlayerEventListener listener : listeners()) {
            listener.onChange(articleBean);
        }
    }

    public void delete(ArticleBean articleBean) {
        int position = mArticleList.indexOf(articleBean);
        if (position < 0) {
            return;
        }
        // After removal there are four cases: an empty queue clears everything, a removal before
        // the current track shifts the index down, a removal of the current track is handled
        // below, and a removal after it changes nothing. Example: in [A,B,C] playing C at index 2,
        // deleting A gives index 1, still C.
        mArticleList.remove(position);
        if (mArticleList.isEmpty()) {
            deleteAll();
        } else if (mPlayPosition > position) {
            mPlayPosition--;
        } else if (mPlayPosition == position) {
            // play(position) takes the item that slid into the removed slot, or wraps to 0 if the
            // removed item was last.
            if (isPlaying() || isPreparing()) {
                // 删除的是正在播放的音频，播放它后面的一个
                play(position);
            } else {
                stopPlayer();
                // Wraps when the removed item was last: index 2 in a queue now of size 2 becomes
                // 0.
                mPlayPosition = mPlayPosition % mArticleList.size();
                for (OnPlayerEventListener listener : listeners()) {
                    listener.onChange(getPlayArticleBean());
                }
            }
        }
    }

    public void deleteAll() {
        stopPlayer();
        mArticleList.clear();
        mPlayPosition = 0;
        for (OnPlayerEventListener listener : listeners()) {
            listener.onChange(null);
        }
    }

    public void playPause() {
        // A tap while preparing cancels the load. From IDLE, for example after an error or a stop,
        // the current track is set up again.
        if (isPreparing()) {
            stopPlayer();
        } else if (isPlaying()) {
            pausePlayer();
        } else if (isPausing()) {
            startPlayer();
        } else {
            play(mPlayPosition);
        }
    }

    public void next() {
        // The mode is read from preferences on each call, so a change takes effect at the next
        // track; unknown values fall back to LOOP.
        switch (PlayModeEnum.valueOf(PreUtils.getInt("play_mode", 0))) {
            case SHUFFLE:
                // max(...,1) keeps nextInt from getting 0, which would throw; with an empty queue
                // play then returns. The random pick can repeat the current track.
                play(new Random().nextInt(Math.max(mArticleList.size(), 1)));
                break;
            case SINGLE:
                play(mPlayPosition);
                break;
            case LOOP:
            default:
                play(mPlayPosition + 1);
                break;
        }
    }

    public void prev() {
        // Shuffle and single repeat act as in next; only loop mode steps backwards.
        switch (PlayModeEnum.valueOf(PreUtils.getInt("play_mode", 0))) {
            case SHUFFLE:
                play(new Random().nextInt(Math.max(mArticleList.size(), 1)));
                break;
            case SINGLE:
                play(mPlayPosition);
                break;
            case LOOP:
            default:
                play(mPlayPosition - 1);
                break;
        }
    }

    public void seekTo(int msec) {
        // Seeking needs a prepared player, so it is ignored while idle or preparing. Listeners get
        // the target position at once instead of waiting for the next progress tick.
        if (isPlaying() || isPausing()) {
            mMediaPlayer.seekTo(msec);
            for (OnPlayerEventListener listener : listeners()) {
                listener.onPublish(msec);
            }
        }
    }

    private void startPlayer() {
        // Starts only from PREPARING (first start) or PAUSE (resume).
        if (!isPreparing() && !isPausing()) {
            return;
        }
        mMediaPlayer.start();
        mState = STATE_PLAYING;
        // Starts the progress loop; pausePlayer and stopPlayer remove it.
        mHandler.post(mPublishRunnable);
        for (OnPlayerEventListener listener : listeners()) {
            listener.onPlayerStart();
        }
    }

    private void pausePlayer() {
        if (!isPlaying()) {
            return;
        }
        mMediaPlayer.pause();
        mState = STATE_PAUSE;
        mHandler.removeCallbacks(mPublishRunnable);
        for (OnPlayerEventListener listener : listeners()) {
            listener.onPlayerPause();
        }
    }

    private void stopPlayer() {
        if (mState == STATE_IDLE) {
            return;
        }
        mHandler.removeCallbacks(mPublishRunnable);
        // reset drops the loaded source, so resuming after a stop needs a full play again.
        mMediaPlayer.reset();
        mState = STATE_IDLE;
        // onPlayerPause is reused for stop, so views switch to the play icon.
        for (OnPlayerEventListener listener : listeners()) {
            listener.onPlayerPause();
        }
    }

    private Runnable mPublishRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                for (OnPlayerEventListener listener : listeners()) {
                    listener.onPublish(mMediaPlayer.getCurrentPosition());
                }
                // Reposts itself only while playing, so the loop ends by itself after any state
                // change.
                mHandler.postDelayed(this, TIME_UPDATE);
            }
        }
    };

    // 回调时监听器可能增减，遍历副本
    private List<OnPlayerEventListener> listeners() {
        return new ArrayList<>(mListeners);
    }

    public ArticleBean getPlayArticleBean() {
        // Null for an empty queue; otherwise the item at mPlayPosition.
        return mArticleList.isEmpty() ? null : mArticleList.get(mPlayPosition);
    }

    public List<ArticleBean> getmArticleList() {
        // Returns the queue field itself, not a copy.
        return mArticleList;
    }

    public int getPlayPosition() {
        return mPlayPosition;
    }

    public long getAudioPosition() {
        // Returns 0 unless a track is loaded, since getCurrentPosition needs a prepared player.
        return isPlaying() || isPausing() ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    public boolean isPausing() {
        return mState == STATE_PAUSE;
    }

    public boolean isPreparing() {
        return mState == STATE_PREPARING;
    }
}
