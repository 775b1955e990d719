/*
 * Robolectric tests follow a vote post from the home feed into its detail screen and check both
 * the screen and the rows the backend's Store holds. Each test starts MainActivity through
 * AppHost, opens the post with DetailTests' tapFeedRow, then acts by clicks and waits on view
 * text. Where data matters, a test seeds the Store before opening the post or reads it afterwards,
 * and every Store access here sits in a block synchronized on the Store. The first test depends on
 * its order: the login comes before the vote, and the refresh has to finish before a delete button
 * exists.
 */
package com.evterio.douting.fragment.second;

import static com.evterio.douting.fragment.second.DetailTests.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.evterio.douting.AppTests;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.activity.UploadActivity;
import com.evterio.douting.fragment.fourth.LoginFragment;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.host.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A broadcast post (the vote 552 of room 601), opened from the home feed's interaction row. */
@RunWith(RobolectricTestRunner.class)
public class NoteDetailTest {

    @Test
    public void voteCountsOncePerUser_aCommentOpensItsThread_theFabAsksForLoginThenOpensTheUpload() throws Exception {
        // The app starts with no user logged in, which is why the first FAB tap below lands on
        // LoginFragment instead of the upload screen.
        final MainActivity main = AppHost.start(AppHost.launcher(null));
        tapFeedRow(main, "HomePageHudongHolder", "流行还是古典");
        final View page = top(main, NoteDetailFragment.class).getView();
        // Waiting for one comment's text means the comment list has loaded, so the other comment
        // is asserted at once without a wait of its own.
        waitShown(page, "古典乐更有味道");
        assertTrue(shows(page, "我投流行"));

        // The FAB tapped by a guest opens the login screen; back returns to the post, and the
        // login is then done through AppTests.
        page.findViewById(R.id.fab).performClick();
        top(main, LoginFragment.class);
        main.onBackPressed();
        AppTests.login(main, "13800000404", "douting404");
        // Asserts that the post is on top again after the login, so the refresh below acts on the
        // same page view.
        top(main, NoteDetailFragment.class);
        // pulled down, the list shows the comments again as this user's (their own with a delete)
        ((XRefreshView) page.findViewById(R.id.refresh_layout)).startRefresh();
        // The wait is on the delete button and not on the text, since the text was already shown
        // before the login; only the reloaded row carries the button.
        AppHost.waitFor(10000, () -> row(page, "我投流行").findViewById(R.id.delete_note).isShown());

        // the first button's count goes up once; the second is refused
        final TextView first = (TextView) page.findViewById(R.id.activity1_num);
        // Waiting for "0" first ensures the vote data has loaded, so the later "1" is an increase
        // of exactly one.
        AppHost.waitFor(10000, () -> "0".equals(first.getText().toString()));
        page.findViewById(R.id.zhichi).performClick();
        AppHost.waitFor(10000, () -> "1".equals(first.getText().toString()));
        // A second option tapped after a vote is refused, and its count stays at "0".
        page.findViewById(R.id.zhichi1).performClick();
        waitToast("您已参与过投票");
        assertEquals("0", ((TextView) page.findViewById(R.id.activity2_num)).getText().toString());
        final Store store = BackendServer.get();
        synchronized (store) {
            // Exactly one vote row for post 552, cast by fansId 404, the user logged in as
            // 13800000404.
            assertEquals("404", store.find("votes", "pid", "552").optString("fansId"));
            assertEquals(1, store.where("votes", "pid", "552").size());
        }

        page.findViewById(R.id.fab).performClick();
        // Lets the click's posted work run before asking which activity was started.
        AppHost.idle();
        Intent upload = AppHost.started(main, UploadActivity.class);
        // TYPE and PARENTID are joined with a space, so "comment 552" means a comment whose parent
        // is post 552.
        assertEquals("comment 552", upload.getStringExtra(UploadActivity.TYPE) + " " + upload.getStringExtra(UploadActivity.PARENTID));

        // Tapping a comment's row opens its thread in CommentDetailFragment.
        tapRow(page, "古典乐更有味道");
        View thread = top(main, CommentDetailFragment.class).getView();
        assertTrue(AppHost.visibleTexts(thread).contains("古典乐更有味道"));
        main.onBackPressed();
        top(main, NoteDetailFragment.class);

        // the author deletes a comment of theirs, and the list reloads without it
        row(page, "我投流行").findViewById(R.id.delete_note).performClick();
        // Answers the delete confirmation through DetailTests' confirm.
        confirm();
        waitToast("删除成功！");
        // Both checks together show the list reloaded, not just emptied: the deleted comment is
        // gone and the other one remains.
        AppHost.waitFor(10000, () -> !shows(page, "我投流行") && shows(page, "古典乐更有味道"));
        synchronized (store) {
            // 1023 is the id of the 我投流行 comment; a null find means the row is gone from the
            // backend, not only from the screen.
            assertNull(store.find("comments", "commentId", "1023"));
        }
    }

