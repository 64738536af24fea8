/*
 * Callbacks a video player reports: playback progress, buffering from 0 to 100 percent, ready,
 * finished, errors, and play or pause changes.
 */
package com.evtetor.widget;

import android.support.annotation.IntRange;

public interface IVideoPlayListener {

    void onProgressUpdate(long currentPosition);

    void onBufferingUpdate(@IntRange(from = 0, to = 100) int percent);

    void onPrepared();

    void onComplete();

    void onError(final Object e);

    void onPlaybackStateChanged(boolean playing);

}
