/*
 * Tests the article screen NewsDetailFragment as the feed opens it through JumpUtil, mostly on
 * audio article 201 of column 101. One test runs likes, follows, comments, play, download and the
 * column list as user 404. Another covers tipping against the store's balance and the top-up link.
 * A third makes the column's detail call fail and checks that the screen still tips, and that a
 * failing tip leaves the panel open without a toast. The last checks that, without a login, the
 * comment, follow and tip actions lead to LoginFragment.
 */
package com.evterio.douting.fragment.second;

import static com.evterio.douting.fragment.second.DetailTests.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evterio.douting.AppTests;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.application.AppCache;
import com.evterio.douting.fragment.first.AnchorAudioListFragment;
import com.evterio.douting.fragment.fourth.LoginFragment;
import com.evterio.douting.fragment.fourth.RechargeCenterFragment;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.host.DetailApi;
import com.evterio.douting.host.HomeApi;
import com.evterio.douting.host.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** The article screen: opened as the feed opens a free audio article (201 of column 101). */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    @Test
    public void articleLoads_likeFollowCommentPlayDownload_andTheColumnList() throws Exception {
        final MainActivity main = AppHost.start(AppHost.launcher(null));
        AppTests.login(main, "13800000404", "douting404");
        // open waits for the list's adapter and for the blurred column picture in the header, so
        // both the article and its column have loaded.
        final View page = open(main, "201", "101", "audio");
        assertTrue(shows(page, "爵士乐入门"));
        final Store store = BackendServer.get();

        page.findViewById(R.id.give_like).performClick();
        // like_num is polled until it reads 1; the store must then hold a like of 201 from fan
        // 404.
        AppHost.waitFor(10000, () -> ((TextView) page.findViewById(R.id.like_num)).getText().toString().trim().equals("1"));
        synchronized (store) {
            assertEquals("404", store.find("likes", "beLikeId", "201").optString("fansId"));
        }
        page.findViewById(R.id.give_like).performClick();
        AppHost.waitFor(10000, () -> ((TextView) page.findViewById(R.id.like_num)).getText().toString().trim().equals("0"));
        synchronized (store) {
            assertNull(store.find("likes", "beLikeId", "201"));
        }

        page.findViewById(R.id.focus).performClick();
        waitToast("关注成功");
        // Following marks the focus button selected, and the follow is stored against column 101,
        // not the article.
        assertTrue(page.findViewById(R.id.focus).isSelected());
        synchronized (store) {
            assertEquals("404", store.find("follows", "beFollowedId", "101").optString("fansId"));
        }
        page.findViewById(R.id.focus).performClick();
        waitToast("取消关注");
        synchronized (store) {
            assertNull(store.find("follows", "beFollowedId", "101"));
        }

        // the comment popup: empty text is refused, a comment shows in the list and the store
        page.findViewById(R.id.comment_layout).performClick();
        send("");
        assertEquals("请发表您的言论", toast());
        // The stored comment must point to article 201 and user 404, while the seeded comment
        // still shows beside it.
        send("今晚再听一遍");
        waitToast("发表成功");
        waitShown(page, "今晚再听一遍");
        assertTrue(shows(page, "爵士乐入门讲得真清楚！"));
        synchronized (store) {
            JSONObject row = store.find("comments", "content", "今晚再听一遍");
            assertEquals("201 404", row.optString("sid") + " " + row.optString("doCommentId"));
        }

        // play: the audio joins the player's queue and plays
        page.findViewById(R.id.play_icon).performClick();
        // Playback counts as started when the play service's current track has newsId 201 and is
        // playing.
        AppHost.waitFor(10000, () -> AppCache.getPlayService().getPlayingMusic() != null
                && "201".equals(AppCache.getPlayService().getPlayingMusic().getNewsId()) && AppCache.getPlayService().isPlaying());

        // download: the track is queued and the download reported
        page.findViewById(R.id.download).performClick();
        // The download report is polled for as a downloads row with docid 201, read under the
        // store's lock.
        AppHost.waitFor(10000, () -> {
            synchronized (store) {
                return store.find("downloads", "docid", "201") != null;
            }
        });

        // the channel list
        page.findViewById(R.id.list).performClick();
        // The list button opens AnchorAudioListFragment, which must show the channel 老歌新听.
        final View list = top(main, AnchorAudioListFragment.class).getView();
        AppHost.waitFor(10000, () -> AppHost.visibleTexts(list).contains("老歌新听"));

        // an article without comments, commented twice: each comment shows once
        final View other = open(main, "202", "101", "audio");
        for (String text : new String[]{"第一条", "第二条"}) {
            other.findViewById(R.id.comment_layout).performClick();
            send(text);
            waitShown(other, text);
        }
        // Article 202 starts without comments, so after two sends the list holds 3 rows: the two
        // comments and one more. A comment shown twice would raise the count.
        assertEquals(3, ((RecyclerView) other.findViewById(R.id.recy)).getAdapter().getItemCount());
    }

    @Test
    public void aTipOverTheBalanceIsRefused_oneWithinItPaysAndEarnsPoints() throws Exception {
        final MainActivity main = AppHost.start(AppHost.launcher(null));
        AppTests.login(main, "13800000404", "douting404");
        final View page = open(main, "201", "101", "audio");
        final TextView balance = (TextView) page.findViewById(R.id.showjftxt);

        page.findViewById(R.id.dashang).performClick();
        // User 404 starts with a balance of 0, so the tip is refused with a toast that is read at
        // once.
        AppHost.waitFor(10000, () -> "0".equals(balance.getText().toString()));
        page.findViewById(R.id.addhongbao).performClick();
        assertEquals("打赏逗豆与您的逗豆不符，请先充值", toast());

        Store store = BackendServer.get();
        synchronized (store) {
            store.setBalance("404", 100);
        }
        // the panel closed and opened again shows the new balance
        page.findViewById(R.id.dashang).performClick();
        // Two taps close and reopen the panel so that it reads the balance of 100 just set in the
        // store.
        page.findViewById(R.id.dashang).performClick();
        AppHost.waitFor(10000, () -> "100".equals(balance.getText().toString()));
        // lin2 picks the amount. The balance falling from 100 to 80 shows a tip of 20, and the
        // panel hides on success.
        page.findViewById(R.id.lin2).performClick();
        page.findViewById(R.id.addhongbao).performClick();
        waitToast("获得20积分");
        assertFalse(page.findViewById(R.id.hongbaolin).isShown());
        synchronized (store) {
            assertEquals(80L, store.balance("404"));
            // Exactly one reward row must name the article 爵士乐入门.
            assertEquals(1, store.where("rewards", "contentName", "爵士乐入门").size());
        }

        // top-up
        page.findViewById(R.id.dashang).performClick();
        page.findViewById(R.id.gochongzhi).performClick();
        top(main, RechargeCenterFragment.class);
    }

    @Test
    public void withoutTheColumnsData_theListTapWaits_aTipPays_andOneThatFailsIsNotReportedPaid() throws Exception {
        final AtomicInteger asked = new AtomicInteger();
        BackendServer.start();
        // Every douXiuDetail request is counted and fails, so the column's data never arrives.
        // jump is used because open would wait for the column picture.
        BackendServer.register("douXiuDetail", req -> {
            asked.incrementAndGet();
            throw new IllegalStateException("down");
        });
        try {
            final MainActivity main = AppHost.start(AppHost.launcher(null));
            AppTests.login(main, "13800000404", "douting404");
            final View page = jump(main, "201", "101", "audio");
            AppHost.waitFor(10000, () -> asked.get() > 0);
            AppHost.idle(500);
            // With no column data, the list tap must leave NewsDetailFragment on top.
            page.findViewById(R.id.list).performClick();
            AppHost.idle();
            top(main, NewsDetailFragment.class);

            Store store = BackendServer.get();
            synchronized (store) {
                store.setBalance("404", 100);
            }
            // The tip still works without the column data, taking the balance from 100 to 80.
            tipTwentyOfAHundred(page);
            synchronized (store) {
                assertEquals(80L, store.balance("404"));
            }
            // the same tip again while the server is down: the panel stays, nothing is claimed
            final AtomicInteger tipped = new AtomicInteger();
            // From here every updateMoneyByReward request fails, while the panel still reads the
            // balance of 80.
            BackendServer.register("updateMoneyByReward", req -> {
                tipped.incrementAndGet();
                throw new IllegalStateException("down");
            });
            final TextView balance = (TextView) page.findViewById(R.id.showjftxt);
            page.findViewById(R.id.dashang).performClick();
            AppHost.waitFor(10000, () -> "80".equals(balance.getText().toString()));
            // Clearing the toasts makes toast() return null unless the failed tip shows one.
            org.robolectric.shadows.ShadowToast.reset();
            page.findViewById(R.id.addhongbao).performClick();
            AppHost.waitFor(10000, () -> tipped.get() > 0);
            AppHost.idle(500);
            assertTrue(page.findViewById(R.id.hongbaolin).isShown());
            assertNull(toast());
        } finally {
            // The finally re-registers the HomeApi and DetailApi handlers, replacing the failing
            // ones even when an assertion fails.
            HomeApi.register();
            DetailApi.register();
        }
    }

    @Test
    public void withoutLoginCommentFollowAndTipOpenTheLogin() throws Exception {
        final MainActivity main = AppHost.start(AppHost.launcher(null));
        // Without a login the article opens, but each action below leads to LoginFragment.
        View page = open(main, "201", "101", "audio");

        page.findViewById(R.id.comment_layout).performClick();
        send("你好");
        // The comment is refused with 请先登录, and the store check at the end confirms that it was
        // never saved.
        assertEquals("请先登录", toast());
        top(main, LoginFragment.class);
        main.onBackPressed();
        top(main, NewsDetailFragment.class);

        page.findViewById(R.id.focus).performClick();
        top(main, LoginFragment.class);
        main.onBackPressed();
        top(main, NewsDetailFragment.class);
        page.findViewById(R.id.dashang).performClick();
        top(main, LoginFragment.class);
        Store store = BackendServer.get();
        synchronized (store) {
            assertTrue(store.where("comments", "content", "你好").isEmpty());
        }
    }
}
