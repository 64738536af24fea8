package com.devbrackets.android.exomedia.listener;

/** Stand-in for ExoMedia 4.x OnBufferUpdateListener (not served in a fitting version): buffered share of the media. */
public interface OnBufferUpdateListener {

    void onBufferingUpdate(int percent);
}
