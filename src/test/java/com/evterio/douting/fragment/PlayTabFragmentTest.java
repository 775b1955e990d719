package com.evterio.douting.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evterio.douting.AppTests;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.adapter.LiveCommentAdapter1;
import com.evterio.douting.event.SendEmotionEvent;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.fourth.LoginFragment;
import com.evterio.douting.fragment.third.ShopFragment;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.host.Store;
import com.evterio.douting.model.LiveComment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Watching a live room: the room, its poll, likes, comments, tips, rankings and goods. */
@RunWith(RobolectricTestRunner.class)
public class PlayTabFragmentTest {

    /**
     * A fresh EventBus, as a new app process has: the host keeps the screens of earlier tests
     * registered, and they would take the posts too.
     */
    public static void freshBus() throws Exception {
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
    }

    @Before
    public void setUp() throws Exception {
        freshBus();
    }

    /** Opens a live room (its state isLive as the feed lists it) as the home feed's row does, and waits for its details. */
    public static View openRoom(MainActivity main, String roomId, int isLive) throws Exception {
        EventBus.getDefault().post(new StartBrotherEvent(PlayTabFragment.newInstance("", roomId, "", isLive)));
        AppHost.waitFor(10000, () -> main.getTopFragment() instanceof PlayTabFragment);
        final View page = main.getTopFragment().getView();
        AppHost.waitFor(10000, () -> ((TextView) page.findViewById(R.id.seecount)).getText().length() > 0);
        return page;
    }

    /** Types a comment into the popup of the comment button and taps send. */
    public static void sendComment(View page, String text) {
        page.findViewById(R.id.comment).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((TextView) popup.getContentView().findViewById(R.id.edit)).setText(text);
        popup.getContentView().findViewById(R.id.send).performClick();
    }

