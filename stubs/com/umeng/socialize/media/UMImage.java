/* Stand-in for UMeng share (com.umeng.socialize, not served): an image to share (a URL or a resource). */
package com.umeng.socialize.media;

import android.content.Context;

/**
 * An image of a share: a web address or a drawable resource of the app.
 */
public class UMImage {
    private final String mUrl;
    private final int mResId;

    public UMImage(Context context, String url) {
        mUrl = url;
        mResId = 0;
    }

    public UMImage(Context context, int resId) {
        mUrl = null;
        mResId = resId;
    }

    @Override
    public String toString() {
        return mUrl != null ? mUrl : "res:" + mResId;
    }
}