    @Test
    public void aReopenedVoteShowsItsCounts() throws Exception {
        final MainActivity main = AppHost.start(AppHost.launcher(null));
        AppTests.login(main, "13800000404", "douting404");
        tapFeedRow(main, "HomePageHudongHolder", "流行还是古典");
        View page = top(main, NoteDetailFragment.class).getView();
        waitShown(page, "古典乐更有味道");
        // The second option is voted on this time, and its count should read "1".
        page.findViewById(R.id.zhichi1).performClick();
        final TextView voted = (TextView) page.findViewById(R.id.activity2_num);
        AppHost.waitFor(10000, () -> "1".equals(voted.getText().toString()));
        main.onBackPressed();
        tapFeedRow(main, "HomePageHudongHolder", "流行还是古典");
        final View again = top(main, NoteDetailFragment.class).getView();
        waitShown(again, "古典乐更有味道");
        // The fresh page shows "1" again, so the count is loaded with the post, not kept from the
        // earlier page.
        AppHost.waitFor(10000, () -> "1".equals(((TextView) again.findViewById(R.id.activity2_num)).getText().toString()));
    }

    @Test
    public void aDeleteAfterTheNextPageListsTheFirstPageAgain() throws Exception {
        final MainActivity main = AppHost.start(AppHost.launcher(null));
        final Store store = BackendServer.get();
        synchronized (store) {
            // Ten top-level comments on post 552 (pid 552, ptype post), whose ctime differs only
            // in the minute, 0 to 9.
            for (int i = 0; i < 10; i++) {
                store.insert("comments", new JSONObject().put("commentId", String.valueOf(3900 + i)).put("sid", "552")
                        .put("stype", "post").put("pid", "552").put("ptype", "post").put("content", "新评论" + i)
                        .put("doCommentId", "402").put("doCommentName", "阿杰说书").put("ctime", "2027-01-01 08:0" + i + ":00"));
            }
        }
        AppTests.login(main, "13800000404", "douting404");
        tapFeedRow(main, "HomePageHudongHolder", "流行还是古典");
        final View page = top(main, NoteDetailFragment.class).getView();
        // 新评论9 has the latest ctime, so it is the comment expected in the first load.
        waitShown(page, "新评论9");
        // Loads the next page of the comment list before the delete.
        Community.loadMore((RecyclerView) page.findViewById(R.id.recy), page.findViewById(R.id.refresh_layout));
        row(page, "我投流行").findViewById(R.id.delete_note).performClick();
        confirm();
        waitToast("删除成功！");
        // After the delete, 新评论9 shows again: the list went back to the first page instead of
        // keeping the later page.
        AppHost.waitFor(10000, () -> !shows(page, "我投流行") && shows(page, "新评论9"));
    }

    @Test
    public void aCommentShowsItsThreeReplies_andOneWithOneReplyOnlyThatLine() throws Exception {
        final MainActivity main = AppHost.start(AppHost.launcher(null));
        final Store store = BackendServer.get();
        synchronized (store) {
            for (int i = 0; i < 4; i++) {
                // Replies with ptype comment: i = 0, 1, 2 go under comment 1022 and i = 3 under
                // 1023, giving three replies and one reply.
                store.insert("comments", new JSONObject().put("commentId", String.valueOf(3950 + i)).put("sid", "552")
                        .put("stype", "post").put("pid", i < 3 ? "1022" : "1023").put("ptype", "comment").put("content", "回复" + i)
                        .put("doCommentId", "401").put("doCommentName", "逗听小美").put("ctime", "2024-03-14 08:0" + i + ":00"));
            }
        }
        tapFeedRow(main, "HomePageHudongHolder", "流行还是古典");
        final View page = top(main, NoteDetailFragment.class).getView();
        waitShown(page, "回复3");
        // The reply text is read from the 古典乐更有味道 row itself, so it is shown inside that comment
        // and not as a row of its own.
        AppHost.waitFor(10000, () -> AppHost.visibleTexts(row(page, "古典乐更有味道")).toString().contains("回复0"));
        // Three replies fit in the row, so no look_more link is shown.
        assertFalse(row(page, "古典乐更有味道").findViewById(R.id.look_more).isShown());
        // A single reply shows only its line, without detail_more2.
        assertFalse(row(page, "我投流行").findViewById(R.id.detail_more2).isShown());
    }
}
