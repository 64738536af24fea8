/*
 * Controls for a video player: play, pause, seek, query the duration, follow lifecycle hooks and
 * release resources, with events reported through the attached IVideoPlayListener.
 */
package com.evtetor.widget;

import android.support.annotation.IntRange;

public interface IVideoPlayer {

    void setVideoPlayListener(IVideoPlayListener onVideoPlayListener);

    void start();

    void pause();

    boolean isPlaying();

    @IntRange(from = 0)
    long getDuration();

    void seekTo(@IntRange(from = 0) long position);

    void onResume();

    void onPause();

    boolean restart();

    void onDestroy();

    void release();

}
