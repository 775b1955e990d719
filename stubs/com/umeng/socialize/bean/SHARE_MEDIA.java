/* Stand-in for UMeng share (com.umeng.socialize, not served): the share / login platforms the app names. */
package com.umeng.socialize.bean;

/**
 * The platforms the app shares to or logs in with, each with the name of the app it needs.
 */
public enum SHARE_MEDIA {
    SINA("微博"),
    WEIXIN("微信"),
    WEIXIN_CIRCLE("微信"),
    QQ("QQ");

    private final String mAppName;

    SHARE_MEDIA(String appName) {
        mAppName = appName;
    }

    /**
     * The name of the platform's own app, e.g. "微信" for WEIXIN and WEIXIN_CIRCLE.
     */
    public String getAppName() {
        return mAppName;
    }
}
