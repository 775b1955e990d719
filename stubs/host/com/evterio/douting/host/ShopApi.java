/* Backend stand-in (test source root): the shop's address and plain pages, and the share task. */
package com.evterio.douting.host;

import static com.evterio.douting.host.BackendServer.*;
import static com.evterio.douting.host.Social.*;
import static com.evterio.douting.host.Store.now;
import static com.evterio.douting.host.Store.today;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * The shop (逗精柜) cannot be had, so the stand-in serves plain pages under base + "shop/": index.html
 * lists the goods with the user's credits, goods/ID.html shows one with its buy button, pay?goods=ID
 * makes an order and answers the WeChat pay parameters the page hands to doutingApi.getPayInfo (the
 * order stays unpaid: WeChat is not there), order?order=NO answers its state, and h5/ is the pay result
 * page. queryWebUrl answers the page address with the user and credits; fansShareTask records a share
 * and marks the daily share task done.
 * Under the host a page's script does not run; the scripts show what the page would call.
 */
final class ShopApi {
    private ShopApi() {
    }

    public static void register() {
        // {companyId, redirect, uid, credits, os} -> data: the shop address to load, carrying uid and credits.
        BackendServer.register("queryWebUrl", req -> {
            Store s = get();
            String uid = req.str("uid");
            if (!uid.equals("not_login") && s.user(uid) == null) {
                return error("1", "用户不存在");
            }
            String redirect = req.str("redirect").trim();
            if (!redirect.startsWith(s.base() + "shop")) {
                redirect = s.base() + "shop/index.html";
            }
            // a page's own address (the login redirect) carries the former uid and credits: the new ones replace them
            redirect = redirect.replaceAll("[?&](uid|credits)=[^&#]*", "").replaceFirst("^([^?]*)&", "$1?");
            return ok(redirect + (redirect.contains("?") ? "&" : "?") + "uid=" + enc(uid) + "&credits="
                    + enc(req.has("credits") ? req.str("credits") : "0"));
        });

        // The user shared something: a row of "shares", and the daily share task is done.
        BackendServer.register("fansShareTask", req -> {
            Store s = get();
            final String me = req.requireUser().optString("_id");
            final String day = today();
            s.insert("shares", obj("fansId", me, "day", day, "ctime_Long", System.currentTimeMillis()));
            AccountApi.taskDone(s, me, "share");
            return ok(obj("shareNum", s.where("shares", r -> me.equals(r.optString("fansId")) && day.equals(r.optString("day"))).size()));
        });

        BackendServer.registerPath("shop", req -> {
            Store s = get();
            String page = req.segments.length > 1 ? req.segments[1] : "index.html";
            String uid = req.has("uid") ? req.str("uid") : "not_login";
            if (page.equals("pay")) {
                return pay(s, req.str("goods"), uid);
            }
            if (page.equals("order")) {
                JSONObject order = s.find("shopOrders", "order", req.str("order"));
                return order == null ? error("1", "订单不存在") : ok(order);
            }
            if (page.equals("goods") && req.segments.length > 2) {
                JSONObject g = s.find("goods", "_id", req.segments[2].replace(".html", ""));
                if (g != null) {
                    return html(g.optString("title"), s.base() + "shop/goods/" + g.optString("_id") + ".html|"
                            + g.optString("title") + "|逗精柜好物", goods(s, g, uid, req.str("credits")));
                }
            }
            if (page.equals("h5")) {
                return html("支付结果", "", "<p id='state'>订单查询中…</p><script>var q=location.hash.split('order=')[1]||'';"
                        + "fetch('" + s.base() + "shop/order?order='+encodeURIComponent(q.split('&')[0])).then(function(r){return r.json()})"
                        + ".then(function(o){document.getElementById('state').textContent=o.code=='0'&&o.data.state=='paid'?'支付成功':'订单未支付'})</script>");
            }
            return html("逗精柜", s.base() + "shop/index.html|逗精柜|逗听积分商城", index(s, uid, req.str("credits")));
        });
    }

    /** A new unpaid order of the goods for the user, answered as the pay parameters of getPayInfo. */
    private static JSONObject pay(Store s, String goodsId, String uid) {
        JSONObject g = s.find("goods", "_id", goodsId);
        if (s.user(uid) == null) {
            return error("1", "请先登录");
        }
        if (g == null) {
            return error("1", "商品不存在");
        }
        String no = "D" + s.newId();
        s.insert("shopOrders", obj("order", no, "goodsId", goodsId, "uid", uid, "price", g.optString("price"),
                "state", "unpaid", "ctime", now()));
        return ok(obj("order", no, "partnerid", "douting-shop", "prepayid", "wx" + no, "package", "Sign=WXPay",
                "noncestr", Long.toHexString(System.nanoTime()), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "sign", Integer.toHexString((no + goodsId + uid).hashCode())));
    }

    private static String index(Store s, String uid, String credits) {
        StringBuilder b = new StringBuilder("<p id='credits'>").append(uid.equals("not_login") ? "未登录"
                : "我的积分：" + esc(credits.isEmpty() ? "0" : credits)).append("</p><ul>");
        for (JSONObject g : s.table("goods")) {
            b.append("<li><a href='goods/").append(esc(g.optString("_id"))).append(".html?uid=").append(enc(uid))
                    .append("&credits=").append(enc(credits)).append("'><img src='").append(esc(g.optString("thumbnailUrl")))
                    .append("' width='80'>").append(esc(g.optString("title"))).append(" ￥").append(esc(g.optString("price")))
                    .append("</a></li>");
        }
        return b.append("</ul>").toString();
    }

    private static String goods(Store s, JSONObject g, String uid, String credits) {
        String img = esc(g.optString("thumbnailUrl"));
        String buy = uid.equals("not_login")
                ? "doutingApi.sendSpecialAction(JSON.stringify({redirect:encodeURIComponent(location.href)}))"
                : "fetch('" + s.base() + "shop/pay?goods=" + enc(g.optString("_id")) + "&uid=" + enc(uid)
                + "').then(function(r){return r.json()}).then(function(o){doutingApi.getPayInfo(JSON.stringify(o.data))})";
        return "<img src='" + img + "' width='200' onclick=\"doutingApi.getImagesArray(JSON.stringify({img:['" + img
                + "'],currImg:'" + img + "'}))\"><h3>" + esc(g.optString("title")) + "</h3><p>￥" + esc(g.optString("price"))
                + "</p><p>" + (uid.equals("not_login") ? "" : "我的积分：" + esc(credits)) + "</p>"
                + "<button id='buy' onclick=\"" + buy + "\">立即购买</button>";
    }

    /** A page; share ("url|title|description", or "") goes to the meta tag that doutingApi.onHtml reads. */
    private static Raw html(String title, String share, String body) {
        String page = "<!DOCTYPE html><html><head><meta charset='utf-8'><title>" + esc(title) + "</title>"
                + (share.isEmpty() ? "" : "<meta id='duiba-share-url' content='" + esc(share) + "'>")
                + "</head><body><h2>" + esc(title) + "</h2>" + body
                + "<script>if(window.doutingApi)doutingApi.onHtml(document.head.innerHTML)</script></body></html>";
        return new Raw(page.getBytes(StandardCharsets.UTF_8), "text/html;charset=utf-8");
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("'", "&#39;").replace("\"", "&quot;");
    }

    private static String enc(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