    @Test
    public void watchLikeCommentTipRankAndGoods() throws Exception {
        final MainActivity main = AppHost.start(AppHost.launcher(null));
        AppTests.login(main, "13800000404", "douting404");
        final Store store = BackendServer.get();
        int likes;
        synchronized (store) {
            store.setBalance("404", 100);
            likes = store.where("likes", "beLikeId", "701").size();
        }
        final View page = openRoom(main, "701", 1);
        AppHost.waitFor(10000, () -> AppHost.visibleTexts(page).contains("小美的音乐直播间"));
        // the stream is prepared on the host's player, which closes the loading dialog
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the poll brings the notice
        AppHost.waitFor(10000, () -> AppHost.visibleTexts(page).contains("欢迎来到小美的直播间"));
        // full screen, and back returns to portrait (the manifest's orientation, which the host leaves unset)
        main.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        page.findViewById(R.id.open_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        main.onBackPressed();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.getRequestedOrientation());
        assertTrue(main.getTopFragment() instanceof PlayTabFragment);

        // a like: the server keeps it, and the count comes back through qureyNumCount
        page.findViewById(R.id.dianjirel).performClick();
        AppHost.waitFor(10000, () -> ((TextView) page.findViewById(R.id.dianzancount)).getText()
                .toString().equals(String.valueOf(likes + 1)));

        // an empty comment keeps the popup with its prompt; a comment and an emoji come back through the poll
        sendComment(page, "");
        assertEquals("请发表您的言论", ShadowToast.getTextOfLatestToast());
        sendComment(page, "主播唱得真好");
        EventBus.getDefault().post(new SendEmotionEvent("\uD83D\uDE00"));
        AppHost.waitFor(10000, () -> AppHost.visibleTexts(page).contains("\uD83D\uDE00"));
        assertTrue(AppHost.visibleTexts(page).contains("主播唱得真好"));
        synchronized (store) {
            assertEquals("听友小王", store.where("comments", "content", "主播唱得真好").get(0).optString("doCommentName"));
        }

        // a tip of 20 from the balance shown (100): points, the server's balance, the reward in the comments
        page.findViewById(R.id.hongbao).performClick();
        AppHost.waitFor(10000, () -> "100".equals(((TextView) page.findViewById(R.id.showjftxt)).getText().toString()));
        page.findViewById(R.id.lin2).performClick();
        page.findViewById(R.id.addhongbao).performClick();
        AppHost.waitFor(10000, () -> ShadowToast.getLatestToast().getView() != null
                && "获得20积分".equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textToast)).getText().toString()));
        synchronized (store) {
            assertEquals(80, store.balance("404"));
        }
        AppHost.waitFor(10000, () -> AppHost.visibleTexts(page).contains("听友小王 打赏了 20 逗豆"));
        // 500 is over the balance shown: refused before any request
        page.findViewById(R.id.hongbao).performClick();
        AppHost.waitFor(10000, () -> "80".equals(((TextView) page.findViewById(R.id.showjftxt)).getText().toString()));
        page.findViewById(R.id.lin8).performClick();
        page.findViewById(R.id.addhongbao).performClick();
        assertEquals("打赏逗豆与您的逗豆不符，请先充值", ShadowToast.getTextOfLatestToast());
        synchronized (store) {
            assertEquals(80, store.balance("404"));
        }

        // rankings list the tipper
        page.findViewById(R.id.paihangbang).performClick();
        AppHost.waitFor(10000, () -> ((ListView) page.findViewById(R.id.listview)).getCount() > 0);
        AppHost.idle();
        assertTrue(AppHost.visibleTexts(page.findViewById(R.id.listview)).contains("听友小王"));
        page.findViewById(R.id.closepaihang).performClick();

        // goods: the panel, and a goods row opens its shop page
        page.findViewById(R.id.goods).performClick();
        ListView goods = page.findViewById(R.id.shangpinlistview);
        AppHost.idle();
        assertTrue(AppHost.visibleTexts(goods).contains("逗听定制耳机"));
        goods.performItemClick(goods.getChildAt(0), 0, 0);
        AppHost.waitFor(10000, () -> main.getTopFragment() instanceof ShopFragment);
        main.onBackPressed(); // the shop asks before leaving
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        AppHost.waitFor(10000, () -> main.getTopFragment() instanceof PlayTabFragment);

        // leaving by the exit button
        page.findViewById(R.id.exit).performClick();
        AppHost.idle();
        assertFalse(main.getTopFragment() instanceof PlayTabFragment);
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void aPausedRoomGoesFullScreen() throws Exception {
        final MainActivity main = AppHost.start(AppHost.launcher(null));
        synchronized (BackendServer.get()) {
            BackendServer.get().find("videoRooms", "_id", "701").put("isLive", 2);
        }
        final View page = openRoom(main, "701", 2);
        // the poll reports the pause: the player is released and the paused text shows
        AppHost.waitFor(10000, () -> page.findViewById(R.id.huifutxt).isShown());
        main.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        page.findViewById(R.id.open_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
    }

    @Test
    public void aMutedViewerIsToldOnce() throws Exception {
        final MainActivity main = AppHost.start(AppHost.launcher(null));
        AppTests.login(main, "13800000404", "douting404");
        final Store store = BackendServer.get();
        synchronized (store) {
            store.insert("prohibitFans", new JSONObject().put("fansId", "404").put("videoRoomId", "701"));
        }
        final View page = openRoom(main, "701", 1);
        AppHost.waitFor(10000, () -> "13800000404被禁言".equals(ShadowToast.getTextOfLatestToast()));
        // a later comment comes through a later poll, which adds no second mute row
        synchronized (store) {
            store.insert("comments", new JSONObject().put("commentId", "1039").put("sid", "701")
                    .put("stype", "liveRoom").put("content", "晚来一步").put("doCommentName", "阿杰说书"));
        }
        AppHost.waitFor(10000, () -> AppHost.visibleTexts(page).contains("晚来一步"));
        int rows = 0;
        for (LiveComment row : ((LiveCommentAdapter1) ((RecyclerView) page.findViewById(R.id.commentlist)).getAdapter()).mNewInfoList) {
            rows += "13800000404被禁言".equals(row.getCommentName()) ? 1 : 0;
        }
        assertEquals(1, rows);
    }

    @Test
    public void anEndedRoomPlaysItsReplayWithControls() throws Exception {
        final MainActivity main = AppHost.start(AppHost.launcher(null));
        final View page = openRoom(main, "702", 3);
        // the replay prepares: its length and the progress controls show, commenting is off
        AppHost.waitFor(10000, () -> page.findViewById(R.id.leftControl).isShown()
                && "00:03".equals(((TextView) page.findViewById(R.id.totaltime)).getText().toString()));
        assertFalse(page.findViewById(R.id.comment).isEnabled());
        ImageView control = page.findViewById(R.id.play_control);
        control.performClick();
        assertEquals(R.drawable.play_start, shadowOf(control.getDrawable()).getCreatedFromResId());
        control.performClick();
        assertEquals(R.drawable.play_pause, shadowOf(control.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutLoginCommentLikeAndTipAskToLogIn() throws Exception {
        final MainActivity main = AppHost.start(AppHost.launcher(null));
        View page = openRoom(main, "701", 1);
        sendComment(page, "你好");
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        for (int button : new int[]{0, R.id.dianjirel, R.id.hongbao}) {
            if (button != 0) {
                page.findViewById(button).performClick();
            }
            AppHost.waitFor(10000, () -> main.getTopFragment() instanceof LoginFragment);
            main.onBackPressed();
            AppHost.waitFor(10000, () -> main.getTopFragment() instanceof PlayTabFragment);
        }
        synchronized (BackendServer.get()) {
            assertTrue(BackendServer.get().where("comments", "content", "你好").isEmpty());
        }
    }
}
