package com.devbrackets.android.exomedia.core.exception;

/** Stand-in for ExoMedia 4.x NativeMediaPlaybackException (not served in a fitting version): an error of MediaPlayer. */
public class NativeMediaPlaybackException extends Exception {

    public NativeMediaPlaybackException(int what, int extra) {
        super("MediaPlayer has had the error " + what + " with extras " + extra);
    }
}
