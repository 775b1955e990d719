/*
 * Exposes methods that a WebView's JavaScript can call, and turns those page calls into app
 * actions. Most methods wrap their argument in an event and post it on the default EventBus, so
 * whichever subscriber is registered does the work. Navigation requests post a StartBrotherEvent
 * that holds a fragment built here. startFullScreenPlay is the one method that acts directly: it
 * starts the video activity from the context given at construction. The page can call isAppInner
 * to learn that it is running inside the app.
 */
package com.evterio.douting.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.evterio.douting.activity.PlayVideoActivity;
import com.evterio.douting.fragment.first.ADTabFragment;
import com.evterio.douting.fragment.fourth.LoginFragment;
import com.evterio.douting.fragment.third.ShopFragment;
import com.evterio.douting.model.ShareIcon;
import com.evterio.douting.model.ShareMessageInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class JavaScriptObject {

    private String TAG = "JavaScriptObject";
    /**
     * Only startFullScreenPlay uses this context, so it must be a context that can launch an
     * activity.
     */
    Context mContxt;

    public JavaScriptObject(Context context) {
        mContxt = context;
    }

    @JavascriptInterface
    public boolean isAppInner() {
        return true;
    }

    //为了方便获取分享的URL 前端将分享的信息写入HTMl  传递到APP  解析得到URL内容
    @JavascriptInterface
    public void onHtml(String html) {
        Log.e(TAG, "html:" + html);
        // Parses the page markup and walks every meta tag in it; a page with no meta tags posts
        // nothing.
        Document doc = Jsoup.parseBodyFragment(html);
        Elements metaLinks = doc.getElementsByTag("meta");  // get meta tags

        // Each meta tag without the share id posts a ShareIcon, so several such tags before the
        // share tag give several ShareIcon posts before the share info arrives.
        for (Element link : metaLinks) {  //go through meta tags
            String justid = link.attr("id");
            if ("duiba-share-url".equals(justid)) {
                String content = link.attr("content");
                // The content is split on a literal pipe: "u|t|d" gives uri "u", title "t" and
                // description "d"; any parts after the third are ignored.
                String[] strarry = content.split("\\|");
                if (strarry.length >= 3) {
                    String uri = strarry[0];
                    String title = strarry[1];
                    String des = strarry[2];
                    EventBus.getDefault().post(new ShareMessageInfo(uri, title, des));
                    // Stops at the first usable share tag, so meta tags after it post nothing.
                    return;
                } else {
                    EventBus.getDefault().post(new ShareIcon());
                }
            } else {
                //此处若无分享信息  则将分享按钮置灰
                EventBus.getDefault().post(new ShareIcon());
            }
        }
    }

    //添加微店的图片查看功能
    @JavascriptInterface
    public void getImagesArray(String jsondata) {
        // The JSON string is forwarded unparsed, and the subscriber of the event interprets it;
        // with EventBus's default mode, subscribers run on this bridge call's thread, not the UI
        // thread.
        EventBus.getDefault().post(new ShowImageEvent(jsondata));
    }

    //微店的继续支付功能
    @JavascriptInterface
    public void getPayInfo(String jsondata) {
        EventBus.getDefault().post(new ShowPayEvent(jsondata));
    }

    //微店分享功能    分享的信息
    @JavascriptInterface
    public void shopShareParameter(String jsondata) {
        EventBus.getDefault().post(new ShareEvent(jsondata));
    }

    // 在微店前端商城购买商品的时候  点击跳转到其他的新闻链接中去
    @JavascriptInterface
    public void shopToOthersH5(String url, String title) {
        // The ADTabFragment is built at call time and handed over ready to show.
        EventBus.getDefault().post(new StartBrotherEvent(ADTabFragment.newInstance(url, title)));
    }

    //微店前端未登录的时候 跳转到登录
    @JavascriptInterface
    public void login() {
        EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));

    }

    //微店前端传递重定向地址 并跳转到登录
    @JavascriptInterface
    public void sendSpecialAction(String json) {
        Log.e("TAG", "js call this function() :" + json);
        if (json != null || (!TextUtils.isEmpty(json))) {
            try {
                // Malformed JSON or a decoding failure is only logged and posts nothing; JSON
                // without a redirect key also posts nothing.
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("redirect")) {
                    String urlc = jsonObject.getString("redirect");
                    // The redirect value arrives URL-encoded; for example "a%2Fb" decodes to
                    // "a/b".
                    String url = URLDecoder.decode(urlc, "UTF-8");
                    Log.e("TAG", url);
                    // The URL is posted before the login event, so subscribers receive it first.
                    EventBus.getDefault().post(new ShopUrlEvent(url));
                    EventBus.getDefault().post(new StartBrotherEvent(new LoginFragment()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }


    @JavascriptInterface
    public void selectPictures() {
        EventBus.getDefault().post(new SelectPicEvent());
    }

    @JavascriptInterface
    public void startFullScreenPlay(final String url, String title, String videoID) {
        // Only the url and title go into the intent, under the keys "url" and "title".
        Intent mIntent = new Intent();
        mIntent.putExtra("title", title);
        mIntent.putExtra("url", url);
        mIntent.setClass(mContxt, PlayVideoActivity.class);
        // With NO_HISTORY, the player is dropped from the back stack once the user leaves it.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        mContxt.startActivity(mIntent);
    }

    //用于打开指定的URL
    @JavascriptInterface
    public void jumpToBuy(String url) {
        ShopFragment shopFragment = new ShopFragment();
        // The URL is passed in the fragment's arguments under the key "url" instead of through a
        // constructor.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        shopFragment.setArguments(bundle);
        EventBus.getDefault().post(new StartBrotherEvent(shopFragment));
    }


}
