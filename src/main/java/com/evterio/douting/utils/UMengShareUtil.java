package com.evterio.douting.utils;

import android.app.Activity;
import android.util.Log;

import com.evterio.douting.event.LoginRegistEvent;
import com.evterio.douting.fragment.fourth.LoginFragment;
import com.evterio.douting.view.timeselector.Utils.TextUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Sharing a web page to Weibo, WeChat, WeChat moments or QQ, and logging in with those
 * platforms, through UMeng. The outcome is shown as a toast; a completed login is posted as a
 * LoginRegistEvent of type LoginFragment.THIRDPLATFORM.
 */
public class UMengShareUtil {
    private static final String TAG = "UMengShareUtil";

    /**
     * Shares the bean's page (url, title, description, thumbnail) to its platform.
     */
    public void share(Activity activity, ShareBean bean) {
        UMWeb web = new UMWeb(bean.url);
        web.setTitle(bean.title);
        web.setDescription(bean.description);
        if (bean.shop) {
            // the shop page gives no picture of its own, so the app's icon stands in
            web.setThumb(new UMImage(activity, activity.getApplicationInfo().icon));
        } else if (!TextUtil.isEmpty(bean.thumbnail)) {
            web.setThumb(new UMImage(activity, bean.thumbnail));
        }
        new ShareAction(activity).setPlatform(bean.platform).withMedia(web).setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                ToastUtils.show("分享成功");
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Log.e(TAG, "share " + platform, t);
                ToastUtils.show("分享失败：" + t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                ToastUtils.show("分享已取消");
            }
        }).share();
    }

    /**
     * Logs in with the platform: asks it for the user's profile, and posts nickname, thumbnail,
     * sex, uid and source ("sina", "wechat" or "qq") as JSON for LoginFragment (login) or
     * UserInfoFragment (binding).
     */
    public void login(Activity activity, SHARE_MEDIA platform) {
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                JSONObject json = new JSONObject();
                try {
                    json.put("nickname", data.get("name"));
                    json.put("thumbnail", data.get("iconurl"));
                    json.put("sex", data.get("gender"));
                    json.put("uid", data.get("uid"));
                    json.put("source", platform == SHARE_MEDIA.SINA ? "sina" : platform == SHARE_MEDIA.QQ ? "qq" : "wechat");
                } catch (JSONException e) {
                    Log.e(TAG, "login " + platform, e);
                }
                EventBus.getDefault().post(new LoginRegistEvent(LoginFragment.THIRDPLATFORM, json.toString()));
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Log.e(TAG, "login " + platform, t);
                ToastUtils.show("登录失败：" + t.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                ToastUtils.show("已取消登录");
            }
        });
    }

    /**
     * What to share and where. Made as {@code util.new ShareBean()}.
     */
    public class ShareBean {
        private SHARE_MEDIA platform;
        private String title;
        private String description;
        private String url;
        private String thumbnail;
        private boolean shop;

        public void setPlatform(SHARE_MEDIA platform) {
            this.platform = platform;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        /** The page to share. */
        public void setUrl(String url) {
            this.url = url;
        }

        /** Address of the thumbnail image. */
        public void setThumbnail(String thumbnail) {
            this.thumbnail = thumbnail;
        }

        /** A page of the credits shop, which has no thumbnail of its own. */
        public void setShop(boolean shop) {
            this.shop = shop;
        }
    }
}
