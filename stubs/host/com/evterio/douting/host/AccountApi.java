/* Backend stand-in (test source root): accounts, SMS codes, profile, points, tasks, balance, follows. */
package com.evterio.douting.host;

import static com.evterio.douting.host.BackendServer.Req;
import static com.evterio.douting.host.BackendServer.Reply;
import static com.evterio.douting.host.BackendServer.error;
import static com.evterio.douting.host.BackendServer.get;
import static com.evterio.douting.host.BackendServer.obj;
import static com.evterio.douting.host.BackendServer.ok;
import static com.evterio.douting.host.BackendServer.page;
import static com.evterio.douting.host.Store.copy;
import static com.evterio.douting.host.Store.now;
import static com.evterio.douting.host.Store.today;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Accounts (table "users"): login by phone and password or by a bound third-party account,
 * registration and password reset with the SMS code the server issues (getYzm / checkYzm; the code
 * goes to the log), profile edits and third-party binding, the task list with its rewards in points
 * (豆角, the account's "integral"), listen time, the 逗豆 balance ("money") with its history, and the
 * follow list. The account of a request is the USERID of its path (or the "id" the body names).
 */
final class AccountApi {
    /** Codes older than this are refused. */
    private static final long CODE_LIFE_MS = 10 * 60 * 1000L;
    /**
     * Shared by every getYzm call to draw the six-digit codes.
     */
    private static final Random RANDOM = new Random();

    private AccountApi() {
    }

    /**
     * Binds each route name to its handler on BackendServer; the handlers below answer with ok or
     * error objects, and helpers deeper down end a request early by throwing a Reply.
     */
    public static void register() {
        BackendServer.register("getYzm", req -> {
            String phone = req.str("phone");
            // Accepts exactly eleven digits starting with 1: "10000000000" passes, while a
            // ten-digit number or one starting with 2 answers the format error.
            if (!phone.matches("1\\d{10}")) {
                return error("1", "手机号码格式不正确");
            }
            // Zero-pads to six digits, so a draw of 4217 becomes "004217".
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            // The key joins the nanosecond clock in hex with a fresh store id; checkCode later
            // matches only codes issued under the key the client sends back.
            String codeKey = Long.toHexString(System.nanoTime()) + get().newId();
            get().putSmsCode(phone, code, codeKey);
            return ok(obj("codeKey", codeKey));
        });
        BackendServer.register("checkYzm", req -> {
            // Verifies without consuming, so the same code still works for the regist or
            // modifyPassword call that follows.
            checkCode(req, false);
            return ok(obj("phone", req.str("phone")));
        });
        BackendServer.register("regist", AccountApi::regist);
        BackendServer.register("login", AccountApi::login);
        BackendServer.register("modifyPassword", req -> {
            // Consumes the code before the phone lookup, so a code sent with an unregistered phone
            // or an empty password is used up anyway.
            checkCode(req, true);
            JSONObject user = get().find("users", "phone", req.str("phone"));
            if (user == null) {
                return error("1", "该手机号未注册");
            }
            if (req.str("mmMd5").isEmpty()) {
                return error("1", "密码不能为空");
            }
            user.put("password", req.str("mmMd5"));
            return ok(obj("phone", user.optString("phone")));
        });
        BackendServer.register("createFans", req -> {
            JSONObject recommender = get().find("users", "phone", req.str("recommendPhone"));
            if (recommender == null) {
                return error("1", "推荐人不存在");
            }
            get().insert("recommendations", obj("recommendPhone", req.str("recommendPhone"),
                    "phone", req.str("phone"), "ctime", now()));
            return ok(obj("recommendPhone", req.str("recommendPhone"), "phone", req.str("phone")));
        });
        BackendServer.register("getUserInfo", req -> {
            // An "id" in the body names the account to show; without one the path's USERID is
            // used.
            JSONObject user = get().user(req.has("id") ? req.str("id") : req.pathUserId());
            return user == null ? error("1", "用户不存在") : ok(view(user));
        });
        BackendServer.register("updateDailyLogin", req -> dailyLogin(req.requireUser()));
        BackendServer.register("updateTaskProgressByFansId", req -> dailyLogin(req.requireUser()));
        BackendServer.register("perfectInformation", req -> {
            JSONObject user = req.requireUser();
            boolean complete = true;
            // Every one of the five fields must be non-empty; optString gives "" for a missing
            // key, so an absent field counts as incomplete.
            for (String key : new String[]{"name", "birthday", "sex", "email", "phone"}) {
                complete &= !user.optString(key).isEmpty();
            }
            if (!complete) {
                return error("1", "资料尚未完善");
            }
            // A second call still answers ok, because taskDone returns false for a task already
            // done instead of failing.
            taskDone(get(), user.getString("_id"), "perfectInformation");
            return ok(view(user));
        });
        BackendServer.register("modify", req -> {
            JSONObject user = bodyUser(req);
            // Keys are checked and written one at a time in this order, so when a later key fails,
            // the values of earlier keys stay written.
            for (String key : new String[]{"name", "sex", "birthday", "email", "phone", "thumbnail"}) {
                if (req.body.has(key)) {
                    String value = req.str(key).trim();
                    // After trimming, only email may be cleared to ""; a blank name or phone
                    // answers the empty-input error.
                    if (value.isEmpty() && !key.equals("email")) {
                        return error("1", "输入内容不能为空");
                    }
                    if (key.equals("phone") && !value.matches("1\\d{10}")) {
                        return error("1", "手机号码格式不正确");
                    }
                    user.put(key, value);
                }
            }
            return ok(view(user));
        });
        BackendServer.register("bindThirdPlatform", req -> {
            JSONObject user = bodyUser(req);
            JSONObject platform = req.body.optJSONObject("thirdPartyPlatform");
            if (platform == null || platform.optString("source").isEmpty()) {
                return error("1", "第三方信息不完整");
            }
            JSONObject owner = findByPlatform(platform);
            // Binding is refused only when another account holds the same source and id; rebinding
            // to the same account passes.
            if (owner != null && owner != user) {
                return error("1", "该第三方账号已绑定其他用户");
            }
            // Drops any earlier binding of the same source first, so an account keeps at most one
            // per source; dropPlatform always writes a fresh "thirdPartyPlatform" array, so
            // getJSONArray on the next line finds one.
            dropPlatform(user, platform.optString("source"));
            user.getJSONArray("thirdPartyPlatform").put(platform);
            return ok(view(user));
        });
        BackendServer.register("unbindThirdPlatform", req -> {
            JSONObject user = bodyUser(req);
            JSONObject platform = req.body.optJSONObject("thirdPartyPlatform");
            String source = platform == null ? "" : platform.optString("source");
            // A missing platform gives source "", which dropPlatform never matches, so that case
            // answers the not-bound error.
            if (!dropPlatform(user, source)) {
                return error("1", "未绑定该平台");
            }
            return ok(view(user));
        });
        BackendServer.register("queryFansTaskProgress", req -> {
            String id = req.requireUser().getString("_id");
            JSONArray newbie = new JSONArray();
            JSONArray daily = new JSONArray();
            for (JSONObject task : get().table("tasks")) {
                JSONObject progress = progress(get(), id, task);
                // status depends only on whether a progress row exists for the task; receive also
                // needs that row's received flag.
                JSONObject row = obj("name", task.optString("name"), "integral", task.optInt("integral"),
                        "identification", task.optString("identification"), "others", task.optString("others"),
                        "status", progress != null ? "已完成" : "未完成",
                        "receive", progress != null && progress.optBoolean("received") ? "已领取" : "未领取");
                ("newbie".equals(task.optString("group")) ? newbie : daily).put(row);
            }
            return ok(obj("newbieTask", newbie, "dailyTask", daily));
        });
        BackendServer.register("updateFansMoneyById", req -> {
            String id = req.requireUser().getString("_id");
            JSONObject task = get().find("tasks", "identification", req.str("identification"));
            if (task == null) {
                return error("1", "任务不存在");
            }
            JSONObject progress = progress(get(), id, task);
            // A task must be done (a progress row exists, today's for a daily task) before its
            // points can be claimed.
            if (progress == null) {
                return error("1", "任务尚未完成");
            }
            if (progress.optBoolean("received")) {
                return error("1", "奖励已领取");
            }
            // The flag is set before the points are added, so each progress row pays its reward at
            // most once.
            progress.put("received", true);
            long total = addPoints(get(), id, task.optInt("integral"), task.optString("name"));
            return ok(obj("integral", total));
        });
        BackendServer.register("updateFansListenTime", req -> {
            String id = req.requireUser().getString("_id");
            // Negative or missing listenTime adds nothing.
            int seconds = Math.max(0, req.num("listenTime", 0));
            JSONObject day = null;
            // Looks for today's row among the account's rows; if several match, the last one wins.
            for (JSONObject row : get().where("listenTimes", "fansId", id)) {
                if (today().equals(row.optString("day"))) {
                    day = row;
                }
            }
            if (day == null) {
                day = get().insert("listenTimes", obj("fansId", id, "day", today(), "seconds", 0));
            }
            day.put("seconds", day.optLong("seconds") + seconds);
            JSONObject task = get().find("tasks", "identification", "listenTime");
            // The task's "others" is in minutes: with others = 30, the task is done once today's
            // total reaches 1800 seconds. Repeated calls past that are harmless, as taskDone
            // refuses duplicates.
            if (task != null && day.optLong("seconds") >= task.optLong("others", 0) * 60) {
                taskDone(get(), id, "listenTime");
            }
            return ok(obj("listenTime", day.optLong("seconds")));
        });
        // Answers the points balance ("integral") under the key "money", the same key
        // queryFansMoneyById uses for the 逗豆 balance.
        BackendServer.register("getQueryIntegralByFansId", req -> ok(obj("money", req.requireUser().optLong("integral"))));
        BackendServer.register("queryFansMoneyById", req -> ok(obj("money", req.requireUser().optLong("money"))));
        BackendServer.register("getQueryIntegralDetail4Page", req -> history(req, "integralDetails"));
        BackendServer.register("queryMoneyDetail4Page", req -> history(req, "moneyDetails"));
        BackendServer.register("getUpdateJifen", req -> {
            JSONObject user = bodyUser(req);
            String id = user.getString("_id");
            // jifenDay holds the last day rewarded, so only the first call each day adds points;
            // the amount comes from the request's "money", clamped at 0.
            if (!today().equals(user.optString("jifenDay"))) {
                user.put("jifenDay", today());
                addPoints(get(), id, Math.max(0, req.num("money", 0)), "每日登录奖励");
            }
            user.put("thisLoginTime", now());
            return ok(obj("loginTime", user.optString("thisLoginTime"), "money", user.optLong("integral")));
        });
        BackendServer.register("followList", req -> {
            // A fansId is honoured only when it names an existing account; otherwise the caller's
            // own follows are listed.
            String id = req.has("fansId") && get().user(req.str("fansId")) != null ? req.str("fansId")
                    : req.requireUser().getString("_id");
            List<JSONObject> rows = new ArrayList<JSONObject>(get().where("follows", "fansId", id));
            // Reversed so the last rows where returns come first.
            Collections.reverse(rows);
            JSONArray out = new JSONArray();
            for (JSONObject row : rows) {
                // Follows of type "anchor" look up the anchors table; any other type looks up
                // columns.
                JSONObject target = "anchor".equals(row.optString("beFollowedType"))
                        ? get().find("anchors", "_id", row.optString("beFollowedId"))
                        : get().find("columns", "_id", row.optString("beFollowedId"));
                String thumbnail = row.optString("thumbnailUrl", "");
                String columnType = row.optString("columnType", "");
                if (target != null) {
                    // Values stored on the follow row win; the followed anchor or column only
                    // fills in the blank ones.
                    thumbnail = thumbnail.isEmpty() ? target.optString("thumbnailUrl") : thumbnail;
                    columnType = columnType.isEmpty() ? target.optString("type") : columnType;
                }
                out.put(obj("beFollowedId", row.optString("beFollowedId"), "beFollowedName",
                        target != null ? target.optString("name") : row.optString("beFollowedName"),
                        "beFollowedType", row.optString("beFollowedType"), "thumbnailUrl", thumbnail,
                        "columnType", columnType, "ctime", row.optString("ctime")));
            }
            return ok(out);
        });
    }

    // ---- shared helpers (also used by server2's areas) ----

    /** Adds n points (豆角) to an account with a history row; returns the new total. */
    public static long addPoints(Store store, String userId, long n, String title) throws Exception {
        JSONObject user = store.user(userId);
        if (user == null) {
            throw new Reply(error("1", "请先登录"));
        }
        // n is added without a sign check, so a negative n lowers the total; the history row
        // records n as the income.
        user.put("integral", user.optLong("integral") + n);
        store.insert("integralDetails", obj("_id", store.newId(), "fansId", userId, "title", title,
                "income", n, "ctime", now()));
        return user.optLong("integral");
    }

    /**
     * Changes an account's 逗豆 balance by delta (negative to spend) with a history row; returns the
     * new balance. Spending more than the balance answers "余额不足" and changes nothing.
     */
    public static long addMoney(Store store, String userId, long delta, String title) throws Exception {
        JSONObject user = store.user(userId);
        if (user == null) {
            throw new Reply(error("1", "请先登录"));
        }
        // Example: with a balance of 5, a delta of -8 would leave -3 and is refused; a delta of -5
        // leaves 0 and is allowed.
        if (user.optLong("money") + delta < 0) {
            throw new Reply(error("1", "余额不足"));
        }
        user.put("money", user.optLong("money") + delta);
        store.insert("moneyDetails", obj("_id", store.newId(), "fansId", userId, "title", title,
                "income", delta, "ctime", now()));
        return user.optLong("money");
    }

    /**
     * Marks a task done for an account (a daily task for today, a newbie task once); returns false
     * when it was done already or there is no such task.
     */
    public static boolean taskDone(Store store, String userId, String identification) throws Exception {
        JSONObject task = store.find("tasks", "identification", identification);
        // Refused for an unknown task, an unknown account, or a task that already has a progress
        // row (today's for a daily task).
        if (task == null || store.user(userId) == null || progress(store, userId, task) != null) {
            return false;
        }
        store.insert("taskProgress", obj("fansId", userId, "identification", identification,
                "day", "daily".equals(task.optString("group")) ? today() : "", "received", false));
        return true;
    }

    // ---- internals ----

    /** The account's progress row for a task (today's for a daily task), or null. */
    private static JSONObject progress(Store store, String userId, JSONObject task) {
        // A newbie task matches rows with day "", so it counts as done forever; a daily task
        // matches only rows dated today, so it resets each day.
        String day = "daily".equals(task.optString("group")) ? today() : "";
        for (JSONObject row : store.where("taskProgress", "fansId", userId)) {
            if (row.optString("identification").equals(task.optString("identification"))
                    && row.optString("day").equals(day)) {
                return row;
            }
        }
        return null;
    }

    /** The account a profile request names by "id" (else the path's), or the login error. */
    private static JSONObject bodyUser(Req req) {
        // Same choice of account as getUserInfo, but requireUser handles the case with no account
        // instead of the handler.
        return req.requireUser(req.has("id") ? req.str("id") : req.pathUserId());
    }

    /** The account as replies show it: every field but the password. */
    private static JSONObject view(JSONObject user) {
        // Removes the password from the copy that Store.copy returns, not from user itself.
        JSONObject out = copy(user);
        out.remove("password");
        return out;
    }

    /**
     * Shared by updateDailyLogin and updateTaskProgressByFansId: stamps the login time and marks
     * the dailyLogin task, which taskDone allows once a day.
     */
    private static Object dailyLogin(JSONObject user) throws Exception {
        user.put("thisLoginTime", now());
        taskDone(get(), user.getString("_id"), "dailyLogin");
        return ok(obj("thisLoginTime", user.optString("thisLoginTime")));
    }

    /** The account's history rows in a table, newest first, as a page. */
    private static Object history(Req req, String table) {
        List<JSONObject> rows = new ArrayList<JSONObject>(get().where(table, "fansId", req.requireUser().optString("_id")));
        Collections.reverse(rows);
        // totalRecord is the count of all the account's rows, not just of the page returned.
        return ok(obj("results", page(rows, req), "totalRecord", rows.size()));
    }

    /**
     * Checks the request's phone, code and codeKey against the codes issued; consume marks the code
     * used. A mismatch answers "验证码错误".
     */
    private static void checkCode(Req req, boolean consume) throws Exception {
        // Only codes issued under the request's codeKey are considered.
        for (JSONObject row : get().where("smsCodes", "codeKey", req.str("codeKey"))) {
            if (row.optString("phone").equals(req.str("phone")) && row.optString("code").equals(req.str("code"))
                    && !row.optBoolean("used") && System.currentTimeMillis() - row.optLong("time") < CODE_LIFE_MS) {
                // Without consume the row stays usable, which lets a check precede a later
                // consuming check of the same code.
                if (consume) {
                    row.put("used", true);
                }
                return;
            }
        }
        throw new Reply(error("1", "验证码错误"));
    }

    /** The account that has this third-party account bound (same source and id), or null. */
    private static JSONObject findByPlatform(JSONObject platform) {
        String key = platformKey(platform);
        for (JSONObject user : get().table("users")) {
            JSONArray bound = user.optJSONArray("thirdPartyPlatform");
            for (int i = 0; bound != null && i < bound.length(); i++) {
                JSONObject p = bound.optJSONObject(i);
                // A platform without any id gives key "", and an empty key never matches, so such
                // a platform is never found bound.
                if (p != null && !key.isEmpty() && key.equals(platformKey(p))) {
                    return user;
                }
            }
        }
        return null;
    }

    /** "source:id" of a third-party account (its uid, openid or unionid), "" without an id. */
    private static String platformKey(JSONObject platform) {
        // The first non-empty field in this order becomes the id: {source "s", openid "abc"} gives
        // "s:abc", and a uid, when present, takes precedence over openid.
        for (String k : new String[]{"uid", "openid", "unionid", "id"}) {
            if (!platform.optString(k).isEmpty()) {
                return platform.optString("source") + ":" + platform.optString(k);
            }
        }
        return "";
    }

    /** Removes an account's bindings of a source; true when there was one. */
    private static boolean dropPlatform(JSONObject user, String source) throws Exception {
        JSONArray bound = user.optJSONArray("thirdPartyPlatform");
        JSONArray kept = new JSONArray();
        boolean dropped = false;
        for (int i = 0; bound != null && i < bound.length(); i++) {
            JSONObject p = bound.optJSONObject(i);
            // Removes every binding with this source, not only the first; an empty source drops
            // nothing. The array is rewritten even when nothing was dropped.
            if (p != null && !source.isEmpty() && source.equals(p.optString("source"))) {
                dropped = true;
            } else {
                kept.put(bound.get(i));
            }
        }
        user.put("thirdPartyPlatform", kept);
        return dropped;
    }

    private static Object login(Req req) throws Exception {
        JSONObject user;
        // A third-party login finds the account by its bound platform key; any other type is a
        // phone and password login.
        if ("thirdPartyPlatformLogin".equals(req.str("type"))) {
            JSONObject platform = req.body.optJSONObject("thirdPartyPlatform");
            user = platform == null ? null : findByPlatform(platform);
            if (user == null) {
                return error("1", "第三方用户不存在");
            }
        } else {
            user = get().find("users", "phone", req.str("phone"));
            if (user == null) {
                return error("1", "该手机号未注册");
            }
            // The stored password and the request's mmMd5 are compared as plain strings.
            if (!user.optString("password").equals(req.str("mmMd5"))) {
                return error("1", "密码错误");
            }
        }
        user.put("thisLoginTime", now());
        return ok(view(user));
    }

    /**
     * Registers a phone account (RegistFragment) or a third-party account with its phone
     * (BindPhoneFragment: an existing phone account gets the binding); both need the issued code.
     */
    private static Object regist(Req req) throws Exception {
        String phone = req.str("phone");
        if (!phone.matches("1\\d{10}")) {
            return error("1", "手机号码格式不正确");
        }
        // Checks the code without consuming it, so the errors below do not spend it; the consuming
        // check at the end runs only once every other check has passed.
        checkCode(req, false);
        JSONObject user = get().find("users", "phone", phone);
        JSONObject platform = req.body.optJSONObject("thirdPartyPlatform");
        if ("thirdPartyPlatformLogin".equals(req.str("type"))) {
            if (platform == null || platform.optString("source").isEmpty()) {
                return error("1", "第三方信息不完整");
            }
            // && binds tighter than ||: refused when this platform key is bound to any account, or
            // when the phone's account already binds some account of the same source.
            if (findByPlatform(platform) != null || user != null && hasSource(user, platform.optString("source"))) {
                return error("1", "手机号已关联该平台其他账号,请重新尝试");
            }
        } else {
            // A phone registration needs a phone not yet registered and a non-empty password.
            if (user != null) {
                return error("1", "该手机号已注册");
            }
            if (req.str("mmMd5").isEmpty()) {
                return error("1", "密码不能为空");
            }
        }
        checkCode(req, true);
        if (user == null) {
            String id = get().newId();
            // The name defaults to the phone. The avatar is the platform's thumbnail when one is
            // given, else a path built from the server base and the new id.
            user = get().insert("users", obj("_id", id, "name", req.has("name") ? req.str("name") : phone,
                    "phone", phone, "password", req.str("mmMd5"),
                    "thumbnail", platform != null && !platform.optString("thumbnail").isEmpty()
                            ? platform.optString("thumbnail") : get().base() + "files/media/avatar" + id + ".png",
                    "sex", platform != null ? platform.optString("sex") : "", "birthday", "", "email", "",
                    "identity", "", "integral", 0, "money", 0, "thirdPartyPlatform", new JSONArray(),
                    "ctime", now(), "registerSource", req.str("registerSource")));
        }
        // Any platform object in the body is bound, even on a phone registration; binding also
        // marks the bindPhone task, which taskDone records at most once.
        if (platform != null) {
            user.getJSONArray("thirdPartyPlatform").put(platform);
            taskDone(get(), user.getString("_id"), "bindPhone");
        }
        user.put("thisLoginTime", now());
        return ok(view(user));
    }

    /**
     * True when any binding of the account has this source, whatever its id.
     */
    private static boolean hasSource(JSONObject user, String source) {
        JSONArray bound = user.optJSONArray("thirdPartyPlatform");
        for (int i = 0; bound != null && i < bound.length(); i++) {
            JSONObject p = bound.optJSONObject(i);
            if (p != null && source.equals(p.optString("source"))) {
                return true;
            }
        }
        return false;
    }
}
