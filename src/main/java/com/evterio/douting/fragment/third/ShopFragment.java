/*
 * Shows a shop web page in a WebView and links it to native sharing and WeChat payment. Each time
 * the fragment becomes visible, except right after a share, it asks the backend for a page URL. A
 * logged-in user's points are fetched first, so the request carries the user id and credits.
 * Otherwise it sends "not_login" and "0". The target page comes from the "url" argument, a later
 * ShopUrlEvent, or OnairApi.GOODDEFAULTURL. EventBus events from the page's JavaScript bridge fill
 * the share data and the payment fields. The bus is registered in initView and unregistered in
 * onDestroyView.
 */
package com.evterio.douting.fragment.third;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.JavaScriptObject;
import com.evterio.douting.event.SendPayState;
import com.evterio.douting.event.ShareEvent;
import com.evterio.douting.event.ShopUrlEvent;
import com.evterio.douting.event.ShowPayEvent;
import com.evterio.douting.model.ShareIcon;
import com.evterio.douting.model.ShareMessageInfo;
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

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopFragment extends SupportFragment {

    /**
     * Redirect target passed to the backend. An empty value falls back to the default shop URL,
     * and ShopUrlEvent overwrites it for the next visible pass.
     */
    private String path = "";
    private LinearLayout rootview;
    private WebView webView;
    private ImageView share;
    private String url;
    private String title;
    private String picUrl;
    /**
     * Set after a share is launched, so the next onSupportVisible skips exactly one reload when
     * the user returns from the share app.
     */
    private boolean isSharing;
    /**
     * Share payload built by shareMessage or shareAction. The share listener reads it, so one of
     * those events must arrive before a share item is clicked.
     */
    private UMengShareUtil.ShareBean mInfo;
    /**
     * URL returned by queryUrl. Its host decides which links shouldOverrideUrlLoading keeps inside
     * the WebView.
     */
    private String WebURL = "";
    /**
     * Credits sent with queryUrl, kept as a string. It keeps its last value when a points query
     * fails or returns a nonzero code.
     */
    private String jifen = "0";
    /**
     * Sent as the Referer header on every navigation kept inside the WebView.
     */
    private String realm = "https://activity.m.duiba.com.cn";

    //微信支付
    private String noncestrValue = "";
    /**
     * WeChat payment fields, filled together by ShowPayEvent and read by payMoneyByWexin; orderid
     * is also used later by SendPayState.
     */
    private String orderValue = "";
    private String packageValue = "";
    private String partneridValue = "";
    private String prepayidValue = "";
    private String signValue = "";
    private String timestampValue = "";
    private String orderid = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shop, container, false);
        Bundle bundle = getArguments();
        // A missing "url" key yields null here, which jumpLogic's TextUtils.isEmpty check treats
        // the same as empty.
        path = bundle == null ? "" : bundle.getString("url");
        // initView must run before initListener, because it assigns the share view that
        // initListener attaches to.
        initView(rootView);
        initListener();
        return rootView;
    }

    private void initListener() {
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharePopWindow mSharePopWindow = new SharePopWindow();
                mSharePopWindow.show(_mActivity,webView,listener);
            }
        });
    }
    /**
     * Maps a popup position to a platform: 0 is Sina, 1 WeChat, 2 WeChat Moments, and any other
     * value is QQ, so position 3 or 7 both share to QQ.
     */
    OnItemClickListener listener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position, View v, RecyclerView.ViewHolder holder) {

            SHARE_MEDIA platform = SHARE_MEDIA.SINA;
            if (position == 0) {
                platform = SHARE_MEDIA.SINA;
            } else if (position == 1) {
                platform = SHARE_MEDIA.WEIXIN;
            } else if (position == 2) {
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
            } else {
                platform = SHARE_MEDIA.QQ;
            }
            mInfo.setPlatform(platform);
            mInfo.setShop(true);
            UMengShareUtil shareUtils = new UMengShareUtil();
            shareUtils.share(_mActivity, mInfo);
            // Makes the next onSupportVisible skip its reload, so the page the user shared from
            // stays open after the share app returns.
            isSharing = true;
        }
    };

    private void initView(View rootView) {
        webView = (WebView)rootView.findViewById(R.id.webview);
        share = (ImageView) rootView.findViewById(R.id.share_right);
        rootview = (LinearLayout) rootView.findViewById(R.id.rootview);
        // Registration happens each time a view is created, and onDestroyView undoes it, so
        // subscribers only fire while the view exists.
        EventBus.getDefault().register(this);//注册EventBus
        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backOff();
            }
        });

        initWebView();
    }
    @Override
    public boolean onBackPressedSupport() {
        // Walks back through the WebView history first. The exit dialog appears only when there is
        // no history, and returning true always consumes the back press.
        if ( webView!= null && webView.canGoBack()) {
            webView.goBack();
        }else{
            backOff();
        }
        return true;
    }
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        jumpLogic();
    }
    /**
     * Example: a logged-in user with an empty path goes through queryFansMoneyById, which ends in
     * queryUrl(true, GOODDEFAULTURL, jifen). A guest with a path calls queryUrl(false, path, "0")
     * directly.
     */
    private void jumpLogic() {
        if (isSharing) {
            isSharing = false;
        }else{

            // Hides the share icon until the newly loaded page sends a ShareMessageInfo event.
            share.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(path) && path != null) {
                if (TextUtil.isEmpty(Preferences.getUserId())) {
                    queryUrl(false,path,"0");
                }else{
                    queryFansMoneyById();
                }
            }else{
                if (TextUtil.isEmpty(Preferences.getUserId())) {
                    queryUrl(false,OnairApi.GOODDEFAULTURL,"0");
                }else{
                    queryFansMoneyById();
                }
            }
        }
    }
    /**
     * Builds the JSON body, with uid as the stored user id when islogin is true or "not_login"
     * otherwise. Only a response code of 0 stores data as WebURL and loads it. Other codes and
     * parse errors change nothing, and a failure is only logged.
     */
    private void queryUrl(final boolean islogin,String redirectUrl,String credits) {
        JSONObject params = new JSONObject();
        try {
            params.put("companyId", OnairApi.COMPANYID);
            params.put("redirect", redirectUrl);
            if (islogin) {
                params.put("uid", Preferences.getUserId());
            }else{
                params.put("uid", "not_login");
            }
            params.put("credits", credits);
            params.put("os","android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkService service = new NetworkService();
        service.setRequestForJson(0, params.toString(), OnairApi.queryWebUrl(), CacheMode.ONLY_REQUEST_NETWORK, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {

                if (response != null) {
                    Log.e("queryUrl", response.get());

                    String result = response.get();
                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.getInt("code");
                        if (code == 0) {
                            WebURL = object.getString("data");
                            // post queues the load on the WebView's UI thread, because this
                            // callback comes from the network layer.
                            ShopFragment.this.webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl(WebURL);
                                }
                            });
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
    public void onResume() {
        // The cast requires the fragment to be hosted by MainActivity; any other host throws
        // ClassCastException.
        if (((MainActivity)getActivity()).dragLayout != null) {
            ((MainActivity)getActivity()).dragLayout.setVisibility(View.VISIBLE);
        }

        super.onResume();
    }

    /**
     * Default thread mode, so it runs on the posting thread. It only records the path; the page
     * changes at the next jumpLogic.
     */
    @Subscribe
    public void receiveShopPath(ShopUrlEvent event){
        Log.e("shop", event.url);
        path = event.url;
    }
    /**
     * Asks for confirmation before leaving; only the positive button pops the fragment.
     */
    private void backOff(){
        AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(_mActivity);
        dialogBuilder.setTitle("温馨提示：");
        dialogBuilder.setIcon(null);
        dialogBuilder.setMessage("确认退出逗精柜商城吗？");
        dialogBuilder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pop();
            }
        });

        AlertDialog dialog = dialogBuilder.show();
        // AlertDialog creates its buttons only once shown, so the recoloring has to follow show().
        Button buttonPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        Button buttonNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        buttonPositive.setTextColor(_mActivity.getResources().getColor(R.color.black));
        buttonNegative.setTextColor(_mActivity.getResources().getColor(R.color.black));
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);//反注册EventBus
    }

    /**
     * Receives share data sent by the page, shows the share icon, and builds mInfo with a fixed
     * description.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareMessage(ShareMessageInfo messageInfo) {//定义处理接收的方法
        share.setVisibility(View.VISIBLE);
        UMengShareUtil shareUtils = new UMengShareUtil();
        mInfo = shareUtils.new ShareBean();
        mInfo.setDescription("点击围观～".trim());
        mInfo.setTitle(messageInfo.getDes());
        mInfo.setUrl(messageInfo.getUrl());
        mInfo.setThumbnail(messageInfo.getPicUrl());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareMessage(ShareIcon shareIcon) {
        share.setVisibility(View.GONE);
    }

    /**
     * Whatever the outcome, both callbacks end in queryUrl with islogin true. Example:
     * {"code":0,"data":{"money":120}} sets jifen to "120". A non-object data value or money 0 sets
     * it to "0".
     */
    public void queryFansMoneyById() {

        FansMoneyUtil.queryIntegralByFansId(new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e("queryIntegralByFansId", response.get());
                try {
                    JSONObject object = new JSONObject(response.get());
                    int code = object.getInt("code");
                    if (code == 0) {
                        if (object.has("data")) {
                            if (!(object.get("data") instanceof JSONObject)) {
                                jifen = "0";
                            }else{
                                JSONObject objectJifen = object.getJSONObject("data");
                                // getInt throws when money is missing or not numeric. The catch
                                // then leaves jifen unchanged, and the URL query still runs below.
                                String money = "" + objectJifen.getInt("money");
                                if (TextUtils.isEmpty(money) || "0".equals(money)) {
                                    jifen = "0";
                                }else{
                                    jifen = money;
                                }

                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(path) && path != null) {
                    queryUrl(true,path,jifen);
                }else{
                    queryUrl(true,OnairApi.GOODDEFAULTURL,jifen);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // On failure the previous jifen value is sent, which is "0" if no query has
                // succeeded yet.
                if (!TextUtils.isEmpty(path) && path != null) {
                    queryUrl(true,path,jifen);
                }else{
                    queryUrl(true,OnairApi.GOODDEFAULTURL,jifen);
                }
            }
        });

    }

    private void initWebView() {
        Log.d("ThirdTabFragment", "WebURL"+WebURL);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                Log.d("URL",url);
                // WeChat pay and Alipay scheme links, and any link whose host differs from
                // WebURL's host, go to the system as ACTION_VIEW. Example: with WebURL on host
                // a.com, a link to b.com opens outside the app. Returning true even when no app
                // handles it stops the WebView from loading the link.
                if (url.startsWith("weixin://wap/pay?")||url.contains("alipays://platformapi")
                        ||!TextUtils.equals(Uri.parse(url).getHost(),Uri.parse(WebURL).getHost())) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }else {
                    // Same-host links are reloaded manually so each request carries the Referer
                    // header.
                    Map<String,String> header = new HashMap(1);
                    header.put("Referer",realm);
                    view.loadUrl(url,header);
                    return true;
                }

            }
            @Override
            public void onPageFinished(WebView view, String url) {
                //通过js代码读取整个DOM
                webView.loadUrl("javascript:window.doutingApi.onHtml('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                super.onPageFinished(view, url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                URL urlObj = null;
                HttpURLConnection urlConn = null;
                try {
                    urlObj = new URL(request.getUrl().toString());
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    return super.shouldInterceptRequest(view, request);
                }
                try {
                    urlConn = (HttpURLConnection) urlObj.openConnection();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //设置HttpURLConnection流向,false(被请求),true(请求)
                urlConn.setDoInput(true);
                urlConn.setDoOutput(true);
                //设置请求不用缓存
                urlConn.setUseCaches(false);

                try {
                    //设置请求方法
                    urlConn.setRequestMethod("POST");
                } catch (ProtocolException e) {
                    e.printStackTrace();
                }


                Map<String, String> headerMap = request.getRequestHeaders();
                for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                    urlConn.setRequestProperty(entry.getKey(), entry.getValue());
                }
                return super.shouldInterceptRequest(view, request);
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        // setMixedContentMode exists only from API 21 on, which is why it sits behind the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Disables the WebView cache, so every load fetches fresh content.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // The name "doutingApi" must match the object the injected JavaScript in onPageFinished
        // and the page call.
        JavaScriptObject myJavaScriptInterface = new JavaScriptObject(_mActivity);
        //与js中的 ".doutingApi"对应
        webView.addJavascriptInterface(myJavaScriptInterface, "doutingApi");
        settings.setJavaScriptEnabled(true);
    }


    /**
     * Requires ShowPayEvent to have filled the fields first. The sign is taken as received in
     * signValue rather than computed here; stringSignTemp is only logged.
     */
    private void payMoneyByWexin() {
        IWXAPI msgApi = WXAPIFactory.createWXAPI(_mActivity, null);
        SortedMap<String, String> signParams = new TreeMap<>();

        signParams.put("appid", "YOUR_WECHAT_APP_ID");
        signParams.put("partnerid", partneridValue);
        signParams.put("prepayid", prepayidValue);
        signParams.put("package", packageValue);
        signParams.put("noncestr", noncestrValue);
        signParams.put("timestamp", timestampValue);
        String stringSignTemp = "appid="+"YOUR_WECHAT_APP_ID"
                +"&nonceStr="+noncestrValue
                +"&package="+packageValue
                +"&partnerId="+partneridValue
                +"&prepayId="+prepayidValue
                +"&timeStamp="+timestampValue;
        String sign = signValue;
        android.util.Log.e("FocusImageView", "stringSignTemp " + stringSignTemp);
        android.util.Log.e("FocusImageView", "sign " + sign);

        msgApi.registerApp("YOUR_WECHAT_APP_ID");
        PayReq request = new PayReq();
        request.appId = "YOUR_WECHAT_APP_ID";
        request.nonceStr = noncestrValue;
        request.packageValue = packageValue;
        request.partnerId = partneridValue;
        request.prepayId = prepayidValue;
        request.timeStamp = timestampValue;
        request.sign = signValue;
        // Hands the request to the WeChat app. The outcome arrives later as a SendPayState event.
        msgApi.sendReq(request);
    }

    /**
     * Fields are assigned in order, so a missing key throws partway through. Payment then does not
     * start, and the fields set before the error keep their new values.
     */
    @Subscribe
    public void  ShowPayEvent(ShowPayEvent event){
        try {
            JSONObject object = new JSONObject(event.data);
            Log.d("微信支付", object.toString());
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
    /**
     * Whatever the state, loads the wechat-pay route on OnairApi.GOODNAME with the orderid stored
     * by the last ShowPayEvent.
     */
    @Subscribe
    public void SendPayState(SendPayState event){
        if (event.state.equals("0")) {
            String url = OnairApi.GOODNAME + "/h5/#/wechat-pay?order=" + orderid + "&code=success  ";
            webView.loadUrl(url);
        }else{
            String url = OnairApi.GOODNAME + "/h5/#/wechat-pay?order=" + orderid + "&code=success  ";
            webView.loadUrl(url);
        }
    }

    /**
     * Builds mInfo from the page's JSON and opens the share popup anchored on the WebView. Empty
     * or absent content falls back to the default description. A missing title, url or imgUrl
     * aborts before the popup is shown.
     */
    @Subscribe
    public void shareAction(ShareEvent event) {
        String data = event.data;
        try {
            JSONObject object = new JSONObject(data);
            UMengShareUtil shareUtils = new UMengShareUtil();
            mInfo = shareUtils.new ShareBean();

            String description = "";
            if (!TextUtils.isEmpty(object.optString("content"))) {
                description = object.optString("content");
            }else{
                description = "点击围观～";
            }

            mInfo.setDescription(description.trim());
            mInfo.setTitle(object.getString("title"));
            mInfo.setUrl(object.getString("url"));
            mInfo.setThumbnail(object.getString("imgUrl"));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        SharePopWindow mSharePopWindow = new SharePopWindow();
        mSharePopWindow.show(_mActivity,webView,listener);
    }

    /**
     * Posts the access token and current time in milliseconds. It falls back to the cached
     * response if the network fails, and the returned code is only parsed.
     */
    public void fansShareTask() {
        String url = OnairApi.fansShareTask();
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestBody = object.toString();
        NetworkService service=new NetworkService();
        android.util.Log.e("fansShareTask", url);
        service.setRequestForJson(0, requestBody,  url, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                android.util.Log.e("fansShareTask", response.get());
                try {
                    new JSONObject(response.get()).getString("code");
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
