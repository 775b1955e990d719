/* Backend stand-in (test source root): live rooms — watching, polling, comments, tips, red envelopes, pushing. */
package com.evterio.douting.host;

import static com.evterio.douting.host.BackendServer.*;
import static com.evterio.douting.host.Social.*;
import static com.evterio.douting.host.Store.copy;
import static com.evterio.douting.host.Store.now;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The endpoints of the live screens: the viewer's PlayTabFragment, the anchor's LiveMainFragment and
 * the live-detail tabs. A room is a "videoRooms" record whose isLive is 0 (not started), 1 (live),
 * 2 (paused) or 3 (ended; its url is then the replay). Comments, rewards, red envelopes, mutes and
 * deletions are kept per room, and getPollingLiveData hands each screen what came after the cursors it
 * echoes: commentList/deleteCommentIdsList "size" is the next id to read (ids only grow), rewardMsgList
 * and prohibitFansList "size" is the count read so far (rewards: -1 = from now on; mutes: -1 = all).
 *
 * <p>An anchor's authorization code (table "liveCodes", which only a test fills) opens a room: its own
 * when the row names one (videoRoomId), else a new one. getLiveUrl answers an rtmp:// push address on
 * this machine that accepts the connection: the room is live while the push stays connected, and ends
 * (with the replay) when it closes or colorLiveUrl ends it.
 */
final class LiveApi {
    /** Viewers who polled within this time are listed in fansList. */
    private static final long PRESENT_MS = 60000;
    /** The push listener of each room id (one port per room: the push connection carries no path). */
    private static final Map<String, ServerSocket> INGEST = new HashMap<String, ServerSocket>();

    private LiveApi() {
    }

