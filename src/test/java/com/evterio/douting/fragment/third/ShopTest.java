/*
 * Robolectric tests cover the shop's web screen, ShopFragment and ThirdTabActivity, against the
 * shop pages the backend serves. No page script runs here, so a test reads a page with fetch, gets
 * the doutingApi object registered on the WebView with bridge, and calls its methods as the page's
 * script would. The WebViewClient's link handling and the browser history are driven through the
 * WebView's Robolectric shadow. Each test calls start first, because goods is built from
 * OnairApi.GOODNAME only after the app is up; page then waits for the shop to load a given
 * address, and tapInFeed walks the home feed to the row it needs.
 */
package com.evterio.douting.fragment.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.evterio.douting.view.ShareTest.find;
import static com.evterio.douting.view.ShareTest.layOut;
import static com.evterio.douting.view.ShareTest.shares;
import static com.evterio.douting.view.ShareTest.tapShareRow;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evterio.douting.AppTests;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.activity.PlayVideoActivity;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.JavaScriptObject;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.MainFragment;
import com.evterio.douting.fragment.first.ADTabFragment;
import com.evterio.douting.fragment.fourth.LoginFragment;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.host.Store;
import com.evterio.douting.wxapi.WXPayEntryActivity;
import com.lzy.ninegrid.preview.ImagePreviewActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.Scanner;

