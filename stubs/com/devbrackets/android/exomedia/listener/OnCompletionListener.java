package com.devbrackets.android.exomedia.listener;

/** Stand-in for ExoMedia 4.x OnCompletionListener (not served in a fitting version): playback reached the end. */
public interface OnCompletionListener {

    void onCompletion();
}