    public static void register() {
        // {videoRoomId, fansId, fansName, thumbnailUrl, isFans} -> the room; a fan is counted as present.
        BackendServer.register("getVideoDetail", req -> {
            Store s = get();
            JSONObject room = room(s, req.str("videoRoomId"));
            JSONObject user = req.user();
            if (user != null && "yes".equals(req.str("isFans"))) {
                present(s, room, user);
            }
            put(room, "lookNum", room.optInt("lookNum") + 1);
            put(room, "pv", room.optInt("pv") + 1);
            int isLive = room.optInt("isLive");
            return ok(obj("_id", room.optString("_id"), "name", room.optString("name"),
                    "thumbnailUrl", room.optString("thumbnailUrl"), "isLive", isLive,
                    "url", isLive == 3 ? room.optString("replayUrl") : room.optString("url"),
                    "isStream", room.optBoolean("isStream", true), "lookRate", room.optInt("lookRate", 1),
                    "baseNum", room.optInt("baseNum", 0), "notice", room.optString("notice")));
        });

        // {id, lastSize, lastPoolId, rewardLastSize, fansLastSize, delCommentLastSize, ...} -> what is new.
        BackendServer.register("getPollingLiveData", req -> {
            Store s = get();
            JSONObject room = room(s, req.str("id"));
            String id = room.optString("_id");
            JSONObject user = req.user();
            if (user != null) {
                JSONObject fan = fan(s, id, user.optString("_id"));
                if (fan != null) {
                    put(fan, "seen", System.currentTimeMillis());
                }
            }
            JSONObject data = obj("isLive", room.optInt("isLive"), "notice", room.optString("notice"),
                    "goodsList", goods(s, room), "fansList", fans(s, id),
                    "commentList", comments(s, id, req.lng("lastSize", 1)),
                    "rewardMsgList", rewards(s, id, req.num("rewardLastSize", -1)),
                    "redEnvelopeList", envelopes(s, id, user == null ? "" : user.optString("_id")),
                    "prohibitFansList", mutes(s, id, req.num("fansLastSize", -1)),
                    "deleteCommentIdsList", deletions(s, id, req.lng("delCommentLastSize", 1)));
            if (user != null) {
                put(data, "money", String.valueOf(s.balance(user.optString("_id"))));
            }
            return ok(data);
        });

        // A comment in a room that is live or paused; it reaches every screen through the poll.
        BackendServer.register("addCommentUrl", req -> {
            Store s = get();
            JSONObject user = req.requireUser();
            JSONObject room = room(s, req.str("sid"));
            int isLive = room.optInt("isLive");
            if (isLive != 1 && isLive != 2) {
                return error("1", "直播未开始或已结束");
            }
            return ok(addComment(s, req, user, room.optString("_id")));
        });

        // {redEnvelopeId, pid} -> money: the user's share, added to the user's 逗豆.
        BackendServer.register("grabRedEnvelope", req -> {
            Store s = get();
            JSONObject user = req.requireUser();
            String me = user.optString("_id");
            JSONObject env = s.find("redEnvelopes", "_id", req.str("redEnvelopeId"));
            if (env == null || !env.optString("pid").equals(req.str("pid"))) {
                return error("1", "红包不存在");
            }
            if (grabbed(env, me)) {
                return error("1", "您已抢过这个红包");
            }
            int left = env.optInt("leftCount");
            if (left <= 0) {
                return error("1", "红包已抢完");
            }
            int money = left == 1 ? env.optInt("leftMoney") : env.optInt("leftMoney") / left;
            put(env, "leftCount", left - 1);
            put(env, "leftMoney", env.optInt("leftMoney") - money);
            env.getJSONArray("grabs").put(obj("fansId", me, "name", name(user), "money", money, "ctime", now()));
            AccountApi.addMoney(s, me, money, "抢红包");
            return ok(obj("money", money, "redEnvelopeId", env.optString("_id")));
        });

        // {partition, doRewardName, money, pid} -> the anchor's envelope, paid from its 逗豆; others.money = balance.
        BackendServer.register("creatRedEnvelope", req -> {
            Store s = get();
            JSONObject user = req.requireUser();
            String me = user.optString("_id");
            JSONObject room = room(s, req.str("pid"));
            int money = req.num("money", 0);
            int count = req.num("partition", 0);
            if (money <= 0 || count <= 0 || count > money) {
                return error("1", "红包金额和个数不正确");
            }
            if (s.balance(me) < money) {
                return error("1", "逗豆余额不足");
            }
            AccountApi.addMoney(s, me, -money, "发红包");
            JSONObject env = s.insert("redEnvelopes", obj("_id", s.newId(), "pid", room.optString("_id"),
                    "doRewardId", me, "doRewardName", req.has("doRewardName") ? req.str("doRewardName") : name(user),
                    "money", money, "partition", count, "leftMoney", money, "leftCount", count,
                    "grabs", new JSONArray(), "ctime", now()));
            JSONObject out = copy(env);
            put(out, "others", obj("money", s.balance(me)));
            return ok(out);
        });

        // {id, limit} -> the room's tippers by total, highest first.
        BackendServer.register("rewardRankings", req -> {
            Map<String, JSONObject> byFan = new LinkedHashMap<String, JSONObject>();
            for (JSONObject r : get().where("rewards", "beRewardId", req.str("id"))) {
                String key = r.optString("doRewardId") + "/" + r.optString("doRewardName");
                JSONObject row = byFan.get(key);
                if (row == null) {
                    byFan.put(key, row = obj("name", r.optString("doRewardName"), "money", 0));
                }
                put(row, "money", row.optInt("money") + r.optInt("money"));
            }
            List<JSONObject> rows = new ArrayList<JSONObject>(byFan.values());
            Collections.sort(rows, (a, b) -> Integer.compare(b.optInt("money"), a.optInt("money")));
            return ok(arr(rows.subList(0, Math.min(rows.size(), Math.max(1, req.num("limit", 10))))));
        });

        // {virtualId: code} -> id (the room) and pushUrl; an unknown code is refused.
        BackendServer.register("getLiveUrl", req -> {
            Store s = get();
            JSONObject room = roomOfCode(s, req);
            if (room.optInt("isLive") == 3) {
                put(room, "isLive", 0);
            }
            int port = ingest(s, room.optString("_id"));
            return ok(obj("id", room.optString("_id"),
                    "pushUrl", "rtmp://127.0.0.1:" + port + "/live/" + room.optString("_id")));
        });

        // {virtualId} -> records the live as the room's replay.
        BackendServer.register("getShouLuUrl", req -> {
            JSONObject room = roomOfCode(get(), req);
            put(room, "replayUrl", room.optString("url"));
            return ok(obj("id", room.optString("_id"), "recordUrl", room.optString("replayUrl")));
        });

        // {virtualId} -> ends the live of the code's room.
        BackendServer.register("colorLiveUrl", req -> {
            JSONObject room = roomOfCode(get(), req);
            end(room);
            close(room.optString("_id"));
            return ok(obj("id", room.optString("_id"), "isLive", 3));
        });

        // {videoRoomId, currentPage, pageNum} -> results: the room's picture-and-text reports, newest first.
        BackendServer.register("douKanDetail", req -> {
            List<JSONObject> rows = byTime(get().where("liveWordImgs", "videoRoomId", req.str("videoRoomId")), req);
            return ok(obj("results", page(rows, req), "totalRecord", rows.size()));
        });
    }