/**
 * The shop (逗精柜) against the backend stand-in's plain shop pages. Under the host a page's script
 * does not run: the test reads the page as a browser would and calls the doutingApi bridge as the
 * page's script does.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /** A goods page of the shop (OnairApi reads the server's address once the host started it). */
    private String goods;

    /**
     * Builds goods only after AppHost.start returns; every test calls this before goods is used.
     */
    private MainActivity start() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        goods = OnairApi.GOODNAME + "/goods/801.html";
        return main;
    }

    @Test
    public void feedMoreLinkOpensTheStartPageAndBackAsksBeforeLeaving() throws Exception {
        MainActivity main = start();
        // 掌柜·推荐's 更多精品 opens the shop without arguments
        tapInFeed(main, "更多精品");
        ShopFragment shop = (ShopFragment) main.getTopFragment();
        // A guest's address carries uid=not_login and credits=0.
        WebView web = page(shop, OnairApi.GOODDEFAULTURL + "?uid=not_login&credits=0");
        String html = fetch(OnairApi.GOODDEFAULTURL + "?uid=not_login&credits=0");
        // The same address fetched directly must be the guest's version of the start page.
        assertTrue(html.contains("未登录") && html.contains("逗听定制耳机"));
        View share = shop.getView().findViewById(R.id.share_right);
        assertEquals(View.GONE, share.getVisibility());
        // Only the text between <head> and </head>, without the closing tag, is handed to onHtml;
        // if either tag were missing, indexOf gives -1 and substring throws.
        bridge(web).onHtml(html.substring(html.indexOf("<head>"), html.indexOf("</head>")));
        AppHost.idle();
        // The shop's share button appears only after the page's head has gone through onHtml.
        assertEquals(View.VISIBLE, share.getVisibility());

        // a goods link opens in the page; back goes back in the page first
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, goods);
        assertEquals(goods, shadowOf(web).getLastLoadedUrl());
        // a link to another site opens outside the app, away from the page's bridge
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/");
        // The outside link does not change the loaded page; it is started as an activity with that
        // link as its data.
        assertEquals(goods, shadowOf(web).getLastLoadedUrl());
        assertEquals("https://example.org/", shadowOf(main).getNextStartedActivity().getDataString());
        // Two history entries let the WebView go back, so the first back press goes back in the
        // page.
        shadowOf(web).pushEntryToHistory(OnairApi.GOODDEFAULTURL); // the history the browser keeps
        shadowOf(web).pushEntryToHistory(goods);
        main.onBackPressed();
        // One goBack and no dialog: the app stays in the shop.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

        // on the start page back asks: 取消 stays, 退出 leaves
        shadowOf(web).setCanGoBack(false);
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出逗精柜商城吗？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.idle();
        assertTrue(main.getTopFragment() == shop);
        // The shop's own back button brings up the same question; its positive button pops back to
        // MainFragment.
        shop.getView().findViewById(R.id.back).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(main.getTopFragment() instanceof MainFragment);
    }

    @Test
    public void loginRedirectReopensTheGoodsPageWithTheUsersCredits() throws Exception {
        MainActivity main = start();
        Store store = BackendServer.get();
        synchronized (store) {
            // User 402 gets 35 credits in the Store so the shop's address after login must carry
            // them.
            store.user("402").put("integral", 35);
        }
        tapInFeed(main, "逗听定制耳机");
        ShopFragment shop = (ShopFragment) main.getTopFragment();
        WebView web = page(shop, goods + "?uid=not_login&credits=0");
        // 立即购买 of a guest: the page hands its address to the app, which asks to log in
        bridge(web).sendSpecialAction("{\"redirect\":\"" + URLEncoder.encode(shadowOf(web).getLastLoadedUrl(), "UTF-8") + "\"}");
        AppHost.idle();
        View login = main.getTopFragment().getView();
        ((EditText) login.findViewById(R.id.user_name)).setText("13800000402");
        ((EditText) login.findViewById(R.id.user_password)).setText("douting402");
        login.findViewById(R.id.login).performClick();
        // After the login the shop is on top again, and it reloads the same goods page with
        // uid=402 and credits=35.
        AppHost.waitFor(10000, () -> main.getTopFragment() == shop);
        page(shop, goods + "?uid=402&credits=35");
        // The page served for that address shows the user's credits.
        assertTrue(fetch(goods + "?uid=402&credits=35").contains("我的积分：35"));
    }

    @Test
    public void weChatPayFromTheGoodsPageIsAnsweredUnpaid() throws Exception {
        MainActivity main = start();
        AppTests.login(main, "13800000401", "douting401");
        tapInFeed(main, "逗听定制耳机");
        ShopFragment shop = (ShopFragment) main.getTopFragment();
        WebView web = page(shop, goods + "?uid=401&credits=0");
        // 立即购买: the page makes the order and hands its WeChat pay parameters to the app
        JSONObject pay = new JSONObject(fetch(OnairApi.GOODNAME + "/pay?goods=801&uid=401")).getJSONObject("data");
        bridge(web).getPayInfo(pay.toString());
        AppHost.idle();
        // WeChat is not installed: no pay request leaves, and the order stays unpaid
        String order = pay.getString("order");
        Store store = BackendServer.get();
        synchronized (store) {
            // The order is still unpaid, since no pay request left the app.
            assertEquals("unpaid", store.find("shopOrders", "order", order).getString("state"));
        }

        // WeChat's answer reaches WXPayEntryActivity: not paid
        PayResp resp = new PayResp();
        // ERR_COMM answers the pay as failed; prepayId ties the answer to the order made above.
        resp.errCode = BaseResp.ErrCode.ERR_COMM;
        resp.prepayId = pay.getString("prepayid");
        // Builds WXPayEntryActivity from the intent WeChat would send, and runs it through setup.
        ActivityController<WXPayEntryActivity> result = Robolectric.buildActivity(WXPayEntryActivity.class, weChatAnswer(resp)).setup();
        assertEquals("充值遇到错误", ((TextView) result.get().findViewById(R.id.jieguo)).getText().toString());
        // The result screen shows the error and finishes itself.
        assertTrue(result.get().isFinishing());
        // the shop shows its pay result page, which asks the order's state: unpaid
        assertEquals(OnairApi.GOODNAME + "/h5/#/wechat-pay?order=" + order + "&code=success  ", shadowOf(web).getLastLoadedUrl());
        // The order endpoint still reports unpaid.
        assertEquals("unpaid", new JSONObject(fetch(OnairApi.GOODNAME + "/order?order=" + order)).getJSONObject("data").getString("state"));
    }

    @Test
    public void bridgeCallsOpenWhatThePageAsks() throws Exception {
        MainActivity main = start();
        tapInFeed(main, "更多精品");
        ShopFragment shop = (ShopFragment) main.getTopFragment();
        JavaScriptObject bridge = bridge(page(shop, OnairApi.GOODDEFAULTURL + "?uid=not_login&credits=0"));
        // The bridge tells the page it runs inside the app.
        assertTrue(bridge.isAppInner());

        // The help page is opened in ADTabFragment with the given title.
        bridge.shopToOthersH5(OnairApi.PUBLIC + "files/help.html", "活动详情");
        AppHost.idle();
        assertTrue(main.getTopFragment() instanceof ADTabFragment);
        assertTrue(AppHost.visibleTexts(main.getTopFragment().getView()).contains("活动详情"));
        WebView help = main.getTopFragment().getView().findViewById(R.id.webview);
        // An outside link inside that help page leaves the app, and the help page stays loaded.
        shadowOf(help).getWebViewClient().shouldOverrideUrlLoading(help, "https://example.org/");
        assertEquals("https://example.org/", shadowOf(main).getNextStartedActivity().getDataString());
        assertEquals(OnairApi.PUBLIC + "files/help.html", shadowOf(help).getLastLoadedUrl());
        main.onBackPressed();
        AppHost.idle();

        // The bridge's login call opens LoginFragment; back closes it again.
        bridge.login();
        AppHost.idle();
        assertTrue(main.getTopFragment() instanceof LoginFragment);
        main.onBackPressed();
        AppHost.idle();

        bridge.startFullScreenPlay(OnairApi.PUBLIC + "files/media/v1.mp4", "逗秀", "9");
        Intent play = AppHost.started(main, PlayVideoActivity.class);
        assertEquals("逗秀", play.getStringExtra("title"));
        // FLAG_ACTIVITY_NO_HISTORY is set on the full-screen player's intent.
        assertTrue((play.getFlags() & Intent.FLAG_ACTIVITY_NO_HISTORY) != 0);

        // jumpToBuy opens a second ShopFragment on top, which loads the goods page as a guest.
        bridge.jumpToBuy(goods);
        AppHost.idle();
        assertTrue(main.getTopFragment() != shop);
        page((ShopFragment) main.getTopFragment(), goods + "?uid=not_login&credits=0");
    }

    @Test
    public void imagesOfThePageOpenThePreviewAtTheTappedOne() throws Exception {
        MainActivity main = start();
        tapInFeed(main, "逗听定制耳机");
        WebView web = page((ShopFragment) main.getTopFragment(), goods + "?uid=not_login&credits=0");
        String img = OnairApi.PUBLIC + "files/media/g80";
        // currImg is the second entry of the three images.
        bridge(web).getImagesArray("{\"img\":[\"" + img + "1.png\",\"" + img + "2.png\",\"" + img + "3.png\"],\"currImg\":\"" + img + "2.png\"}");
        Intent preview = AppHost.started(main, ImagePreviewActivity.class);
        // The preview starts at index 1, the zero-based position of currImg.
        assertEquals(1, preview.getIntExtra("CURRENT_ITEM", -1));
        View shown = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get().getWindow().getDecorView();
        // The preview shows "2/3": the one-based position over the number of images.
        assertTrue(AppHost.visibleTexts(shown).contains("2/3"));
    }

    @Test
    public void sharesReachUmengWhichHasNoAppAndTheShareTaskIsReported() throws Exception {
        MainActivity main = start();
        AppTests.login(main, "13800000403", "douting403");
        // a page's share: MainActivity's sheet; the share fails and the share task is reported
        EventBus.getDefault().post(new StartBrotherEvent(ADTabFragment.newInstance(OnairApi.PUBLIC + "files/help.html", "活动")));
        AppHost.idle();
        JavaScriptObject bridge = bridge((WebView) main.getTopFragment().getView().findViewById(R.id.webview));
        // The page's share parameters, with empty content and image.
        bridge.shopShareParameter("{\"title\":\"逗听活动\",\"url\":\"" + OnairApi.PUBLIC + "shareWeb/1\",\"content\":\"\",\"imgUrl\":\"\"}");
        AppHost.idle();
        // the shop tab (MainFragment's page 2) takes the page's ShareEvent too: its sheet lies over the app's
        tapShareRow("微信好友");
        // The first tap answers the sheet on top and the second the sheet under it; only the
        // second is counted.
        tapShareRow("微信好友");
        // shares("403") reaching 1 is the share task reported for user 403.
        AppHost.waitFor(10000, () -> shares("403") == 1);
        assertEquals("分享失败：没有安装微信客户端", ShadowToast.getTextOfLatestToast());

        // the shop's own share button: the shop's sheet, which does not report the task
        main.onBackPressed();
        tapInFeed(main, "更多精品");
        ShopFragment shop = (ShopFragment) main.getTopFragment();
        String url = OnairApi.GOODDEFAULTURL + "?uid=403&credits=0";
        String html = fetch(url);
        bridge(page(shop, url)).onHtml(html.substring(html.indexOf("<head>"), html.indexOf("</head>")));
        AppHost.idle();
        shop.getView().findViewById(R.id.share_right).performClick();
        tapShareRow("QQ好友");
        // A fixed wait of 500, since no count changes here to wait on.
        AppHost.idle(500);
        assertEquals("分享失败：没有安装QQ客户端", ShadowToast.getTextOfLatestToast());
        // Still 1: the shop's own sheet added no report.
        assertEquals(1, shares("403"));
    }

    @Test
    public void thirdTabActivityLoadsTheShopSharesAndAsksBeforeLeaving() throws Exception {
        MainActivity main = start();
        AppTests.login(main, "13800000404", "douting404");
        // ThirdTabActivity gets the goods page as its "url" extra.
        Intent intent = new Intent(main, ThirdTabActivity.class).putExtra("url", goods);
        ThirdTabActivity third = Robolectric.buildActivity(ThirdTabActivity.class, intent).setup().get();
        final WebView web = third.findViewById(R.id.webview);
        // a user with no credits gets the page too
        AppHost.waitFor(10000, () -> (goods + "?uid=404&credits=0").equals(shadowOf(web).getLastLoadedUrl()));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/");
        // The outside link leaves the activity as in the shop fragment.
        assertEquals("https://example.org/", shadowOf(third).getNextStartedActivity().getDataString());

        bridge(web).shopShareParameter("{\"title\":\"逗听定制耳机\",\"url\":\"" + goods + "\",\"content\":\"好物\",\"imgUrl\":\"\"}");
        AppHost.idle();
        tapShareRow("微信朋友圈");
        // The share from ThirdTabActivity reports the task for user 404.
        AppHost.waitFor(10000, () -> shares("404") == 1);
        assertEquals("分享失败：没有安装微信客户端", ShadowToast.getTextOfLatestToast());

        third.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出逗精柜商城吗？", shadowOf(dialog).getMessage().toString());
        // The positive answer to the exit question finishes the activity.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(third.isFinishing());
    }

    // ---- as the user, the page and WeChat do it ----

    /** Scrolls the home feed to the row showing {@code text} and taps it (its row's link). */
    private static void tapInFeed(final MainActivity main, final String text) throws Exception {
        // One-element array, because the lambda cannot assign a local; the wait of 20000 keeps
        // searching the feed until a view is found.
        final View[] found = new View[1];
        AppHost.waitFor(20000, () -> (found[0] = feedText(main, text)) != null);
        View tap = found[0];
        // Climbs from the text to the nearest parent with a click listener, the row's own link.
        while (!tap.hasOnClickListeners()) {
            tap = (View) tap.getParent();
        }
        tap.performClick();
        AppHost.idle();
    }

    /**
     * Returns the first view with text found while scrolling each position of the feed's list into
     * view, or null if the list, its adapter or the text is missing.
     */
    private static View feedText(MainActivity main, String text) {
        RecyclerView list = main.findViewById(R.id.recy);
        // The list and adapter are checked again each turn, so a list not built yet just gives
        // null.
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            // The list is laid out after each scroll so find sees the rows now in view.
            View found = find(layOut(list), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The page the shop shows once queryWebUrl answered: waits until it is {@code url}. */
    private static WebView page(ShopFragment shop, final String url) throws Exception {
        // Holds the shop's WebView, which is checked for the loaded address below.
        final WebView web = shop.getView().findViewById(R.id.webview);
        try {
            // Waits for the address the shop loads.
            AppHost.waitFor(10000, () -> url.equals(shadowOf(web).getLastLoadedUrl()));
        } catch (AssertionError e) {
            // On a timeout, assertEquals fails again with the expected and last loaded address in
            // its message.
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
        }
        return web;
    }

    private static JavaScriptObject bridge(WebView web) {
        // The object registered under "doutingApi", the name the page's script calls.
        return (JavaScriptObject) shadowOf(web).getJavascriptInterface("doutingApi");
    }

    /** A page or reply of the shop's server, as the browser gets it. */
    private static String fetch(String url) throws Exception {
        // The "\A" delimiter matches only at the start of the input, so next() returns the whole
        // body; an empty body makes next() throw.
        try (Scanner in = new Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        }
    }

    /** The intent WeChat starts WXPayEntryActivity with to hand back a pay's result. */
    private static Intent weChatAnswer(PayResp resp) {
        // toBundle puts the pay answer's fields into the extras.
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp";
        // The checksum extra is computed over the same content, version and package values given
        // in the other extras.
        return new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 0x27000000)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0x27000000, "com.tencent.mm"));
    }
}
