/* Backend stand-in (test source root): content details, comments, follows, tips, paid content, votes, post lookup. */
package com.evterio.douting.host;

import static com.evterio.douting.host.BackendServer.*;
import static com.evterio.douting.host.Social.*;
import static com.evterio.douting.host.Store.copy;
import static com.evterio.douting.host.Store.now;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * The endpoints of the detail screens (articles, videos, broadcast posts, post threads): each reads
 * the request as NewsDetailFragment, VideoDetailFragment, NoteDetailFragment, CommentDetailFragment,
 * JumpUtil and DeleteNoteUtils send it and answers from the store. Paid content stays paid: a paid
 * content's detail is refused without a subscription, and a subscription or tip is paid from the
 * account's 逗豆 balance, which only a test can fill.
 */
public final class DetailApi {
    private DetailApi() {
    }

    public static void register() {
        // {docid} -> the content with its likes, the user's like and its media; a paid one needs a subscription.
        BackendServer.register("douXiuContentDetail", req -> {
            Store s = get();
            JSONObject content = content(s, req.str("docid"));
            JSONObject user = req.user();
            if (content == null) {
                return error("1", "内容不存在");
            }
            String userId = user == null ? "" : user.optString("_id");
            if (paid(content) && !subscribed(s, userId, content)) {
                return error("2", "付费内容，请付费后查看！");
            }
            put(content, "lookNum", content.optInt("lookNum") + 1);
            JSONObject out = copy(content);
            put(out, "likeNum", String.valueOf(likes(s, content.optString("docId"))));
            put(out, "hasLike", liked(s, content.optString("docId"), userId));
            put(out, "status", content.optInt("status", 1));
            return ok(out);
        });

        // {conditionParam: {sid | pid}, sort: {ctime_Long}, currentPage, pageNum} -> a page of comments.
        BackendServer.register("commentList", req -> {
            Store s = get();
            final JSONObject cond = req.body.optJSONObject("conditionParam");
            List<JSONObject> rows = s.where("comments", c -> {
                for (Iterator<String> it = cond == null ? null : cond.keys(); it != null && it.hasNext(); ) {
                    String key = it.next();
                    if (!cond.optString(key).equals(c.optString(key))) {
                        return false;
                    }
                }
                return true;
            });
            JSONArray out = new JSONArray();
            JSONArray page = page(byTime(rows, req), req);
            for (int i = 0; i < page.length(); i++) {
                out.put(comment(s, page.getJSONObject(i)));
            }
            return ok(out);
        });

        // A comment on a content, post, comment or room, as the callers build it -> "处理成功".
        BackendServer.register("commentAdd", req -> {
            Store s = get();
            return ok(addComment(s, req, req.requireUser(), ""));
        });

        // {commentId} -> influenceNum 1 when the author (or the post's owner) deleted it with its replies.
        BackendServer.register("commentDelete", req -> {
            Store s = get();
            JSONObject user = req.requireUser();
            final String id = req.str("commentId");
            JSONObject c = s.find("comments", "commentId", id);
            if (c == null) {
                return error("1", "评论不存在");
            }
            JSONObject post = s.find("posts", "postId", c.optString("sid"));
            String me = user.optString("_id");
            if (!me.equals(c.optString("doCommentId")) && (post == null || !me.equals(post.optString("releaseId")))) {
                return error("1", "只能删除自己的评论");
            }
            if ("liveRoom".equals(c.optString("stype"))) {
                LiveApi.deleted(s, c);
            }
            s.remove("comments", r -> id.equals(r.optString("pid")) && !id.equals(r.optString("sid")));
            return influence(s.remove("comments", r -> id.equals(r.optString("commentId"))));
        });

        // {beFollowedId} -> checkFlag of the user's follow.
        BackendServer.register("focusCheck", req -> {
            JSONObject user = req.user();
            boolean on = user != null && follow(get(), user, req.str("beFollowedId")) != null;
            return ok(obj("checkFlag", String.valueOf(on)));
        });

        // {beFollowedId, beFollowedName, beFollowedType, others: {columnType}} -> influenceNum 1 (0 if followed).
        BackendServer.register("focusAdd", req -> {
            Store s = get();
            JSONObject user = req.requireUser();
            String id = req.str("beFollowedId");
            if (id.isEmpty()) {
                return error("1", "关注对象不存在");
            }
            if (follow(s, user, id) != null) {
                return influence(0);
            }
            JSONObject target = s.find("columns", "_id", id);
            if (target == null) {
                target = s.find("anchors", "_id", id);
            }
            JSONObject others = req.body.optJSONObject("others");
            s.insert("follows", obj("fansId", user.optString("_id"), "beFollowedId", id,
                    "beFollowedName", target != null ? target.optString("name") : req.str("beFollowedName"),
                    "beFollowedType", req.str("beFollowedType"),
                    "columnType", others != null ? others.optString("columnType") : target != null ? target.optString("type") : "",
                    "thumbnailUrl", target != null ? target.optString("thumbnailUrl") : "",
                    "ctime_Long", System.currentTimeMillis()));
            return influence(1);
        });

        // {beFollowedId} -> influenceNum 1 when the follow was removed (then cancelLike reads "not followed").
        BackendServer.register("focusDelete", req -> {
            Store s = get();
            final String me = req.requireUser().optString("_id");
            final String id = req.str("beFollowedId");
            return influence(s.remove("follows", r -> me.equals(r.optString("fansId")) && id.equals(r.optString("beFollowedId"))));
        });

        // {beSubscribeId, type} -> isSubscribe "true" when the user holds the content (or its column), or it is free.
        BackendServer.register("getCheckSubscribe", req -> {
            Store s = get();
            JSONObject user = req.requireUser();
            JSONObject content = content(s, req.str("beSubscribeId"));
            boolean has = content == null ? s.isSubscribed(user.optString("_id"), req.str("beSubscribeId"))
                    : !paid(content) || subscribed(s, user.optString("_id"), content);
            return ok(obj("isSubscribe", String.valueOf(has), "beSubscribeId", req.str("beSubscribeId")));
        });

        // {beSubscribeId, pId, pName, type} -> buys the content with 逗豆; integral = the points earned.
        BackendServer.register("createSubscribe", req -> {
            Store s = get();
            JSONObject user = req.requireUser();
            String me = user.optString("_id");
            JSONObject content = content(s, req.str("beSubscribeId"));
            if (content == null) {
                return error("1", "内容不存在");
            }
            if (subscribed(s, me, content)) {
                return error("1", "已购买过该内容");
            }
            int money = content.optInt("money");
            if (s.balance(me) < money) {
                return error("1", "逗豆余额不足，请先充值");
            }
            AccountApi.addMoney(s, me, -money, "购买《" + content.optString("title") + "》");
            s.addSubscription(me, content.optString("docId"));
            AccountApi.addPoints(s, me, money, "购买内容");
            return ok(obj("beSubscribeId", content.optString("docId"), "money", money, "integral", money));
        });

        // A tip from the user: {beRewardId, beRewardType, beRewardName, contentName, money} -> integral earned.
        BackendServer.register("updateMoneyByReward", req -> {
            Store s = get();
            JSONObject user = req.requireUser();
            String me = user.optString("_id");
            int money = req.num("money", 0);
            if (money <= 0) {
                return error("1", "打赏逗豆必须大于0");
            }
            if (s.balance(me) < money) {
                return error("1", "逗豆余额不足，请先充值");
            }
            String what = req.str("contentName").isEmpty() ? req.str("beRewardName") : req.str("contentName");
            AccountApi.addMoney(s, me, -money, "打赏《" + what + "》");
            s.insert("rewards", obj("doRewardId", me, "doRewardName", name(user), "beRewardId", req.str("beRewardId"),
                    "beRewardType", req.str("beRewardType"), "beRewardName", req.str("beRewardName"),
                    "contentName", req.str("contentName"), "money", money, "ctime", now(),
                    "ctime_Long", System.currentTimeMillis()));
            AccountApi.addPoints(s, me, money, "打赏");
            return ok(obj("money", s.balance(me), "integral", money));
        });

        // {id: broadcast room, postId} -> the frequency room a broadcast post belongs to.
        BackendServer.register("queryBroadcastById", req -> {
            Store s = get();
            JSONObject room = s.find("broadcasts", "_id", req.str("id"));
            JSONObject post = s.find("posts", "postId", req.str("postId"));
            if (room == null && post != null && post.optJSONArray("parents") != null) {
                room = s.find("broadcasts", "_id", post.optJSONArray("parents").optString(0));
            }
            if (room == null) {
                return error("1", "直播间不存在");
            }
            return ok(obj("_id", room.optString("_id"), "name", room.optString("name"), "url", room.optString("url"),
                    "thumbnailUrl", room.optString("thumbnailUrl"), "lookNum", String.valueOf(room.optInt("lookNum"))));
        });

        // {pid} -> type of the user's vote on the post, "" when none.
        BackendServer.register("seachIsChecked", req -> {
            JSONObject vote = vote(get(), req.requireUser(), req.str("pid"));
            return ok(obj("type", vote == null ? "" : vote.optString("type")));
        });

        // {type, pid, name, describe, ptype} -> one vote per user and post.
        BackendServer.register("createNumCount", req -> {
            Store s = get();
            JSONObject user = req.requireUser();
            if (vote(s, user, req.str("pid")) != null) {
                return error("1", "您已参与过投票");
            }
            return ok(s.insert("votes", obj("pid", req.str("pid"), "type", req.str("type"), "name", req.str("name"),
                    "describe", req.str("describe"), "ptype", req.str("ptype"), "fansId", user.optString("_id"),
                    "ctime_Long", System.currentTimeMillis())));
        });

        // {beCountId: post, countType} -> count of the post's votes of that type.
        BackendServer.register("queryNumCount", req -> {
            final String type = req.str("countType");
            int n = get().where("votes", v -> req.str("beCountId").equals(v.optString("pid")) && type.equals(v.optString("type"))).size();
            return ok(obj("beCountId", req.str("beCountId"), "countType", type, "count", n));
        });

        // {postId} -> the post, message "处理成功" (MessageDetailFragment matches it).
        BackendServer.register("queryPostByPostId", req -> {
            Store s = get();
            JSONObject post = s.find("posts", "postId", req.str("postId"));
            if (post == null) {
                return error("1", "帖子不存在");
            }
            put(post, "lookNum", post.optInt("lookNum") + 1);
            return ok(Social.post(s, post, 0));
        });
    }

    /** The content with this docId (or _id), or null. */
    static JSONObject content(Store s, String id) {
        JSONObject c = s.find("contents", "docId", id);
        return c != null ? c : s.find("contents", "_id", id);
    }

    /** True when the content costs 逗豆. */
    static boolean paid(JSONObject content) {
        return "yes".equals(content.optString("isCharge"));
    }

    /** True when the user holds the content or its column. */
    static boolean subscribed(Store s, String userId, JSONObject content) {
        return !userId.isEmpty() && (s.isSubscribed(userId, content.optString("docId"))
                || s.isSubscribed(userId, content.optString("pId")));
    }

    private static JSONObject follow(Store s, JSONObject user, String id) {
        for (JSONObject row : s.where("follows", "beFollowedId", id)) {
            if (row.optString("fansId").equals(user.optString("_id"))) {
                return row;
            }
        }
        return null;
    }

    private static JSONObject vote(Store s, JSONObject user, String pid) {
        for (JSONObject row : s.where("votes", "pid", pid)) {
            if (row.optString("fansId").equals(user.optString("_id"))) {
                return row;
            }
        }
        return null;
    }
}
