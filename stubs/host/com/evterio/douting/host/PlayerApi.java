/* Backend stand-in (test source root): likes and the download record of the player. */
package com.evterio.douting.host;

import static com.evterio.douting.host.BackendServer.get;
import static com.evterio.douting.host.BackendServer.obj;
import static com.evterio.douting.host.BackendServer.ok;

import org.json.JSONObject;

import java.util.List;

/**
 * likeAdd / likeDelete / likeCheck on anything (table "likes": fansId, beLikeId, beLikeName,
 * beLikeType). influenceNum tells how many likes the call added or removed: a second like of the
 * same thing adds none, except in a live room ("videoRoom"), where every tap is a heart.
 * downloadHistory records a track's download (table "downloads").
 */
final class PlayerApi {
    private PlayerApi() {
    }

    public static void register() {
        BackendServer.register("likeAdd", req -> {
            String me = req.requireUser().getString("_id");
            String id = req.str("beLikeId");
            int added = 0;
            if ("videoRoom".equals(req.str("beLikeType")) || mine(me, id).isEmpty()) {
                get().insert("likes", obj("fansId", me, "beLikeId", id, "beLikeName", req.str("beLikeName"),
                        "beLikeType", req.str("beLikeType"), "ctime", Store.now(), "ctime_Long", System.currentTimeMillis()));
                added = 1;
            }
            return ok(obj("influenceNum", added, "likeNum", get().where("likes", "beLikeId", id).size()));
        });
        BackendServer.register("likeDelete", req -> {
            String me = req.requireUser().getString("_id");
            String id = req.str("beLikeId");
            int removed = get().remove("likes", l -> me.equals(l.optString("fansId")) && id.equals(l.optString("beLikeId")));
            return ok(obj("influenceNum", removed, "likeNum", get().where("likes", "beLikeId", id).size()));
        });
        BackendServer.register("likeCheck", req -> {
            String me = req.requireUser().getString("_id");
            return ok(obj("checkFlag", mine(me, req.str("beLikeId")).isEmpty() ? "false" : "true"));
        });
        BackendServer.register("downloadHistory", req -> {
            JSONObject user = req.requireUser(req.has("fansId") ? req.str("fansId") : req.pathUserId());
            JSONObject content = get().find("contents", "docId", req.str("docid"));
            if (content == null) {
                return BackendServer.error("1", "内容不存在");
            }
            get().insert("downloads", obj("docid", req.str("docid"), "title", req.str("title"),
                    "fansId", user.getString("_id"), "fansName", req.str("fansName"), "ctime", Store.now()));
            return ok(obj("docid", req.str("docid"), "downloadNum", get().where("downloads", "docid", req.str("docid")).size()));
        });
    }

    private static List<JSONObject> mine(String me, String id) {
        return get().where("likes", l -> me.equals(l.optString("fansId")) && id.equals(l.optString("beLikeId")));
    }
}
