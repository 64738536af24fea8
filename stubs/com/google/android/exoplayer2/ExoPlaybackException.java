package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2's ExoPlaybackException (served versions do not fit): the MediaPlayer-based ExoMedia stand-in
 * never throws it, so no instance is ever made.
 */
public final class ExoPlaybackException extends Exception {

    public static final int TYPE_SOURCE = 0;

    public final int type;

    private ExoPlaybackException(int type) {
        this.type = type;
    }
}
