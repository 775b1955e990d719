/*
 * Exercises a post's thread screen as user 404, reached through the home feed. tapFeedRow opens a
 * post by its row's holder class and text, and top waits for the thread screen. The checks cover
 * liking, replying to a reply, the refusal to answer one's own reply, an emoji comment, unliking
 * and an author's delete. Results are checked both on screen and in the backend store, under the
 * store's lock.
 */
package com.evterio.douting.fragment.second;

import static com.evterio.douting.fragment.second.DetailTests.*;
import static org.junit.Assert.*;

import android.view.View;

import com.evterio.douting.AppTests;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.host.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A post's thread (post 503 in anchor 302's circle), opened from the home feed's anchor-post row. */
@RunWith(RobolectricTestRunner.class)
public class CommentDetailTest {

    @Test
    public void threadLoadsThePost_likeIt_replyToAReplyButNotToOnesOwn_andByEmoji() throws Exception {
        final MainActivity main = AppHost.start(AppHost.launcher(null));
        AppTests.login(main, "13800000404", "douting404");
        tapFeedRow(main, "HomePageZhuboTieHolder", "三国演义下周开讲第二部");
        final View page = top(main, CommentDetailFragment.class).getView();
        waitShown(page, "第一部什么时候重播？");
        assertTrue(AppHost.visibleTexts(page).contains("三国演义下周开讲第二部"));
        final Store store = BackendServer.get();

        // The like must show in the store as a likes row from fan 404 with beLikeType anchorPost.
        page.findViewById(R.id.icon_givelike).performClick();
        waitToast("感谢您的参与");
        synchronized (store) {
            assertFalse(store.where("likes", r -> "404".equals(r.optString("fansId")) && "anchorPost".equals(r.optString("beLikeType"))).isEmpty());
        }

        // a reply to a reply; then one's own reply can't be answered
        tapRow(page, "第一部什么时候重播？");
        // The empty send is refused at once, so the toast is read without waiting.
        send("");
        assertEquals("请发表您的言论", toast());
        send("下个月重播");
        waitToast("发表成功");
        waitShown(page, "下个月重播");
        synchronized (store) {
            JSONObject row = store.find("comments", "content", "下个月重播");
            // The reply is stored with sid 503 (the post), pid 1015 and doCommentId 404; the emoji
            // comment on the post itself, below, has pid 503 instead.
            assertEquals("503 1015 404", row.optString("sid") + " " + row.optString("pid") + " " + row.optString("doCommentId"));
        }
        tapRow(page, "下个月重播");
        // The new reply is user 404's own, so tapping it only shows this toast.
        assertEquals("不能对自己言论发表评论", toast());

        page.findViewById(R.id.comment_layout).performClick();
        AppHost.idle();
        final String emoji = sendEmoji();
        // sendEmoji returns the first emoji's text; the wait finds the stored comment by that text
        // and checks that it answers post 503 directly.
        AppHost.waitFor(10000, () -> {
            synchronized (store) {
                JSONObject row = store.find("comments", "content", emoji);
                return row != null && "503".equals(row.optString("pid"));
            }
        });
        waitShown(page, emoji);
    }

    @Test
    public void aLikeOnAPostsThreadCountsOnThePost_andATapAgainTakesItBack() throws Exception {
        final MainActivity main = AppHost.start(AppHost.launcher(null));
        AppTests.login(main, "13800000404", "douting404");
        tapFeedRow(main, "HomePageZhuboTieHolder", "周末音乐会的现场照片");
        final View page = top(main, CommentDetailFragment.class).getView();
        waitShown(page, "现场好热闹");
        final android.widget.TextView count = (android.widget.TextView) page.findViewById(R.id.hot_num);
        page.findViewById(R.id.icon_givelike).performClick();
        // hot_num goes from 0 to 1 and back to 0, so a second tap takes the like back.
        AppHost.waitFor(10000, () -> "1".equals(count.getText().toString()));
        page.findViewById(R.id.icon_givelike).performClick();
        AppHost.waitFor(10000, () -> "0".equals(count.getText().toString()));
    }

    @Test
    public void theAuthorDeletesTheirCommentFromItsThread() throws Exception {
        final MainActivity main = AppHost.start(AppHost.launcher(null));
        AppTests.login(main, "13800000404", "douting404");
        tapFeedRow(main, "HomePageHudongHolder", "今天你想听什么歌");
        View post = top(main, NoteDetailFragment.class).getView();
        waitShown(post, "早上好，想听周杰伦");
        tapRow(post, "早上好，想听周杰伦");
        final View thread = top(main, CommentDetailFragment.class).getView();
        AppHost.waitFor(10000, () -> thread.findViewById(R.id.noteDelete).isShown());
        thread.findViewById(R.id.noteDelete).performClick();
        confirm();
        waitToast("删除成功！");
        // top waits until the delete returns to NoteDetailFragment; comment 1021 is expected to be
        // the one deleted.
        top(main, NoteDetailFragment.class);
        Store store = BackendServer.get();
        synchronized (store) {
            assertNull(store.find("comments", "commentId", "1021"));
        }
    }
}
