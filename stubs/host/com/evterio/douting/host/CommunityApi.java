/* Backend stand-in (test source root): the community — anchors, anchor circles, posts, my posts, messages. */
package com.evterio.douting.host;

import static com.evterio.douting.host.BackendServer.*;
import static com.evterio.douting.host.Social.*;
import static com.evterio.douting.host.Store.now;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The endpoints of the community screens (AnchorListfragment, AnchorDetailFragment, UploadActivity,
 * MyNotesListfragment, MessageDetailFragment), answered from the "anchors", "posts" and "comments"
 * tables. A post's red dot (isSign) is set when someone else comments in its thread and cleared by its
 * owner; the messages are the comments others left on the user's posts or on the user's comments.
 */
final class CommunityApi {
    private CommunityApi() {
    }

    public static void register() {
        // {currentPage, pageNum} -> results: a page of anchors.
        BackendServer.register("anchorList", req -> {
            List<JSONObject> anchors = get().table("anchors");
            return ok(obj("results", page(anchors, req), "totalRecord", anchors.size()));
        });

        // {conditionParam: {parents: anchorId}, sort, paging} -> postList (pinned first, newest first) and anchorList.
        BackendServer.register("noteList", req -> {
            Store s = get();
            JSONObject cond = req.body.optJSONObject("conditionParam");
            final String anchorId = cond == null ? "" : cond.optString("parents");
            List<JSONObject> rows = byTime(s.where("posts", p -> anchorId.isEmpty()
                    ? "anchor".equals(p.optString("kind")) : parentOf(p, anchorId)), req);
            if (req.body.optJSONObject("sort") != null && req.body.optJSONObject("sort").has("status")) {
                Collections.sort(rows, (a, b) -> Integer.compare(b.optInt("status"), a.optInt("status")));
            }
            JSONArray postList = new JSONArray();
            JSONArray page = page(rows, req);
            for (int i = 0; i < page.length(); i++) {
                postList.put(post(s, page.getJSONObject(i), 3));
            }
            JSONArray anchors = new JSONArray();
            JSONObject anchor = s.find("anchors", "_id", anchorId);
            if (anchor != null) {
                anchors.put(anchor);
            }
            return ok(obj("postList", postList, "anchorList", anchors, "totalRecord", rows.size()));
        });

        // A new post in an anchor's circle: {content, type, parents, images, province, city, county, ...}.
        BackendServer.register("noteAdd", req -> {
            Store s = get();
            JSONObject user = req.requireUser();
            JSONArray images = req.body.optJSONArray("images");
            if (req.str("content").trim().isEmpty()) {
                return error("1", "请发表您的言论");
            }
            if (muted(s, user.optString("_id"), "")) {
                return error("1", "用户被禁言");
            }
            JSONArray parents = req.body.optJSONArray("parents");
            JSONObject post = obj("postId", s.newId(), "kind", "anchor", "content", req.str("content"),
                    "type", req.str("type").isEmpty() ? "anchorPost" : req.str("type"),
                    "commentType", req.str("commentType"), "releaseId", user.optString("_id"),
                    "releaseName", name(user), "releasePortrait", user.optString("thumbnail"),
                    "releaseIdentity", user.optString("identity"), "images", images == null ? new JSONArray() : images,
                    "parents", parents == null ? new JSONArray() : parents,
                    "pid", parents == null ? "" : parents.optString(0), "province", req.str("province"),
                    "city", req.str("city"), "county", req.str("county"), "status", "1", "isSign", false,
                    "lookNum", 0, "ctime", now(), "ctime_Long", System.currentTimeMillis());
            return ok(s.insert("posts", post));
        });

        // {postId, releaseId} -> influenceNum 1 when the owner deleted the post (with its thread).
        BackendServer.register("noteDelete", req -> {
            Store s = get();
            final String me = req.requireUser().optString("_id");
            final String id = req.str("postId");
            int n = s.remove("posts", p -> id.equals(p.optString("postId")) && me.equals(p.optString("releaseId")));
            if (n == 0) {
                return error("1", "只能删除自己的帖子");
            }
            s.remove("comments", c -> id.equals(c.optString("sid")));
            return influence(n);
        });

        // {currentPage, pageNum} -> data: a page of the user's posts, newest first, with their red dots.
        BackendServer.register("noteMyList", req -> {
            Store s = get();
            List<JSONObject> mine = byTime(s.where("posts", "releaseId", req.requireUser().optString("_id")), req);
            JSONArray out = new JSONArray();
            JSONArray page = page(mine, req);
            for (int i = 0; i < page.length(); i++) {
                out.put(post(s, page.getJSONObject(i), 0));
            }
            return ok(out);
        });

        // {postId} -> clears the red dot of the user's post.
        BackendServer.register("cancelRedPoint", req -> {
            Store s = get();
            String me = req.requireUser().optString("_id");
            JSONObject post = s.find("posts", "postId", req.str("postId"));
            if (post == null || !me.equals(post.optString("releaseId"))) {
                return influence(0);
            }
            put(post, "isSign", false);
            return influence(1);
        });

        // GET, user from the path -> results: what others said on the user's posts and comments, newest first.
        BackendServer.register("queryMessageList", req -> {
            Store s = get();
            String me = req.requireUser().optString("_id");
            List<JSONObject> out = new ArrayList<JSONObject>();
            for (JSONObject c : s.table("comments")) {
                JSONObject post = s.find("posts", "postId", c.optString("sid"));
                if (post == null || me.equals(c.optString("doCommentId"))
                        || !(me.equals(post.optString("releaseId")) || me.equals(c.optString("beCommentedId")))) {
                    continue;
                }
                JSONArray images = post.optJSONArray("images");
                out.add(obj("postId", post.optString("postId"), "doJpushName", c.optString("doCommentName"),
                        "doJpushUrl", c.optString("doCommentPortrait"), "commentContent", c.optString("content"),
                        "image", images != null && images.length() > 0 ? images.optString(0) : post.optString("releasePortrait"),
                        "ctime", c.optString("ctime"), "ctime_Long", time(c)));
            }
            out = byTime(out, req);
            return ok(obj("results", arr(out.subList(0, Math.min(out.size(), 50))), "totalRecord", out.size()));
        });
    }

    /** True when the post hangs under this anchor (its parents hold the id). */
    private static boolean parentOf(JSONObject post, String anchorId) {
        JSONArray parents = post.optJSONArray("parents");
        for (int i = 0; parents != null && i < parents.length(); i++) {
            if (anchorId.equals(parents.optString(i))) {
                return true;
            }
        }
        return anchorId.equals(post.optString("pid"));
    }
}
