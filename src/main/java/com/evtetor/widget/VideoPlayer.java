/*
 * Hosts at most one child player view and picks it from a player-type string: an ExoMedia view for
 * direct streams, a Youku view given an id taken from the page URL, or an iQiyi web view. play()
 * routes to a per-type method, which calls setPlayer to swap in the right child and then hands it
 * the URL. Each IVideoPlayer method here forwards to the current child, and each newly created
 * child receives the stored listener. The iQiyi-to-Exo mode loads the page hidden and moves to the
 * Exo view once the page fetches an mp4 stream.
 */
package com.evtetor.widget;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoPlayer extends FrameLayout implements IVideoPlayer {

  public static final String DEFAULT_PLAYER = "video_exo_player";
  public static final String YOUKU_PLAYER = "video_youku_player";
  public static final String IQIYI_PLAYER = "video_iqiyi_player";
  public static final String IQIYI_TO_EXO_PLAYER = "video_iqiyi_to_exo_player";

  /**
   * The current child view; it is null before the first play and after onDestroy, and only
   * setPlayer replaces it.
   */
  protected IVideoPlayer mPlayer;
  /**
   * Kept here so that a child created later by setPlayer receives the same listener.
   */
  protected IVideoPlayListener mVideoPlayListener;

  public VideoPlayer(@NonNull Context context) {
    this(context, null);
  }

  public VideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VideoPlayer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void play(String videoUrl, String playerType) {
    if (YOUKU_PLAYER.equals(playerType)) {
      playYouku(videoUrl);
    } else if (IQIYI_PLAYER.equals(playerType)) {
      playIqiyi(videoUrl);
    } else if (IQIYI_TO_EXO_PLAYER.equals(playerType)) {
      playIqiyiToExo(videoUrl);
    } else {
      playExo(videoUrl);
    }
  }

  protected void playExo(String videoUrl) {
    setPlayer(DEFAULT_PLAYER);
    // The cast holds because setPlayer with DEFAULT_PLAYER leaves a VideoExoPlayer in mPlayer.
    VideoExoPlayer videoPlayer = (VideoExoPlayer) mPlayer;
    videoPlayer.setVideoURI(Uri.parse(videoUrl));
  }

  protected void playYouku(String videoUrl) {
    setPlayer(YOUKU_PLAYER);
    VideoYoukuPlayer videoPlayer = (VideoYoukuPlayer) mPlayer;
    String vid = "";
    // The Youku id is the text between id_ and .html, so a URL ending in id_abc.html yields abc;
    // with no match an empty id is passed on.
    Matcher m = Pattern.compile("id_(.*)\\.html").matcher(videoUrl);
    if (m.find()) vid = m.group(1);
    videoPlayer.playYoukuVideo(vid);
  }

  protected void playIqiyiToExo(final String videoUrl) {
    // Loads the page in the iQiyi web view but keeps it hidden until the page finishes.
    setPlayer(IQIYI_PLAYER);
    final VideoIqiyiPlayer videoPlayer = (VideoIqiyiPlayer) mPlayer;
    videoPlayer.setVisibility(INVISIBLE);
    videoPlayer.play(videoUrl);
    // Switch to the exo player as soon as the page requests the mp4 stream
    videoPlayer.setWebViewClient(videoPlayer.new IqiyiWebViewClient() {
      @Override
      public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        // A matching resource URL makes playExo destroy and remove this web view and play that URL
        // in a new Exo view; later matches reuse the Exo view and only set the new URI.
        if (url.contains(".mp4?key")) {
          playExo(url);
        }
      }

      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        videoPlayer.setVisibility(VISIBLE);
      }
    });

  }

  protected void playIqiyi(String videoUrl) {
    setPlayer(IQIYI_PLAYER);
    VideoIqiyiPlayer videoPlayer = (VideoIqiyiPlayer) mPlayer;
    videoPlayer.setVisibility(VISIBLE);
    videoPlayer.setWebViewClient(videoPlayer.new IqiyiWebViewClient());
    videoPlayer.play(videoUrl);
  }


  protected void setPlayer(String playerType) {
    if (YOUKU_PLAYER.equals(playerType)) {
      // Asking for the type already shown leaves the current child untouched and skips the
      // listener assignment below, so its playback carries on.
      if (mPlayer instanceof VideoYoukuPlayer) {
        return;
      }
      if (null != mPlayer) {
        // The frame never holds two children: the outgoing one is destroyed and removed before the
        // new one is added.
        mPlayer.onDestroy();
        removeView((View) mPlayer);
      }
      VideoYoukuPlayer videoPlayer = new VideoYoukuPlayer(getContext());
      // The child fills this frame in both directions.
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      videoPlayer.setLayoutParams(lp);
      addView(videoPlayer);
      mPlayer = videoPlayer;
    } else if (IQIYI_PLAYER.equals(playerType)) {
      if (mPlayer instanceof VideoIqiyiPlayer) {
        return;
      }
      if (null != mPlayer) {
        mPlayer.onDestroy();
        removeView((View) mPlayer);
      }
      VideoIqiyiPlayer videoPlayer = new VideoIqiyiPlayer(getContext());
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      videoPlayer.setLayoutParams(lp);
      addView(videoPlayer);
      mPlayer = videoPlayer;
    } else {
      if (mPlayer instanceof VideoExoPlayer) {
        return;
      }
      if (null != mPlayer) {
        mPlayer.onDestroy();
        removeView((View) mPlayer);
      }
      VideoExoPlayer videoPlayer = new VideoExoPlayer(getContext());
      FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
      videoPlayer.setLayoutParams(lp);
      addView(videoPlayer);
      mPlayer = videoPlayer;
    }
    mPlayer.setVideoPlayListener(mVideoPlayListener);
  }

  @Override
  public void start() {
    if (null != mPlayer) {
      mPlayer.start();
    }
  }

  @Override
  public void seekTo(long milliseconds) {
    if (null != mPlayer) {
      mPlayer.seekTo(milliseconds);
    }
  }


  @Override
  public boolean isPlaying() {
    // With no child, these queries answer false or 0 instead of failing.
    return null != mPlayer ? mPlayer.isPlaying() : false;
  }

  @Override
  public void pause() {
    if (null != mPlayer) {
      mPlayer.pause();
    }
  }

  @Override
  public boolean restart() {
    return null != mPlayer ? mPlayer.restart() : false;
  }

  @Override
  public void release() {
    if (null != mPlayer) {
      mPlayer.release();
    }
  }

  @Override
  public void setVideoPlayListener(IVideoPlayListener videoPlayListener) {
    mVideoPlayListener = videoPlayListener;
    if (null != mPlayer) {
      mPlayer.setVideoPlayListener(mVideoPlayListener);
    }
  }

  @Override
  public long getDuration() {
    return null != mPlayer ? mPlayer.getDuration() : 0;
  }

  @Override
  public void onPause() {
    if (null != mPlayer) {
      mPlayer.onPause();
    }
  }

  @Override
  public void onResume() {
    if (null != mPlayer) {
      mPlayer.onResume();
    }
  }

  @Override
  public void onDestroy() {
    if (null != mPlayer) {
      mPlayer.onDestroy();
    }
    // After teardown the frame is empty, and a later play() builds a fresh child because mPlayer
    // is null.
    removeAllViews();
    mVideoPlayListener = null;
    mPlayer = null;
  }
}
