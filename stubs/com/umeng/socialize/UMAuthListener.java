/* Stand-in for UMeng share (com.umeng.socialize, not served): the third-party login callback. */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Callback of a third-party login. The stand-in never completes a login: it always reports onError.
 */
public interface UMAuthListener {
    /** action of getPlatformInfo (fetching the user's profile on the platform). */
    int ACTION_GET_PLATFORM_INFO = 2;

    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

    void onError(SHARE_MEDIA platform, int action, Throwable t);

    void onCancel(SHARE_MEDIA platform, int action);
}
