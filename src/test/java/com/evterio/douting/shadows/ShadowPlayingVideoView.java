package com.evterio.douting.shadows;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.VideoView;

import com.evterio.douting.host.AppHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Host part, in place of Robolectric's own VideoView shadow, which only records the calls, so a
 * video is never prepared nor ends. Here a video plays as every source does on the host's player:
 * started, it is prepared at once and ends after {@link AppHost#MEDIA_MS} of play (a pause holds
 * the clock), and the app's listeners hear both.
 */
@Implements(VideoView.class)
public class ShadowPlayingVideoView extends ShadowSurfaceView {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mEnd = new Runnable() {
        @Override
        public void run() {
            mRunFrom = -1;
            mPlayed = AppHost.MEDIA_MS;
            if (mOnCompletion != null) {
                mOnCompletion.onCompletion(null);
            }
        }
    };
    private MediaPlayer.OnPreparedListener mOnPrepared;
    private MediaPlayer.OnCompletionListener mOnCompletion;
    private Uri mUri;
    private boolean mPrepared;
    private int mPlayed;
    private long mRunFrom = -1;

    @Implementation
    protected void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPrepared = listener;
    }

    @Implementation
    protected void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletion = listener;
    }

    @Implementation
    protected void setVideoURI(Uri uri) {
        pause();
        mUri = uri;
        mPrepared = false;
        mPlayed = 0;
    }

    @Implementation
    protected void start() {
        if (mUri == null || mRunFrom >= 0 || mPlayed >= AppHost.MEDIA_MS) {
            return;
        }
        if (!mPrepared) {
            mPrepared = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mOnPrepared != null) {
                        mOnPrepared.onPrepared(null);
                    }
                }
            });
        }
        mRunFrom = SystemClock.uptimeMillis();
        mHandler.postDelayed(mEnd, AppHost.MEDIA_MS - mPlayed);
    }

    @Implementation
    protected void pause() {
        if (mRunFrom >= 0) {
            mPlayed += (int) (SystemClock.uptimeMillis() - mRunFrom);
            mRunFrom = -1;
            mHandler.removeCallbacks(mEnd);
        }
    }

    @Implementation
    protected int getDuration() {
        return mPrepared ? AppHost.MEDIA_MS : -1;
    }
}
