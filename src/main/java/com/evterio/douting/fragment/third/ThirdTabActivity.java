/*
 * Shows a shop web page in a WebView and connects it to native payment and sharing. On creation
 * the activity registers with EventBus; a logged-in user's points balance is fetched first, while
 * a user with no id asks the server for the page address directly, with uid "not_login" and
 * credits "0". The page calls back through the JavaScript object registered as doutingApi. The
 * ShowPayEvent, SendPayState and ShareEvent subscribers then store payment fields and send a
 * WeChat PayReq, reload a result page for the stored order, or fill mInfo and show the share
 * popup. Leaving, by the back key or the back view, goes through a confirmation dialog.
 */
package com.evterio.douting.fragment.third;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.evterio.douting.R;
import com.evterio.douting.activity.BaseActivity;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.JavaScriptObject;
import com.evterio.douting.event.SendPayState;
import com.evterio.douting.event.ShareEvent;
import com.evterio.douting.event.ShowPayEvent;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.utils.FansMoneyUtil;
import com.evterio.douting.utils.Preferences;
import com.evterio.douting.utils.UMengShareUtil;
import com.evterio.douting.view.SharePopWindow;
import com.evterio.douting.view.timeselector.Utils.TextUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class ThirdTabActivity extends BaseActivity {
    private WebView webView;
    /**
     * Holds the "url" intent extra, which is null when the extra is absent, so every caller falls
     * back to OnairApi.GOODDEFAULTURL when it is empty.
     */
    private String path = "";
    /**
     * Page address last received or built; shouldOverrideUrlLoading compares link hosts against
     * it, and it stays empty until queryUrl succeeds or initRes runs.
     */
    String WebURL = "";
    /**
     * Points balance sent as credits; it stays "0" unless the balance query returns a nonzero
     * money value.
     */
    String jifen = "0";

    /**
     * Filled together by ShowPayEvent and read by payMoneyByWexin; orderid is also read by
     * SendPayState to build the result page address.
     */
    private String noncestrValue = "";
    private String packageValue = "";
    private String partneridValue = "";
    private String prepayidValue = "";
    private String signValue = "";
    private String timestampValue = "";
    private String orderid = "";

    /**
     * Created by shareAction before the popup opens; the popup listener reads it, so an item click
     * needs an earlier share event to have set it.
     */
    private UMengShareUtil.ShareBean mInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tab_third);
        // Paired with unregister in onDestroy so the subscribers below only receive events while
        // the activity exists.
        EventBus.getDefault().register(this);
        path = getIntent().getStringExtra("url");
        // The extra url is used when non-empty, otherwise the default page. For a logged-in user,
        // queryFansMoneyById calls queryUrl itself once the balance is known.
        if (!TextUtils.isEmpty(path) && path !=null) {
            if(TextUtil.isEmpty(Preferences.getUserId()))
                queryUrl(false, path, "0");
            else
                queryFansMoneyById();
        }else {
            if(TextUtil.isEmpty(Preferences.getUserId()))
                queryUrl(false, OnairApi.GOODDEFAULTURL, "0");
            else
                queryFansMoneyById();
        }

        // The queries started above only touch webView inside their network callbacks.
        webView = findViewById(R.id.webview);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backOff();
            }
        });
        initWebView();
    }

    /**
     * Posts companyId, redirect, uid, credits and os as JSON to OnairApi.queryWebUrl(). Only a
     * reply with code 0 stores its data string in WebURL and loads it; any other code, unparsable
     * JSON or a failed request is just logged, and the WebView stays empty.
     */
    private void queryUrl(boolean isLogin, String redirect, String jifen) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("companyId", OnairApi.COMPANYID);
            jsonObject.put("redirect", redirect);
            if (isLogin)
                jsonObject.put("uid", Preferences.getUserId());
            else {
                jsonObject.put("uid", "not_login");
            }
            jsonObject.put("credits", jifen);
            jsonObject.put("os", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        String url = OnairApi.queryWebUrl();
        NetworkService service = new NetworkService();
        service.setRequestForJson(0, json, url, CacheMode.ONLY_REQUEST_NETWORK, new HttpListener<String>() {

            @Override
            public void onSucceed(int what, Response<String> response) {
                // A null response is ignored, so nothing is loaded.
                if (response != null) {
                    Log.e("queryUrl", response.get());
                    String result = response.get();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int code = jsonObject.getInt("code");
                        if (code == 0) {
                            WebURL = jsonObject.getString("data");
                            webView.loadUrl(WebURL);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                Log.e("queryUrl", "获取逗精柜url失败");
            }
        });
    }

    @Override
    public void onBackPressedSupport() {
        // The back key reuses the same confirmation dialog as the back view, so finish() only runs
        // from the dialog's positive button.
        backOff();
    }

    private void backOff() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("温馨提示：");
        alertDialog.setIcon(null);
        alertDialog.setMessage("确认退出逗精柜商城吗？");
        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialog.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        // getButton only returns the buttons once the dialog has been shown, so the recoloring has
        // to come after show().
        AlertDialog dialog = alertDialog.show();
        Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnPositive.setTextColor(getResources().getColor(R.color.black));
        btnNegative.setTextColor(getResources().getColor(R.color.black));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reads data.money as an int and turns it into a string. For example, money 120 sets jifen to
     * "120" and then sends credits "120", while 0 leaves jifen unchanged. Success and failure both
     * end in queryUrl(true, ...), so the page is requested even when the balance lookup fails.
     */
    public void queryFansMoneyById() {

        FansMoneyUtil.queryIntegralByFansId(new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                Log.e("queryIntegralByFansId", result);
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    if (code == 0) {
                        String integral = object.getJSONObject("data").getInt("money") + "";
                        if (!TextUtils.isEmpty(integral) && !"0".equals(integral)) {
                            jifen = integral;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try/catch, so an unparsable reply still requests the page with
                // whatever jifen holds.
                if (!TextUtils.isEmpty(path) && path !=null) {
                    queryUrl(true, path, jifen);
                } else {
                    queryUrl(true, OnairApi.GOODDEFAULTURL, jifen);
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Same fallback as the success branch, written as a ternary; jifen keeps its
                // earlier value.
                queryUrl(true, TextUtils.isEmpty(path) ? OnairApi.GOODDEFAULTURL : path, jifen);
            }
        });
    }

    private void initWebView() {
        Log.d("ThirdTabFragment", "WebURL" + WebURL);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("URL", url);
                // Links with the alipays scheme, or whose host differs from WebURL's host, go to
                // an external app through ACTION_VIEW; links on the same host load in place. While
                // WebURL is empty its host is null, so any link with a host opens externally.
                // Returning true in both branches means the WebView never navigates on its own.
                if (url.contains("alipays://platformapi") || !TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(WebURL).getHost())) {
                    Intent data = new
                            Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(data);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else
                    view.loadUrl(url);
                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        // Page scripts reach the native side under the name doutingApi; the bridge object gets
        // this activity.
        webView.addJavascriptInterface(new JavaScriptObject(this), "doutingApi");
        webSettings.setJavaScriptEnabled(true);
    }


    /**
     * Builds a PayReq from the fields stored by ShowPayEvent. The request carries signValue
     * exactly as received, and string1 only feeds the log line.
     */
    private void payMoneyByWexin() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        SortedMap<String, Object> parameters = new TreeMap<String, Object>();

        parameters.put("appid", "YOUR_WECHAT_APP_ID");
        parameters.put("partnerid", partneridValue);
        parameters.put("prepayid", prepayidValue);
        parameters.put("package", packageValue);
        parameters.put("noncestr", noncestrValue);
        parameters.put("timestamp", timestampValue);

        String string1 = "appid=" + "YOUR_WECHAT_APP_ID" + "&nonceStr=" + noncestrValue + "&package=" + packageValue + "&partnerId=" + partneridValue + "&prepayId=" + prepayidValue
                + "&timeStamp=" + timestampValue;
        String stringSignTemp = string1 + "&key=YOUR_WECHAT_API_KEY";
        String sign = signValue;
        // the key part of the sign string is kept out of the log
        android.util.Log.e("FocusImageView", "stringSignTemp " + string1);
        android.util.Log.e("FocusImageView", "sign " + sign);

        // Registers the app id with the WeChat API before sendReq.
        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.nonceStr = noncestrValue;
        request.packageValue = packageValue;
        request.partnerId = partneridValue;
        request.prepayId = prepayidValue;
        request.timeStamp = timestampValue;
        request.sign = signValue;
        msgApi.sendReq(request);
    }

    /**
     * Appends user and app parameters to path, starting with "&" when path already has a query and
     * with "?" otherwise. For example, ".../shop?id=3" becomes ".../shop?id=3&userName=...", while
     * ".../shop" becomes ".../shop?userName=...". It then posts a signup request and loads WebURL
     * on success or failure alike.
     */
    public void initRes() {

        if (path.contains("?")) {
            WebURL = path +
                    "&userName=" + Preferences.getPhone() +
                    "&uname=" + Preferences.getNickName() +
                    "&integral=" + jifen +
                    "&companyId=" + OnairApi.COMPANYID +
                    "&userId=" + Preferences.getUserId() +
                    "&appCode=" + OnairApi.APPCODE +
                    "&tokenDt=" + OnairApi.accessToken +
                    "&headImg=" + Preferences.getHeadpic() +
                    "&os=android";
        } else {
            WebURL = path +
                    "?userName=" + Preferences.getPhone() +
                    "&uname=" + Preferences.getNickName() +
                    "&integral=" + jifen +
                    "&companyId=" + OnairApi.COMPANYID +
                    "&userId=" + Preferences.getUserId() +
                    "&appCode=" + OnairApi.APPCODE +
                    "&tokenDt=" + OnairApi.accessToken +
                    "&headImg=" + Preferences.getHeadpic() +
                    "&os=android";
        }

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("username", Preferences.getPhone());
            // A fresh random UUID is generated on each call, and the email is derived from the
            // phone number.
            jsonObject.put("password", UUID.randomUUID().toString());
            jsonObject.put("email", Preferences.getPhone() + "@qq.com");
            jsonObject.put("mobile", Preferences.getPhone());
            JSONObject object = new JSONObject();
            object.put("appCode", OnairApi.APPCODE);
            object.put("companyId", OnairApi.COMPANYID);
            object.put("token", OnairApi.accessToken);
            object.put("userId", Preferences.getUserId());
            jsonObject.put("userMessage", object);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String json = jsonObject.toString();

        NetworkService service = new NetworkService();
        String url = "https://shopapi.example/v2/ecapi.auth.default.signup";
        service.setRequestForJson(0, json, url, CacheMode.ONLY_REQUEST_NETWORK, new HttpListener<String>() {

            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.d("ThirdTabFragment", "返回结果" + response.get().toString() + "");
                webView.loadUrl(WebURL);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                webView.loadUrl(WebURL);
            }
        });
    }

    @Subscribe
    public void ShowPayEvent(ShowPayEvent Event) {
        try {
            JSONObject object = new JSONObject(Event.data);
            Log.d("微信支付", object.toString() + "");
            noncestrValue = object.getString("noncestr");
            packageValue = object.getString("package");
            partneridValue = object.getString("partnerid");
            prepayidValue = object.getString("prepayid");
            signValue = object.getString("sign");
            timestampValue = object.getString("timestamp");
            orderid = object.getString("order");

            payMoneyByWexin();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void SendPayState(SendPayState state) {
        if (state.state.equals("0")) {
            String url = OnairApi.GOODNAME + "/h5/#/wechat-pay?order=" + orderid + "&code=success  ";
            webView.loadUrl(url);
        } else {
            String url = OnairApi.GOODNAME + "/h5/#/wechat-pay?order=" + orderid + "&code=success  ";
            webView.loadUrl(url);
        }
    }


    @Subscribe
    public void shareAction(ShareEvent shareEvent) {
        String data = shareEvent.data;
        try {
            JSONObject object = new JSONObject(data);
            UMengShareUtil shareUtil = new UMengShareUtil();
            mInfo = shareUtil.new ShareBean();
            String content = "点击围观～";
            if (!TextUtils.isEmpty(object.optString("content")))
                content = object.optString("content");
            mInfo.setDescription(content.trim());
            mInfo.setTitle(object.getString("title"));
            mInfo.setUrl(object.getString("url"));
            mInfo.setThumbnail(object.getString("imgUrl"));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        SharePopWindow sharePopWindow = new SharePopWindow();
        // The popup is anchored on the WebView, and the chosen item goes to listener.
        sharePopWindow.show(this, webView, listener);
    }


    OnItemClickListener listener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
            // Position 0 maps to SINA, 1 to WEIXIN, 2 to WEIXIN_CIRCLE, and 3 or any other
            // position to QQ.
            SHARE_MEDIA share_media = SHARE_MEDIA.QQ;
            if (position == 0)
                share_media = SHARE_MEDIA.SINA;
            else if (position == 1)
                share_media = SHARE_MEDIA.WEIXIN;
            else if (position == 2)
                share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
            else if (position == 3)
                share_media = SHARE_MEDIA.QQ;
            mInfo.setPlatform(share_media);
            UMengShareUtil util = new UMengShareUtil();
            util.share(ThirdTabActivity.this, mInfo);
            // Reported as soon as the share call is made, not after a share result comes back.
            fansShareTask();
        }
    };

    /**
     * 分享H5页完成
     */
    public void fansShareTask() {
        // Posts the access token and the current time in milliseconds. The cache mode reads cached
        // data when the network request fails, and the parsed reply code is not acted on beyond
        // logging.
        String url = OnairApi.fansShareTask();
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String paramStr = object.toString();
        NetworkService service = new NetworkService();
        android.util.Log.e("fansShareTask", url);
        service.setRequestForJson(0, paramStr, url, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                android.util.Log.e("fansShareTask", response.get());
                String result = response.get();
                String code = "";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    code = jsonObject.getString("code");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        });
    }

}