    /** Records a deleted room comment, so that the poll tells the screens to drop it. */
    static void deleted(Store s, JSONObject comment) {
        s.insert("deletedComments", obj("videoRoomId", comment.optString("sid"), "commentId",
                comment.optString("commentId"), "name", comment.optString("doCommentName"), "seq", s.newId()));
    }

    private static JSONObject room(Store s, String id) {
        JSONObject room = s.find("videoRooms", "_id", id);
        if (room == null) {
            throw fail("直播间不存在");
        }
        return room;
    }

    /** The room an authorization code opens (a new one the first time, unless the code names one). */
    private static JSONObject roomOfCode(Store s, Req req) {
        String code = req.str("virtualId").trim();
        if (code.isEmpty()) {
            throw fail("授权码不能为空");
        }
        JSONObject row = s.find("liveCodes", "code", code);
        if (row == null) {
            throw fail("授权码无效");
        }
        JSONObject room = s.find("videoRooms", "_id", row.optString("videoRoomId"));
        if (room == null) {
            JSONObject user = req.user();
            String id = s.newId();
            room = s.insert("videoRooms", obj("_id", id, "name", (user == null ? code : name(user)) + "的直播间",
                    "thumbnailUrl", s.base() + "files/media/live" + id + ".png", "type", "live", "options", "直播",
                    "url", s.base() + "files/media/live" + id + ".mp4", "isLive", 0, "isStream", true,
                    "lookRate", 1, "baseNum", 0, "lookNum", 0, "pv", 0, "notice", "", "goods", new JSONArray(),
                    "startTime", now(), "endTime", ""));
            put(row, "videoRoomId", id);
        }
        return room;
    }

    /** Ends a room's live: state 3, the recording as its replay. */
    private static void end(JSONObject room) {
        put(room, "isLive", 3);
        put(room, "endTime", now());
        if (room.optString("replayUrl").isEmpty()) {
            put(room, "replayUrl", room.optString("url"));
        }
    }

    /**
     * The port of the room's push listener (opened on first use): a connection makes the room live, and
     * its end ends the live. The bytes pushed are read and dropped.
     */
    private static synchronized int ingest(final Store s, final String roomId) throws Exception {
        ServerSocket server = INGEST.get(roomId);
        if (server != null && !server.isClosed()) {
            return server.getLocalPort();
        }
        final ServerSocket listener = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
        INGEST.put(roomId, listener);
        daemon("ingest-" + roomId, () -> {
            while (!listener.isClosed()) {
                final Socket push;
                try {
                    push = listener.accept();
                } catch (Exception e) {
                    return;
                }
                log("live push connected to room " + roomId);
                synchronized (s) {
                    put(s.find("videoRooms", "_id", roomId), "isLive", 1);
                }
                daemon("push-" + roomId, () -> {
                    try (InputStream in = push.getInputStream()) {
                        byte[] buf = new byte[8192];
                        while (in.read(buf) >= 0) {
                            // the stream itself is not kept
                        }
                    } catch (Exception e) {
                        // a reset ends the push as a close does
                    }
                    log("live push closed for room " + roomId);
                    synchronized (s) {
                        end(s.find("videoRooms", "_id", roomId));
                    }
                });
            }
        });
        return listener.getLocalPort();
    }

    private static synchronized void close(String roomId) {
        ServerSocket server = INGEST.remove(roomId);
        try {
            if (server != null) {
                server.close();
            }
        } catch (Exception e) {
            log("closing push listener: " + e);
        }
    }

    private static void daemon(String name, Runnable body) {
        Thread t = new Thread(body, name);
        t.setDaemon(true);
        t.start();
    }

    private static JSONObject fan(Store s, String roomId, String fansId) {
        for (JSONObject row : s.where("roomFans", "videoRoomId", roomId)) {
            if (row.optString("fansId").equals(fansId)) {
                return row;
            }
        }
        return null;
    }

    private static void present(Store s, JSONObject room, JSONObject user) {
        JSONObject fan = fan(s, room.optString("_id"), user.optString("_id"));
        if (fan == null) {
            fan = s.insert("roomFans", obj("videoRoomId", room.optString("_id"), "fansId", user.optString("_id")));
        }
        put(fan, "fansName", name(user));
        put(fan, "thumbnailUrl", user.optString("thumbnail"));
        put(fan, "seen", System.currentTimeMillis());
    }

