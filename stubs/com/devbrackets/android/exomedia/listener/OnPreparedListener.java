package com.devbrackets.android.exomedia.listener;

/** Stand-in for ExoMedia 4.x OnPreparedListener (not served in a fitting version): the media is ready to play. */
public interface OnPreparedListener {

    void onPrepared();
}
