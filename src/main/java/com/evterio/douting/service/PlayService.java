package com.evterio.douting.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.application.AppCache;
import com.evterio.douting.model.Music;
import com.evterio.douting.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The audio player of the app: a started and bound service that plays a queue of Music (on-demand
 * tracks and live streams) on a MediaPlayer. SplashActivity starts and binds it and puts it in
 * AppCache; MainActivity drives it from PlayMusicEvents and relays its events (see
 * OnPlayerEventListener), including the position once a second while playing. While a track is
 * loaded, a notification shows it; tapping it opens the player screen.
 */
public class PlayService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "PlayService";
    /** The extra of the notification's intent that MainActivity answers by opening the player. */
    private static final String EXTRA_NOTIFICATION = "me.wcy.music.notification";
    private static final String CHANNEL_ID = "play";
    private static final int NOTIFICATION_ID = 0x111;
    private static final long PUBLISH_MS = 1000;

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Music> mMusicList = new ArrayList<>();
    private MediaPlayer mPlayer;
    private Music mPlayingMusic;
    private int mPlayingPosition = -1;
    private int mState = STATE_IDLE;
    private OnPlayerEventListener mListener;

    private final Runnable mPublish = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                if (mListener != null) {
                    mListener.onPublish(mPlayer.getCurrentPosition());
                }
                mHandler.postDelayed(this, PUBLISH_MS);
            }
        }
    };

    public class PlayBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mPlayer = new MediaPlayer();
        mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mPlayer.setWakeMode(this, PowerManager.PARTIAL_WAKE_LOCK);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mPlayer.setOnErrorListener(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new PlayBinder();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    /** The listener of the player's events; null to stop them. */
    public void setOnPlayEventListener(OnPlayerEventListener listener) {
        mListener = listener;
    }

    /**
     * Replaces the play queue with a copy of list and marks position as the current entry. The
     * track that is playing goes on; play(music) then starts an entry of the new queue.
     */
    public void updatePlayMusicList(ArrayList<Music> list, int position) {
        mMusicList.clear();
        mMusicList.addAll(list);
        mPlayingPosition = position;
        if (mListener != null) {
            mListener.onMusicListUpdate();
        }
    }

    /**
     * Plays music from the start. When it is not in the queue (matched by path), it becomes the
     * whole queue.
     */
    public void play(Music music) {
        int index = indexOf(music);
        if (index < 0) {
            ArrayList<Music> single = new ArrayList<>();
            single.add(music);
            updatePlayMusicList(single, 0);
            index = 0;
        }
        mPlayingPosition = index;
        mPlayingMusic = music;
        mHandler.removeCallbacks(mPublish);
        try {
            mPlayer.reset();
            mPlayer.setDataSource(music.getPath());
            mPlayer.prepareAsync();
            mState = STATE_PREPARING;
        } catch (Exception e) {
            Log.e(TAG, "play " + music.getPath(), e);
            stopWithError();
        }
        if (mListener != null) {
            mListener.onChange(music);
        }
        updateNotification();
    }

    private int indexOf(Music music) {
        if (mPlayingPosition >= 0 && mPlayingPosition < mMusicList.size()
                && TextUtils.equals(mMusicList.get(mPlayingPosition).getPath(), music.getPath())) {
            return mPlayingPosition;
        }
        for (int i = 0; i < mMusicList.size(); i++) {
            if (TextUtils.equals(mMusicList.get(i).getPath(), music.getPath())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Pauses while playing, resumes while paused, plays the current track again once it has
     * ended, and drops a track that is still preparing.
     */
    public void playPause() {
        if (mState == STATE_PREPARING) {
            mPlayer.reset();
            mState = STATE_IDLE;
            notifyPause();
        } else if (mState == STATE_PLAYING) {
            pause();
        } else if (mState == STATE_PAUSE) {
            start();
        } else if (mPlayingMusic != null) {
            play(mPlayingMusic);
        }
    }

    /** Pauses playback, if playing. */
    public void pause() {
        if (mState != STATE_PLAYING) {
            return;
        }
        mPlayer.pause();
        mState = STATE_PAUSE;
        notifyPause();
    }

    private void start() {
        mPlayer.start();
        mState = STATE_PLAYING;
        mHandler.post(mPublish);
        if (mListener != null) {
            mListener.onPlayerStart();
        }
        updateNotification();
    }

    /** Plays the next entry of the queue; nothing happens at the last one. */
    public void next() {
        if (mPlayingPosition + 1 < mMusicList.size()) {
            play(mMusicList.get(mPlayingPosition + 1));
        }
    }

    /** Plays the previous entry of the queue; nothing happens at the first one. */
    public void prev() {
        if (mPlayingPosition - 1 >= 0 && mPlayingPosition - 1 < mMusicList.size()) {
            play(mMusicList.get(mPlayingPosition - 1));
        }
    }

    /** Jumps to msec in the loaded track (playing or paused). */
    public void seekTo(int msec) {
        if (mState == STATE_PLAYING || mState == STATE_PAUSE) {
            mPlayer.seekTo(msec);
            if (mListener != null) {
                mListener.onPublish(msec);
            }
        }
    }

    /** The loaded track (playing, paused, preparing or ended), null before the first play. */
    public Music getPlayingMusic() {
        return mPlayingMusic;
    }

    /** The index of the current entry in the play queue, -1 while the queue is empty. */
    public int getPlayingPosition() {
        return mPlayingPosition;
    }

    /** Where the loaded track is, in ms, while playing or paused; else 0. */
    public int getCurrentPosition() {
        return mState == STATE_PLAYING || mState == STATE_PAUSE ? mPlayer.getCurrentPosition() : 0;
    }

    public boolean isPlaying() {
        return mState == STATE_PLAYING;
    }

    /** True while a track loads; the screens refuse to switch tracks then. */
    public boolean isPreparing() {
        return mState == STATE_PREPARING;
    }

    /**
     * Stops playback and the service for good (e.g. the user refused the permissions the app
     * needs); AppCache forgets it.
     */
    public void quit() {
        mHandler.removeCallbacks(mPublish);
        mPlayer.reset();
        mState = STATE_IDLE;
        stopForeground(true);
        if (AppCache.getPlayService() == this) {
            AppCache.setPlayService(null);
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mPublish);
        mPlayer.release();
        if (AppCache.getPlayService() == this) {
            AppCache.setPlayService(null);
        }
        super.onDestroy();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mState != STATE_PREPARING) {
            return;
        }
        // the tracks come without their length; a live stream has none (0 or less)
        if (mPlayingMusic.getDuration() <= 0 && mp.getDuration() > 0) {
            mPlayingMusic.setDuration(mp.getDuration());
        }
        start();
    }

    /** At the end of a track the next one plays; after the last one the player stops. */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mPlayingPosition + 1 < mMusicList.size()) {
            next();
        } else {
            mState = STATE_IDLE;
            notifyPause();
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mListener != null) {
            mListener.onBufferingUpdate(percent);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.e(TAG, "player error " + what + "/" + extra);
        stopWithError();
        return true;
    }

    private void stopWithError() {
        mPlayer.reset();
        mState = STATE_IDLE;
        ToastUtils.show("播放失败");
        notifyPause();
    }

    private void notifyPause() {
        mHandler.removeCallbacks(mPublish);
        if (mListener != null) {
            mListener.onPlayerPause();
        }
        updateNotification();
    }

    /**
     * Shows the loaded track; the service is in the foreground only while it plays or loads.
     */
    private void updateNotification() {
        if (mPlayingMusic == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "播放", NotificationManager.IMPORTANCE_LOW));
        }
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(EXTRA_NOTIFICATION, true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pending = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        boolean active = mState == STATE_PLAYING || mState == STATE_PREPARING;
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(mPlayingMusic.getTitle())
                .setContentText(active ? "正在播放" : "已暂停")
                .setContentIntent(pending)
                .setOngoing(active)
                .build();
        if (active) {
            startForeground(NOTIFICATION_ID, notification);
        } else {
            stopForeground(false);
            manager.notify(NOTIFICATION_ID, notification);
        }
    }
}
