/*
 * A Robolectric test buys paid article 204 from the home feed and then opens it. The helper ask
 * taps the feed row and returns the purchase dialog; the test answers it twice, first with a
 * balance of 0 and then after raising the Store balance. The Store's subscription and balance are
 * checked between the steps under a lock on the Store, and a last tap shows the article opening
 * directly in NewsDetailFragment.
 */
package com.evterio.douting.fragment.second;

import static com.evterio.douting.fragment.second.DetailTests.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;

import com.evterio.douting.AppTests;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.host.Store;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Paid content (article 204, 5 逗豆) from the home feed: JumpUtil's subscription check and purchase. */
@RunWith(RobolectricTestRunner.class)
public class PaidContentTest {

    /** Taps the feed's paid article and waits for the purchase question; returns it. */
    private static AlertDialog ask(MainActivity main) throws Exception {
        // Clears earlier dialogs so the wait below only sees one opened by this tap.
        ShadowAlertDialog.reset();
        tapFeedRow(main, "HomePageXiuChangHolder", "钢琴曲精选（会员）");
        AppHost.waitFor(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message carries the price; the balance is in the title, which the caller checks.
        assertEquals("确认消费5逗豆？", String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getMessage()));
        return dialog;
    }

    @Test
    public void paidContentIsBoughtFromTheBalance_refusedWhenShort_thenOpens() throws Exception {
        final MainActivity main = AppHost.start(AppHost.launcher(null));
        AppTests.login(main, "13800000404", "douting404");
        final Store store = BackendServer.get();

        AlertDialog dialog = ask(main);
        assertEquals("账户余额：0", String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getTitle()));
        // With a balance of 0 against a price of 5 the purchase is refused and no subscription is
        // written.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("购买失败！");
        synchronized (store) {
            assertFalse(store.isSubscribed("404", "204"));
            // A balance of 12 lets the second try succeed: 12 - 5 = 7, as asserted after it.
            store.setBalance("404", 12);
        }

        dialog = ask(main);
        assertEquals("账户余额：12", String.valueOf(org.robolectric.Shadows.shadowOf(dialog).getTitle()));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitToast("获得5积分");
        synchronized (store) {
            assertTrue(store.isSubscribed("404", "204"));
            assertEquals(7L, store.balance("404"));
        }

        // bought, it opens at once
        tapFeedRow(main, "HomePageXiuChangHolder", "钢琴曲精选（会员）");
        // No dialog this time: the subscribed article goes straight to NewsDetailFragment.
        View page = top(main, NewsDetailFragment.class).getView();
        waitShown(page, "钢琴曲精选（会员）");
        final View header = page.findViewById(R.id.backdrop);
        // Waits until the header's background has become a BitmapDrawable.
        AppHost.waitFor(10000, () -> header.getBackground() instanceof android.graphics.drawable.BitmapDrawable);
    }
}
