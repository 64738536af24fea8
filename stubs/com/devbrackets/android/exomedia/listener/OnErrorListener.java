package com.devbrackets.android.exomedia.listener;

/** Stand-in for ExoMedia 4.x OnErrorListener (not served in a fitting version): the media could not be played. */
public interface OnErrorListener {

    boolean onError(Exception e);
}
