package com.evterio.douting.player;

import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * A video player drawn into a container: it puts a SurfaceView into the given FrameLayout and
 * plays into it with an ijk player (each setVideoPath makes a new one). All player events go to
 * the listener.
 */
public class MediaPlayer {
    private static final String TAG = "MediaPlayer";
    /** The "unknown error" code of the platform player. */
    private static final int MEDIA_ERROR_UNKNOWN = 1;

    private final FrameLayout mContainer;
    private final SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    private IMediaPlayer mPlayer;
    private VideoPlayerListener mListener;

    public MediaPlayer(Activity activity, FrameLayout container) {
        mContainer = container;
        mSurfaceView = new SurfaceView(activity);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mHolder = holder;
                if (mPlayer != null) {
                    mPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mHolder = null;
                if (mPlayer != null) {
                    mPlayer.setDisplay(null);
                }
            }
        });
        container.addView(mSurfaceView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void setListener(VideoPlayerListener listener) {
        mListener = listener;
    }

    /** The view the video is drawn in; its layout params size the picture. */
    public View getSurfaceView() {
        return mSurfaceView;
    }

    /**
     * Loads a video (a URL or a file) in a new player and prepares it; the listener's onPrepared
     * follows. A path that cannot be opened reaches onError.
     */
    public void setVideoPath(String path) {
        releasePlayer();
        mPlayer = new IjkMediaPlayer();
        if (mListener != null) {
            mPlayer.setOnPreparedListener(mListener);
            mPlayer.setOnCompletionListener(mListener);
            mPlayer.setOnBufferingUpdateListener(mListener);
            mPlayer.setOnSeekCompleteListener(mListener);
            mPlayer.setOnVideoSizeChangedListener(mListener);
            mPlayer.setOnErrorListener(mListener);
            mPlayer.setOnInfoListener(mListener);
        }
        try {
            mPlayer.setDataSource(path);
            if (mHolder != null) {
                mPlayer.setDisplay(mHolder);
            }
            mPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(TAG, "setVideoPath " + path, e);
            if (mListener != null) {
                mListener.onError(mPlayer, MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    public void start() {
        if (mPlayer != null) {
            mPlayer.start();
        }
    }

    public void pause() {
        if (mPlayer != null) {
            mPlayer.pause();
        }
    }

    public boolean isPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public void seekTo(int msec) {
        if (mPlayer != null) {
            mPlayer.seekTo(msec);
        }
    }

    /** Position in the video in ms. */
    public int getCurrentPosition() {
        return mPlayer == null ? 0 : (int) mPlayer.getCurrentPosition();
    }

    /** Length of the video in ms. */
    public int getDuration() {
        return mPlayer == null ? 0 : (int) mPlayer.getDuration();
    }

    /** Ends playback for good and takes the surface out of the container. */
    public void release() {
        releasePlayer();
        mContainer.removeView(mSurfaceView);
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
