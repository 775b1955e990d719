/* Stand-in for UMeng share (com.umeng.socialize, not served): a share that never reaches a platform. */
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

/**
 * One share: the platform, the web page to share and the callback. The platforms' apps are not
 * installed here, so share() reports onError on the main thread and never onResult.
 */
public class ShareAction {
    private static final String TAG = "ShareAction";
    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private UMWeb mWeb;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Sends the share: the listener gets onError with a Throwable naming the missing app.
     */
    public void share() {
        if (mPlatform == null) {
            throw new IllegalStateException("ShareAction: no platform set");
        }
        final SHARE_MEDIA platform = mPlatform;
        final UMShareListener listener = mListener;
        Log.d(TAG, "share " + mWeb + " to " + platform + ": app not installed");
        UMShareAPI.get(mActivity).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(platform, UMShareAPI.notInstalled(platform));
                }
            }
        });
    }
}
