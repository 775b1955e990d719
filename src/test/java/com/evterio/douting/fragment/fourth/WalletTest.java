/*
 * Checks the points and 逗豆 screens reached from the Mine tab against the in-process BackendServer.
 * A user is created and optionally seeded with balance and history before login, so the first
 * loads already see that data. Screens are read through AppHost.visibleTexts, and buttons are
 * found by their shown text. Each screen change or server reply is awaited with AppHost.waitFor
 * before the next assertion. The results are then confirmed in the store under its lock.
 */
package com.evterio.douting.fragment.fourth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterio.douting.AppTests;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.fragment.middle.PlayerTest;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.host.Store;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Points (MyIntegrationFragment, IntegrationHistoryFragment) and the 逗豆 balance (MyBonusFragment, RechargeCenterFragment). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    @Before
    public void freshBus() throws Exception {
        // Reuses AccountTest's setup, so each test starts from the same state as AccountTest's
        // tests.
        new AccountTest().freshBus();
    }

    /** The first shown TextView with this text, or null. */
    static TextView shown(View view, String text) {
        // isShown fails when the view or any ancestor is hidden, so a whole hidden subtree is
        // skipped at its root.
        if (!view.isShown()) {
            return null;
        }
        // The match is on the exact full text. The search is depth-first, and the first match in
        // child order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = shown(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The texts visible in the current top fragment, re-read on each call, so polling conditions
     * see fresh state.
     */
    private static List<String> top(MainActivity main) {
        return AppHost.visibleTexts(main.getTopFragment().getView());
    }

    /**
     * Logging in finishes the daily-login task: its reward is claimed, and the history shows it;
     * the time listened is reported.
     */
    @Test
    public void claimATaskRewardAndSeeItInTheHistory() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        String id = AccountTest.newUser("13912340601", "豆角迷");
        AppTests.login(main, "13912340601", "douting601");
        // a few seconds of listening, which the points screen reports (updateFansListenTime)
        PlayerTest.playColumn(main);
        // 2500 ms of playing gives at least the 2 seconds the store is checked for below.
        AppHost.idle(2500);
        main.onBackPressed();
        AccountTest.mineTab(main).findViewById(R.id.up_layout).performClick();
        AppHost.waitFor(10000, () -> top(main).contains("新手任务"));
        assertTrue(top(main).containsAll(java.util.Arrays.asList("完善个人资料", "豆角+20", "未完成")));
        // the daily tasks are further down the list
        android.widget.ListView tasks = main.getTopFragment().getView().findViewById(R.id.recy);
        // Selecting the last row scrolls the list to its bottom, where the daily tasks are.
        tasks.setSelection(tasks.getCount() - 1);
        AppHost.idle();
        assertTrue(top(main).containsAll(java.util.Arrays.asList("收听30分钟", "每日登录", "领奖")));
        shown(main.getTopFragment().getView(), "领奖").performClick();
        // Claiming 每日登录 must bring the points shown in jifentxt to 5.
        AppHost.waitFor(10000, () -> "5".equals(((TextView) main.getTopFragment().getView().findViewById(R.id.jifentxt)).getText().toString()));
        AppHost.waitFor(10000, () -> {
            android.widget.ListView list = main.getTopFragment().getView().findViewById(R.id.recy);
            // The scroll is repeated on each poll because the list can refill after the claim. The
            // check passes once 已完成 shows and no 领奖 is left.
            list.setSelection(list.getCount() - 1);
            AppHost.idle();
            return top(main).contains("已完成") && !top(main).contains("领奖");
        });
        Store store = BackendServer.get();
        synchronized (store) {
            assertEquals(5, store.user(id).getInt("integral"));
            // The listen-time row for this user must hold at least the 2 seconds played above.
            assertTrue(store.find("listenTimes", "fansId", id).getInt("seconds") >= 2);
        }
        main.getTopFragment().getView().findViewById(R.id.integralRecord).performClick();
        // The history must list the +5 reward, under the task's name.
        AppHost.waitFor(10000, () -> main.getTopFragment() instanceof IntegrationHistoryFragment && top(main).contains("+5"));
        assertTrue(top(main).contains("每日登录"));
    }

    /** The balance and its history; a top-up needs WeChat, which is not installed: nothing is paid. */
    @Test
    public void balanceHistoryAndAnUnpaidTopUp() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        String id = AccountTest.newUser("13912340602", "逗豆迷");
        Store store = BackendServer.get();
        synchronized (store) {
            // A balance of 120 and a -30 purchase record are put in before login, so the Mine tab
            // and MyBonusFragment show them on their first load.
            store.setBalance(id, 120);
            store.insert("moneyDetails", new JSONObject().put("_id", store.newId()).put("fansId", id)
                    .put("title", "购买节目").put("income", -30).put("ctime", "2026-12-01 10:00:00"));
        }
        AppTests.login(main, "13912340602", "douting602");
        View mine = AccountTest.mineTab(main);
        AppHost.waitFor(10000, () -> "120".equals(((TextView) mine.findViewById(R.id.my_corn)).getText().toString()));
        mine.findViewById(R.id.fragtest).performClick();
        AppHost.waitFor(10000, () -> main.getTopFragment() instanceof MyBonusFragment
                && top(main).containsAll(java.util.Arrays.asList("120", "购买节目", "-30", "2026-12-01 10:00:00")));
        main.getTopFragment().getView().findViewById(R.id.gochongzhi).performClick();
        AppHost.waitFor(10000, () -> main.getTopFragment() instanceof RechargeCenterFragment && top(main).contains("120"));
        // The pay button must stop at the toast, and neither the screen nor the stored balance may
        // change.
        main.getTopFragment().getView().findViewById(R.id.pay).performClick();
        AppHost.idle();
        assertEquals("未安装微信，无法完成充值", ShadowToast.getTextOfLatestToast());
        assertTrue(main.getTopFragment() instanceof RechargeCenterFragment);
        synchronized (store) {
            assertEquals(120, store.balance(id));
        }
    }
}
