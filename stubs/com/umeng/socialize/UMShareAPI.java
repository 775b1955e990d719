/* Stand-in for UMeng share (com.umeng.socialize, not served): answers as a phone without the platforms' apps. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

/**
 * Entry point of third-party login and share. None of the platforms' apps (WeChat, Weibo, QQ) is
 * installed here, so a login never completes: each request reaches its listener's onError on the
 * main thread, with a Throwable saying which app is missing.
 */
public class UMShareAPI {
    private static final String TAG = "UMShareAPI";
    private static UMShareAPI sInstance;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI();
        }
        return sInstance;
    }

    /**
     * The Throwable a request gets for a platform whose app is not installed.
     */
    static Throwable notInstalled(SHARE_MEDIA platform) {
        return new IllegalStateException("没有安装" + platform.getAppName() + "客户端");
    }

    /**
     * Asks for the user's profile on the platform (the third-party login). Reports onError with
     * action {@link UMAuthListener#ACTION_GET_PLATFORM_INFO}: the platform's app is not installed.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        Log.d(TAG, "getPlatformInfo " + platform + ": app not installed");
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(platform, UMAuthListener.ACTION_GET_PLATFORM_INFO, notInstalled(platform));
                }
            }
        });
    }

    /**
     * Hands back the result of a platform's activity. The stand-in never starts one, so there is
     * nothing to hand back; the call is only logged.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + "/" + resultCode + ": no platform request pending");
    }

    /**
     * Drops the answers not yet delivered (the host is going away).
     */
    public void release() {
        mMainHandler.removeCallbacksAndMessages(null);
    }

    void post(Runnable answer) {
        mMainHandler.post(answer);
    }
}
