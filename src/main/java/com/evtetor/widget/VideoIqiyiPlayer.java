/*
 * A WebView that plays video by loading a page URL and reports page readiness and load errors to
 * an attached listener. play clears a page-finished flag and then loads the URL. The inner client
 * sets that flag on the first onPageFinished and calls onPrepared, so readiness is reported once
 * until the flag is cleared again. setWebViewClient replaces any other client with the inner one,
 * which keeps these callbacks in place.
 */
package com.evtetor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class VideoIqiyiPlayer extends WebView implements IVideoPlayer {

  /**
   * Listener for readiness and errors; it is null-checked before each callback and cleared in
   * onDestroy.
   */
  IVideoPlayListener mVideoPlayListener;
  /**
   * False after play; true once the first onPageFinished of that load has reported onPrepared.
   */
  boolean isPageFinished;
  String mVideoUrl;

  public VideoIqiyiPlayer(Context context) {
    this(context, null);
  }

  public VideoIqiyiPlayer(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public VideoIqiyiPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  protected void initView() {
    WebSettings settings = this.getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setBuiltInZoomControls(false);
    settings.setSupportZoom(false);
    setWebChromeClient(new WebChromeClient());
    setWebViewClient(new IqiyiWebViewClient());
  }

  public void play(String url) {
    // Clearing the flag before loading lets the next onPageFinished report onPrepared; without it,
    // a second play call would never signal readiness.
    setPageFinished(false);
    loadUrl(url);
  }

  public String getVideoUrl() {
    return mVideoUrl;
  }

  @Override
  public void seekTo(long milliseconds) {

  }

  @Override
  public boolean isPlaying() {
    return false;
  }

  @Override
  public void start() {

  }

  @Override
  public void pause() {

  }

  @Override
  public boolean restart() {
    return false;
  }

  @Override
  public void release() {

  }

  @Override
  public long getDuration() {
    return 0;
  }

  @Override
  public void onPause() {
    super.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onDestroy() {
    // Once the listener is nulled, any later client callbacks see null and skip notifying it.
    mVideoPlayListener = null;
    destroy();
  }

  @Override
  public void setVideoPlayListener(IVideoPlayListener videoPlayListener) {
    mVideoPlayListener = videoPlayListener;
  }

  @Override
  public void setWebViewClient(WebViewClient client) {
    // Any client that is not the inner type, including null, is swapped for a fresh inner client,
    // so error and readiness reporting cannot be detached.
    super.setWebViewClient(client instanceof IqiyiWebViewClient ? client : new IqiyiWebViewClient());
  }

  public boolean isPageFinished() {
    return isPageFinished;
  }

  public void setPageFinished(boolean pageFinished) {
    isPageFinished = pageFinished;
  }

  public class IqiyiWebViewClient extends WebViewClient {
    @Override
    public void onLoadResource(WebView view, String url) {
      super.onLoadResource(view, url);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(view, request, error);
      if (null != mVideoPlayListener) {
        // Each reported error is forwarded, even after onPrepared has fired.
        mVideoPlayListener.onError(error);
      }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      // onPageFinished can fire several times for one load, for example across redirects; the flag
      // limits onPrepared to the first.
      if (!isPageFinished()) {
        setPageFinished(true);
        if (null != mVideoPlayListener) {
          mVideoPlayListener.onPrepared();
        }
      }
    }
  }
}
