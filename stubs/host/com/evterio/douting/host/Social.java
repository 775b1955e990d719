/* Backend stand-in (test source root): shared helpers of the social areas (details, community, live, shop). */
package com.evterio.douting.host;

import static com.evterio.douting.host.BackendServer.*;
import static com.evterio.douting.host.Store.copy;
import static com.evterio.douting.host.Store.now;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What DetailApi, CommunityApi, LiveApi and ShopApi share: times as the app shows them, the counts
 * computed from the store (likes of the "likes" table, replies of the "comments" table), the
 * records answered with those counts, and the reply of deletes and follows (influenceNum).
 */
final class Social {
    private Social() {
    }

    /** A record's time in ms: its ctime_Long, else its ctime (or cTime) parsed, else 0. */
    static long time(JSONObject row) {
        if (row.has("ctime_Long")) {
            return row.optLong("ctime_Long");
        }
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(row.optString("ctime", row.optString("cTime"))).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The list sorted newest first when the request's sort asks ctime_Long -1 (or sends none), else oldest first. */
    static List<JSONObject> byTime(List<JSONObject> rows, Req req) {
        JSONObject sort = req.body.optJSONObject("sort");
        final int dir = sort != null && sort.optInt("ctime_Long", -1) > 0 ? 1 : -1;
        List<JSONObject> out = new ArrayList<JSONObject>(rows);
        Collections.sort(out, (a, b) -> dir * Long.compare(time(a), time(b)));
        return out;
    }

    /** Sets a key, wrapping the checked exception. */
    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** How many likes the thing with this id has. */
    static int likes(Store s, String id) {
        return s.where("likes", "beLikeId", id).size();
    }

    /** True when this user liked the thing with this id. */
    static boolean liked(Store s, String id, String userId) {
        for (JSONObject like : s.where("likes", "beLikeId", id)) {
            if (like.optString("fansId").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    /** How many comments answer the thing with this id: replies to it (pid) or in its thread (sid). */
    static int replies(Store s, final String id) {
        return s.where("comments", c -> id.equals(c.optString("pid")) || id.equals(c.optString("sid"))).size();
    }

    /** A comment as commentList answers it: the record plus commentNum and likeNum. */
    static JSONObject comment(Store s, JSONObject c) {
        JSONObject out = copy(c);
        put(out, "commentNum", String.valueOf(replies(s, c.optString("commentId"))));
        put(out, "likeNum", likes(s, c.optString("commentId")));
        if (!out.has("images")) {
            put(out, "images", new JSONArray());
        }
        return out;
    }

    /**
     * A post as the lists answer it: the record plus likeNum, commentNum (its whole thread), images and
     * parents always present, and with threadSize > 0 its newest direct replies as commentResults.
     */
    static JSONObject post(Store s, JSONObject p, int threadSize) {
        String id = p.optString("postId");
        JSONObject out = copy(p);
        put(out, "likeNum", String.valueOf(likes(s, id)));
        put(out, "commentNum", String.valueOf(replies(s, id)));
        put(out, "isSign", String.valueOf(p.optBoolean("isSign")));
        for (String key : new String[]{"images", "parents"}) {
            if (out.optJSONArray(key) == null) {
                put(out, key, new JSONArray());
            }
        }
        if (threadSize > 0) {
            List<JSONObject> direct = s.where("comments", "pid", id);
            JSONArray thread = new JSONArray();
            for (int i = direct.size() - 1; i >= 0 && thread.length() < threadSize; i--) {
                thread.put(comment(s, direct.get(i)));
            }
            put(out, "commentResults", thread);
        }
        return out;
    }

    /** The name an account shows: its name, else its phone. */
    static String name(JSONObject user) {
        String name = user.optString("name");
        return name.isEmpty() ? user.optString("phone") : name;
    }

    /** {"code":"0","data":{"influenceNum":n}}: the reply of deletes and follows (n records changed). */
    static JSONObject influence(int n) {
        return ok(obj("influenceNum", n));
    }

    /** A Reply that answers error("1", msg) at once. */
    static Reply fail(String msg) {
        return new Reply(error("1", msg));
    }

    /** True when the account may not speak: muted everywhere ("prohibitFans" row without room) or in this room. */
    static boolean muted(Store s, String userId, String roomId) {
        for (JSONObject row : s.where("prohibitFans", "fansId", userId)) {
            String room = row.optString("videoRoomId");
            if (room.isEmpty() || room.equals(roomId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Stores a comment from the request (the caller's keys as sent; author from the account) and
     * marks the daily comment task done, or answers "用户被禁言" for a muted account and an error for
     * an empty one.
     */
    static JSONObject addComment(Store s, Req req, JSONObject user, String roomId) throws Exception {
        JSONArray images = req.body.optJSONArray("images");
        if (req.str("content").trim().isEmpty() && (images == null || images.length() == 0)) {
            throw fail("请发表您的言论");
        }
        if (muted(s, user.optString("_id"), roomId)) {
            throw fail("用户被禁言");
        }
        JSONObject c = obj("commentId", s.newId(), "ctime", now(), "ctime_Long", System.currentTimeMillis(),
                "doCommentId", user.optString("_id"), "doCommentName", name(user),
                "doCommentPortrait", user.optString("thumbnail"), "doCommentIdentity", user.optString("identity"),
                "images", images == null ? new JSONArray() : images);
        for (String key : new String[]{"sid", "stype", "pid", "ptype", "commentType", "content",
                "beCommentedId", "beCommentedName"}) {
            put(c, key, req.str(key));
        }
        JSONObject post = s.find("posts", "postId", c.optString("sid"));
        if (post != null && !post.optString("releaseId").equals(user.optString("_id"))) {
            put(post, "isSign", true);
        }
        AccountApi.taskDone(s, user.optString("_id"), "comment");
        return s.insert("comments", c);
    }
}
