/*
 * Keeps one MediaPlayer at a time, created by each setVideoURI and released before the next, and
 * draws onto a TextureView surface that may arrive before or after the player; start and seekTo
 * calls made before preparation are remembered and applied in onPrepared, and state changes are
 * pushed to the attached controls.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.devbrackets.android.exomedia.core.exception.NativeMediaPlaybackException;
import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

/**
 * Stand-in for ExoMedia 4.x VideoView (not served in a fitting version): plays the uri with android.media.MediaPlayer
 * onto a TextureView, shows a preview image until the media is mPrepared and keeps its VideoControls up to date.
 * As with ExoMedia's ExoPlayer backend, an error ends in OnErrorListener only (no completion after it).
 */
public class VideoView extends RelativeLayout {

    private VideoControls mVideoControls;
    private ImageView mPreviewImageView;
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private boolean mPrepared;
    private boolean mCompleted;
    private boolean mPlayRequested;
    private long mRequestedSeek;
    private int mBufferPercent;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnBufferUpdateListener mOnBufferUpdateListener;

    public VideoView(Context context) {
        super(context);
        setup(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup(context, attrs);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup(context, attrs);
    }

    /**
     * attrs is ignored here, whereas the library's VideoView reads its styled attributes, such as
     * useDefaultControls, from it.
     */
    protected void setup(Context context, @Nullable AttributeSet attrs) {
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                mSurface = new Surface(surfaceTexture);
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(mSurface);
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(null);
                }
                mSurface.release();
                mSurface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }
        });
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mPreviewImageView = new ImageView(context);
        mPreviewImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(mPreviewImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setControls(VideoControls controls) {
        if (mVideoControls != null && mVideoControls != controls) {
            removeView(mVideoControls);
            mVideoControls.videoView = null;
        }
        mVideoControls = controls;
        if (controls != null) {
            addView(controls);
            controls.videoView = this;
        }
    }

    public void setPreviewImage(@DrawableRes int resourceId) {
        mPreviewImageView.setImageResource(resourceId);
        mPreviewImageView.setVisibility(VISIBLE);
    }

    public void setVideoURI(@Nullable Uri uri) {
        if (mVideoControls != null) {
            mVideoControls.showLoading(true);
        }
        releasePlayer();
        if (uri == null) {
            return;
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                mPreviewImageView.setVisibility(GONE);
                if (mVideoControls != null) {
                    mVideoControls.finishLoading();
                }
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared();
                }
                if (mRequestedSeek != 0) {
                    seekTo(mRequestedSeek);
                }
                if (mPlayRequested && !isPlaying()) {
                    start();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mCompleted = true;
                mPlayRequested = false;
                if (mVideoControls != null) {
                    mVideoControls.updatePlaybackState(false);
                }
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion();
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                reportError(what, extra);
                return true;
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                mBufferPercent = percent;
                if (mOnBufferUpdateListener != null) {
                    mOnBufferUpdateListener.onBufferingUpdate(percent);
                }
            }
        });
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        try {
            mMediaPlayer.setDataSource(getContext(), uri);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            reportError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private void reportError(int what, int extra) {
        mPrepared = false;
        mPlayRequested = false;
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(new NativeMediaPlaybackException(what, extra));
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mCompleted = false;
        mPlayRequested = false;
        mRequestedSeek = 0;
        mBufferPercent = 0;
    }

    public void start() {
        if (mPrepared) {
            mMediaPlayer.start();
            mCompleted = false;
        }
        mPlayRequested = true;
        if (mVideoControls != null) {
            mVideoControls.updatePlaybackState(true);
        }
    }

    public void pause() {
        if (mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
        mPlayRequested = false;
        if (mVideoControls != null) {
            mVideoControls.updatePlaybackState(false);
        }
    }

    public boolean restart() {
        if (!mPrepared || !mCompleted) {
            return false;
        }
        seekTo(0);
        start();
        return true;
    }

    public void suspend() {
        releasePlayer();
        if (mVideoControls != null) {
            mVideoControls.updatePlaybackState(false);
        }
    }

    public void stopPlayback() {
        if (mPrepared) {
            mMediaPlayer.stop();
            mPrepared = false;
        }
        mPlayRequested = false;
        if (mVideoControls != null) {
            mVideoControls.updatePlaybackState(false);
        }
    }

    public void release() {
        stopPlayback();
        releasePlayer();
    }

    public boolean isPlaying() {
        return mPrepared && mMediaPlayer.isPlaying();
    }

    public void seekTo(long milliSeconds) {
        if (mPrepared) {
            mMediaPlayer.seekTo((int) milliSeconds);
            mRequestedSeek = 0;
        } else {
            mRequestedSeek = milliSeconds;
        }
    }

    public long getDuration() {
        return mPrepared ? mMediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return mPrepared ? mMediaPlayer.getCurrentPosition() : 0;
    }

    public int getBufferPercentage() {
        return mBufferPercent;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnBufferUpdateListener(OnBufferUpdateListener listener) {
        mOnBufferUpdateListener = listener;
    }
}