    private static JSONArray fans(Store s, String roomId) {
        JSONArray out = new JSONArray();
        long now = System.currentTimeMillis();
        for (JSONObject row : s.where("roomFans", "videoRoomId", roomId)) {
            if (now - row.optLong("seen") < PRESENT_MS) {
                out.put(obj("fansId", row.optString("fansId"), "fansName", row.optString("fansName"),
                        "thumbnailUrl", row.optString("thumbnailUrl")));
            }
        }
        return out;
    }

    private static JSONArray goods(Store s, JSONObject room) {
        JSONArray out = new JSONArray();
        JSONArray ids = room.optJSONArray("goods");
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject g = s.find("goods", "_id", ids.optString(i));
            if (g != null) {
                out.put(obj("name", g.optString("title"), "price", g.optString("price"),
                        "goodsPicture", g.optString("thumbnailUrl"), "goodsUrl", g.optString("bind")));
            }
        }
        return out;
    }

    /** The room's comments whose id is at least from; size = the next id to ask for. */
    private static JSONObject comments(Store s, String roomId, long from) {
        JSONArray out = new JSONArray();
        long next = from;
        for (JSONObject c : s.where("comments", "sid", roomId)) {
            long id = number(c.optString("commentId"));
            if ("liveRoom".equals(c.optString("stype")) && id >= from) {
                out.put(obj("commentId", c.optString("commentId"), "content", c.optString("content"),
                        "doCommentName", c.optString("doCommentName"), "doCommentIdentity", c.optString("doCommentIdentity")));
                next = Math.max(next, id + 1);
            }
        }
        return obj("results", out, "size", next, "poolId", "1");
    }

    private static JSONObject deletions(Store s, String roomId, long from) {
        JSONArray out = new JSONArray();
        long next = from;
        for (JSONObject d : s.where("deletedComments", "videoRoomId", roomId)) {
            long seq = number(d.optString("seq"));
            if (seq >= from) {
                out.put(d.optString("commentId") + "_" + d.optString("name"));
                next = Math.max(next, seq + 1);
            }
        }
        return obj("results", out, "size", next, "poolId", "1");
    }

    private static JSONObject rewards(Store s, String roomId, int read) {
        List<JSONObject> all = s.where("rewards", "beRewardId", roomId);
        JSONArray out = new JSONArray();
        for (int i = Math.max(read, 0); read >= 0 && i < all.size(); i++) {
            JSONObject r = all.get(i);
            out.put(r.optString("doRewardName") + " 打赏了 " + r.optInt("money") + " 逗豆");
        }
        return obj("results", out, "size", all.size());
    }

    private static JSONObject mutes(Store s, final String roomId, int read) {
        List<JSONObject> all = s.where("prohibitFans",
                r -> r.optString("videoRoomId").isEmpty() || roomId.equals(r.optString("videoRoomId")));
        JSONArray out = new JSONArray();
        for (int i = Math.max(read, 0); i < all.size(); i++) {
            JSONObject r = all.get(i);
            JSONObject user = s.user(r.optString("fansId"));
            out.put(obj("fansId", r.optString("fansId"),
                    "name", r.has("name") || user == null ? r.optString("name") : name(user),
                    "phone", r.has("phone") || user == null ? r.optString("phone") : user.optString("phone"),
                    "time", r.optString("time")));
        }
        return obj("results", out, "size", all.size());
    }

    /** Open envelopes of the room that this user has not grabbed yet, newest first, as "id_left". */
    private static JSONArray envelopes(Store s, String roomId, String userId) {
        JSONArray out = new JSONArray();
        List<JSONObject> all = s.where("redEnvelopes", "pid", roomId);
        for (int i = all.size() - 1; i >= 0; i--) {
            JSONObject env = all.get(i);
            if (env.optInt("leftCount") > 0 && !grabbed(env, userId)) {
                out.put(env.optString("_id") + "_" + env.optInt("leftCount"));
            }
        }
        return out;
    }

    private static boolean grabbed(JSONObject env, String userId) {
        JSONArray grabs = env.optJSONArray("grabs");
        for (int i = 0; grabs != null && i < grabs.length(); i++) {
            if (userId.equals(grabs.optJSONObject(i).optString("fansId"))) {
                return true;
            }
        }
        return false;
    }

    private static long number(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
