package com.evterio.douting.fragment.fourth;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.evterio.douting.application.AppCache;
import com.evterio.douting.service.PlayService;

/**
 * The sleep timer. Started with the extra "closeTime" (ms), it pauses the player when that time
 * has passed and then stops itself. A new start replaces the running timer; stopping the
 * service cancels it.
 */
public class MusicCloseService extends Service {
    private static final String TAG = "MusicCloseService";
    private static final String EXTRA_CLOSE_TIME = "closeTime";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mClose = new Runnable() {
        @Override
        public void run() {
            PlayService playService = AppCache.getPlayService();
            Log.d(TAG, "定时关闭");
            if (playService != null) {
                playService.pause();
            }
            stopSelf();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mHandler.removeCallbacks(mClose);
        long closeTime = intent == null ? 0 : intent.getLongExtra(EXTRA_CLOSE_TIME, 0);
        Log.d(TAG, "closeTime " + closeTime);
        if (closeTime > 0) {
            mHandler.postDelayed(mClose, closeTime);
        } else {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mClose);
        super.onDestroy();
    }
}
