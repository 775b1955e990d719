/* Backend stand-in (test source root): the home feed, the channel tabs, columns, frequency rooms, search. */
package com.evterio.douting.host;

import static com.evterio.douting.host.BackendServer.arr;
import static com.evterio.douting.host.BackendServer.error;
import static com.evterio.douting.host.BackendServer.get;
import static com.evterio.douting.host.BackendServer.obj;
import static com.evterio.douting.host.BackendServer.ok;
import static com.evterio.douting.host.BackendServer.page;

import com.evterio.douting.host.BackendServer.Req;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The home tab and what opens from it, computed from the seeded tables:
 * queryFistData (all sections at once), indexPagehead / indexPageXiuChang / indexPageKanKan (the
 * sections one by one, for the retry), queryActivityTopic and queryDouleList (activities),
 * douXiuHome / douKanHome / douBoHome (the channel tabs), queryColumnByType, douXiuDetail /
 * douXiuList (a column and its contents, with the user's subscriptions), douBoRoom (a frequency
 * room's on-air slots and posts), qureyNumCount (likes, views and comments of anything) and search.
 * Lists come sorted by weight (higher first), then newest first, and paged by currentPage / pageNum.
 */
public final class HomeApi {
    private HomeApi() {
    }

    public static void register() {
        BackendServer.register("queryFistData", req -> {
            Store s = get();
            return ok(obj("carousels", first(carousels("recommend"), req.num("carouselNum", 10)),
                    "contents", first(homeContents(), req.num("contentNum", 9)),
                    "videoRooms", first(rooms(), req.num("videoRoomNum", 2)),
                    "anchorPosts", first(anchorPosts(), req.num("anchorPostNum", 3)),
                    "broadcastPosts", first(broadcastPosts(), req.num("broadcastPostNum", 4)),
                    "goods", first(goods(), req.num("goodsNum", 6)),
                    "notices", arr(s.table("notices")),
                    "broadcasts", first(s.table("broadcasts"), req.num("broadcastNum", 6)),
                    "broadcastColumns", arr(s.table("broadcastColumns"))));
        });
        BackendServer.register("indexPagehead", req ->
                ok(first(carousels(req.has("type") ? req.str("type") : "recommend"), req.num("carouselNum", 10))));
        BackendServer.register("indexPageXiuChang", req -> {
            List<JSONObject> contents = homeContents();
            int size = Math.max(1, req.num("pageNum", 9));
            return ok(obj("contents", page(contents, req), "totalRecord", contents.size(),
                    "totalPage", Math.max(1, (contents.size() + size - 1) / size)));
        });
        BackendServer.register("indexPageKanKan", req -> ok(obj(
                "videoRooms", first(rooms(), req.num("videoRoomNum", 2)),
                "broadcasts", first(get().table("broadcasts"), req.num("broadcastNum", 6)),
                "broadcastColumns", arr(get().table("broadcastColumns")))));
        BackendServer.register("queryActivityTopic", req -> {
            JSONObject topic = get().find("activityTopics", "_id", req.str("_id"));
            if (topic == null) {
                return error("1", "活动专题不存在");
            }
            return ok(obj("_id", topic.optString("_id"), "name", topic.optString("name"),
                    "activitys", arr(activities(topic.optString("_id"), 1))));
        });
        BackendServer.register("queryDouleList", req -> {
            JSONObject condition = req.body.optJSONObject("conditionParam");
            JSONObject sort = req.body.optJSONObject("sort");
            List<JSONObject> rows = activities(condition == null ? "" : condition.optString("activityTopicIds"),
                    sort == null ? 1 : sort.optInt("weight", 1));
            return ok(obj("results", page(rows, req), "totalRecord", rows.size()));
        });
        BackendServer.register("douXiuHome", req -> {
            boolean first = req.num("currentPage", 1) <= 1;
            return ok(obj("recommends", first ? arr(carousels("douxiu")) : new JSONArray(),
                    "audios", page(columns("audio"), req), "videos", page(columns("video"), req)));
        });
        BackendServer.register("douKanHome", req -> ok(obj("recommends", arr(carousels("doukan")),
                "videoRooms", page(rooms(), req))));
        BackendServer.register("douBoHome", req -> {
            List<JSONObject> rows = new ArrayList<JSONObject>(get().table("broadcasts"));
            return ok(obj("results", page(rows, req), "totalRecord", rows.size()));
        });
        BackendServer.register("queryColumnByType", req -> {
            List<JSONObject> rows = columns(req.str("type"));
            return ok(obj("columns", page(rows, req), "totalRecord", rows.size()));
        });
        BackendServer.register("douXiuDetail", req -> {
            JSONObject column = get().find("columns", "_id", req.str("columnId"));
            if (column == null) {
                return error("1", "栏目不存在");
            }
            JSONArray anchors = new JSONArray();
            JSONArray ids = column.optJSONArray("anchors");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                JSONObject anchor = get().find("anchors", "_id", ids.optString(i));
                if (anchor != null) {
                    anchors.put(obj("_id", anchor.optString("_id"), "name", anchor.optString("name"),
                            "thumbnailUrl", anchor.optString("thumbnailUrl")));
                }
            }
            JSONObject out = Store.copy(column);
            out.put("anchors", anchors);
            return ok(out);
        });
        BackendServer.register("douXiuList", req -> {
            String columnId = req.str("columnId");
            List<JSONObject> rows = get().where("contents", c -> c.optString("pId").equals(columnId)
                    && c.optInt("status", 1) == 1);
            sort(rows, "pushTime");
            JSONArray subscribes = new JSONArray();
            JSONObject user = req.user();
            for (JSONObject row : user == null ? new ArrayList<JSONObject>()
                    : get().where("subscriptions", "fansId", user.optString("_id"))) {
                for (JSONObject c : rows) {
                    if (c.optString("docId").equals(row.optString("contentId"))) {
                        subscribes.put(obj("_id", row.optString("contentId"), "beSubscribeId", row.optString("contentId")));
                    }
                }
            }
            return ok(obj("results", page(rows, req), "totalRecord", rows.size(), "fansSubscribes", subscribes));
        });
        BackendServer.register("douBoRoom", req -> {
            String broadcastId = req.str("broadcastId");
            JSONObject broadcast = get().find("broadcasts", "_id", broadcastId);
            if (broadcast == null) {
                return error("1", "频率不存在");
            }
            if (req.num("currentPage", 1) <= 1) {
                broadcast.put("lookNum", broadcast.optLong("lookNum") + 1);
            }
            List<JSONObject> posts = get().where("posts", p -> "broadcast".equals(p.optString("kind"))
                    && broadcastId.equals(p.optJSONArray("parents") == null ? "" : p.optJSONArray("parents").optString(0)));
            sort(posts, "ctime");
            return ok(obj("broadcastColumns", arr(get().where("broadcastColumns", "broadcastId", broadcastId)),
                    "posts", page(posts, req), "totalRecord", posts.size()));
        });
        BackendServer.register("qureyNumCount", req -> ok(counts(req.str("beCountId"))));
        BackendServer.register("search", HomeApi::search);
    }

    /** likeNum, commentNum, lookNum and pv of whatever has this id. */
    static JSONObject counts(String id) {
        Store s = get();
        JSONObject target = null;
        String[][] keyed = {{"videoRooms", "_id"}, {"broadcasts", "_id"}, {"posts", "postId"},
                {"contents", "docId"}, {"columns", "_id"}, {"anchors", "_id"}, {"comments", "commentId"}};
        for (String[] k : keyed) {
            if (target == null) {
                target = s.find(k[0], k[1], id);
            }
        }
        int likes = s.where("likes", "beLikeId", id).size();
        int comments = s.where("comments", c -> id.equals(c.optString("sid")) || id.equals(c.optString("pid"))).size();
        long look = target == null ? 0 : target.optLong("lookNum");
        return obj("beCountId", id, "likeNum", likes, "commentNum", comments, "lookNum", look,
                "pv", target == null ? 0 : target.optLong("pv", look));
    }

    private static Object search(Req req) {
        String key = req.str("keyValue").trim();
        String type = req.str("searchType");
        List<JSONObject> out = new ArrayList<JSONObject>();
        if (key.isEmpty()) {
            return ok(new JSONArray());
        }
        Store s = get();
        if (type.equals("column")) {
            for (JSONObject c : columns("")) {
                if (c.optString("name").contains(key)) {
                    out.add(obj("_id", c.optString("_id"), "name", c.optString("name"), "thumbnailUrl",
                            c.optString("thumbnailUrl"), "remark", c.optString("remark"), "type", c.optString("type"),
                            "ctime", c.optString("ctime")));
                }
            }
        } else if (type.equals("content")) {
            List<JSONObject> rows = s.where("contents", c -> c.optString("title").contains(key) && c.optInt("status", 1) == 1);
            sort(rows, "pushTime");
            for (JSONObject c : rows) {
                out.add(obj("docId", c.optString("docId"), "title", c.optString("title"), "thumbnailUrl",
                        c.optString("thumbnailUrl"), "pushTime", c.optString("pushTime"), "cbId", c.optString("pId"),
                        "classify", c.optString("classify"), "isCharge", c.optString("isCharge"), "money", c.optInt("money")));
            }
        } else if (type.equals("anchor")) {
            for (JSONObject a : s.table("anchors")) {
                if (a.optString("name").contains(key)) {
                    out.add(obj("_id", a.optString("_id"), "name", a.optString("name"), "thumbnailUrl",
                            a.optString("thumbnailUrl"), "remark", a.optString("remark")));
                }
            }
        } else if (type.equals("broadcast")) {
            for (JSONObject b : s.table("broadcasts")) {
                if (b.optString("name").contains(key)) {
                    out.add(obj("_id", b.optString("_id"), "name", b.optString("name"), "thumbnailUrl",
                            b.optString("thumbnailUrl"), "url", b.optString("url"), "remark", b.optString("remark"),
                            "ctime", b.optString("cTime")));
                }
            }
        } else if (type.equals("videoRoom")) {
            for (JSONObject r : rooms()) {
                if (r.optString("name").contains(key)) {
                    out.add(obj("_id", r.optString("_id"), "name", r.optString("name"), "thumbnailUrl",
                            r.optString("thumbnailUrl"), "url", r.optString("url"), "remark", r.optString("options"),
                            "type", r.optString("type"), "isLive", r.optInt("isLive"), "ctime", r.optString("startTime")));
                }
            }
        } else {
            return error("1", "未知的搜索类型");
        }
        return ok(page(out, req));
    }

    // ---- sections ----

    private static List<JSONObject> carousels(String channel) {
        List<JSONObject> rows = get().where("carousels", "channel", channel);
        sort(rows, "");
        return rows;
    }

    /** The recommended contents on sale, in the home feed's shape. */
    private static List<JSONObject> homeContents() {
        List<JSONObject> rows = get().where("contents", c -> c.optBoolean("recommend") && c.optInt("status", 1) == 1);
        sort(rows, "pushTime");
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject c : rows) {
            JSONObject column = get().find("columns", "_id", c.optString("pId"));
            out.add(obj("title", c.optString("title"), "bind", c.optString("docId"), "pId", c.optString("pId"),
                    "pName", column == null ? "" : column.optString("name"), "classify", c.optString("classify"),
                    "thumbnailUrl", c.optString("thumbnailUrl"), "isCharge", c.optString("isCharge"),
                    "money", c.optInt("money")));
        }
        return out;
    }

    /** Live rooms: live ones first, then replays, then previews; by weight within each. */
    private static List<JSONObject> rooms() {
        List<JSONObject> rows = new ArrayList<JSONObject>(get().table("videoRooms"));
        sort(rows, "");
        Collections.sort(rows, Comparator.comparingInt(r -> {
            int live = r.optInt("isLive");
            return live == 1 ? 0 : live == 2 ? 1 : live == 3 ? 2 : 3;
        }));
        return rows;
    }

    private static List<JSONObject> columns(String type) {
        List<JSONObject> rows = type.isEmpty() ? new ArrayList<JSONObject>(get().table("columns"))
                : get().where("columns", "type", type);
        sort(rows, "ctime");
        return rows;
    }

    /** Anchor-circle posts, newest first, in the home feed's "anchorPosts" shape. */
    private static List<JSONObject> anchorPosts() {
        List<JSONObject> rows = get().where("posts", p -> "anchor".equals(p.optString("kind")));
        sort(rows, "ctime");
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject p : rows) {
            String anchorId = p.optJSONArray("parents") == null ? "" : p.optJSONArray("parents").optString(0);
            JSONObject anchor = get().find("anchors", "_id", anchorId);
            JSONArray images = p.optJSONArray("images");
            out.add(obj("_id", p.optString("postId"), "bind", p.optString("postId"), "pId", anchorId,
                    "pName", anchor == null ? "" : anchor.optString("name"), "title", p.optString("content"),
                    "thumbnailUrl", images != null && images.length() > 0 ? images.optString(0) : p.optString("releasePortrait"),
                    "ctime", p.optString("ctime"),
                    "extend", obj("releaseName", p.optString("releaseName"), "releasePortrait", p.optString("releasePortrait"),
                            "releaseId", p.optString("releaseId"), "releaseIdentity", p.optString("releaseIdentity"))));
        }
        return out;
    }

    /** Broadcast posts (with both parents), newest first, with "_id" set to the post id. */
    private static List<JSONObject> broadcastPosts() {
        List<JSONObject> rows = get().where("posts", p -> "broadcast".equals(p.optString("kind"))
                && p.optJSONArray("parents") != null && p.optJSONArray("parents").length() >= 2);
        sort(rows, "ctime");
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject p : rows) {
            JSONObject row = Store.copy(p);
            try {
                row.put("_id", p.optString("postId"));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException(e);
            }
            out.add(row);
        }
        return out;
    }

    private static List<JSONObject> goods() {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject g : get().table("goods")) {
            out.add(obj("_id", g.optString("_id"), "title", g.optString("title"), "thumbnailUrl", g.optString("thumbnailUrl"),
                    "bind", g.optString("bind"), "uUserName", g.optString("uUserName"), "userName", g.optString("userName"),
                    "price", g.optInt("price")));
        }
        return out;
    }

    /** The activities of a topic, by weight (1 ascending, -1 descending). */
    private static List<JSONObject> activities(String topicId, int order) {
        List<JSONObject> rows = get().where("activities", a -> {
            JSONArray topics = a.optJSONArray("activityTopicIds");
            for (int i = 0; topics != null && i < topics.length(); i++) {
                if (topics.optString(i).equals(topicId)) {
                    return true;
                }
            }
            return false;
        });
        Collections.sort(rows, Comparator.comparingInt(a -> order * a.optInt("weight")));
        return rows;
    }

    // ---- helpers ----

    /** Sorts by weight (higher first), then by the time key (newest first; "" for none). */
    private static void sort(List<JSONObject> rows, String timeKey) {
        Collections.sort(rows, (a, b) -> {
            int byWeight = Integer.compare(b.optInt("weight"), a.optInt("weight"));
            return byWeight != 0 || timeKey.isEmpty() ? byWeight : b.optString(timeKey).compareTo(a.optString(timeKey));
        });
    }

    private static JSONArray first(List<JSONObject> rows, int n) {
        return arr(rows.subList(0, Math.max(0, Math.min(n, rows.size()))));
    }
}
