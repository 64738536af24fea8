/*
 * Wraps an ExoMedia video view so that its prepare, completion, buffering and error callbacks, its
 * play/pause state changes and a polled playback position all reach one IVideoPlayListener.
 * Preparing starts playback and the position repeater. Attaching to a window installs the
 * repeater's callback, and detaching stops and clears it. onPause and onResume pair up through
 * mPausedOnHostPause, so only playback that the host stopped is resumed.
 */
package com.evtetor.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.ui.widget.VideoView;
import com.devbrackets.android.exomedia.util.Repeater;

public class VideoExoPlayer extends VideoView implements IVideoPlayer {

  IVideoPlayListener mVideoPlayListener;
  /**
   * Set only when onPause actually stopped a playing video, and cleared by onResume, so a video
   * the user paused stays paused after the host resumes.
   */
  boolean mPausedOnHostPause;

  /**
   * Repeatedly reports the current playback position to the play listener.
   */
  @NonNull
  protected Repeater progressPollRepeater = new Repeater();

  public VideoExoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public VideoExoPlayer(Context context) {
    this(context, null);
  }

  public VideoExoPlayer(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  @Override
  protected void setup(Context context, @Nullable AttributeSet attrs) {
    super.setup(context, attrs);
    // The base view's callbacks are bridged to the listener once the base setup has run.
    initListeners();
  }

  protected void initListeners() {

    //准备好可以播放的时候
    setOnPreparedListener(new OnPreparedListener() {
      @Override
      public void onPrepared() {
        if (null != mVideoPlayListener) {
          mVideoPlayListener.onPrepared();
        }
        // Playback begins automatically, and because start() is overridden the listener hears
        // onPrepared followed by onPlaybackStateChanged(true).
        start();
        // The repeater delivers positions only once onAttachedToWindow has given it a listener.
        progressPollRepeater.start();
      }
    });

    //完成
    setOnCompletionListener(new OnCompletionListener() {
      @Override
      public void onCompletion() {
        if (null != mVideoPlayListener) {
          mVideoPlayListener.onComplete();
        }
      }
    });

    //缓冲
    setOnBufferUpdateListener(new OnBufferUpdateListener() {
      @Override
      public void onBufferingUpdate(int percent) {
        if (null != mVideoPlayListener) {
          mVideoPlayListener.onBufferingUpdate(percent);
        }
      }
    });

    //错误
    setOnErrorListener(new OnErrorListener() {
      @Override
      public boolean onError(Exception e) {
        if (null != mVideoPlayListener) {
          mVideoPlayListener.onError(e);
        }
        return false;
      }
    });
  }

  @Override
  public void seekTo(long milliseconds) {
    super.seekTo(milliseconds);
  }


  @Override
  public boolean isPlaying() {
    return super.isPlaying();
  }

  @Override
  public void start() {
    super.start();
    if (null != mVideoPlayListener) {
      mVideoPlayListener.onPlaybackStateChanged(true);
    }
  }

  @Override
  public void pause() {
    super.pause();
    if (null != mVideoPlayListener) {
      mVideoPlayListener.onPlaybackStateChanged(false);
    }
  }

  @Override
  public boolean restart() {
    // The listener is told playback is on before the base restart runs, whatever value that
    // restart returns.
    if (null != mVideoPlayListener) {
      mVideoPlayListener.onPlaybackStateChanged(true);
    }
    return super.restart();
  }

  @Override
  public void suspend() {
    super.suspend();
  }

  @Override
  public void release() {
    super.release();
    if (null != mVideoPlayListener) {
      mVideoPlayListener.onPlaybackStateChanged(false);
    }
  }

  @Override
  public void onPause() {
    if (isPlaying()) {
      mPausedOnHostPause = true;
      pause();
    }
  }

  @Override
  public void onResume() {
    if (mPausedOnHostPause) {
      mPausedOnHostPause = false;
      start();
    }
  }

  @Override
  public void onDestroy() {
    // Clearing the listener first means the release below sends no onPlaybackStateChanged(false).
    mVideoPlayListener = null;
    release();
  }

  @Override
  public void setVideoPlayListener(IVideoPlayListener videoPlayListener) {
    mVideoPlayListener = videoPlayListener;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    progressPollRepeater.setRepeatListener(new Repeater.RepeatListener() {
      @Override
      public void onRepeat() {
        if (null != mVideoPlayListener) {
          // Each tick reports the base view's current playback position.
          mVideoPlayListener.onProgressUpdate(getCurrentPosition());
        }
      }
    });
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Stopping the repeater and dropping its callback keeps ticks from reaching the listener while
    // the view is off-screen.
    progressPollRepeater.stop();
    progressPollRepeater.setRepeatListener(null);
  }


}
