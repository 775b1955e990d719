package com.evterio.douting.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.evterio.douting.AppTests;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.PlayTabFragment;
import com.evterio.douting.fragment.second.NewsDetailFragment;
import com.evterio.douting.fragment.second.VideoDetailFragment;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.host.Store;
import com.evterio.douting.model.DetailBean;
import com.evterio.douting.utils.JumpUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The share buttons of the screens: SharePopWindow's rows go to their platforms through
 * UMengShareUtil to UMeng, which has no platform app here; the screens that report a share
 * (fansShareTask) do so after it. The pages' shares (ShareEvent) are in ShopTest.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void shareButtonsOfArticleVideoAndLiveRoom() throws Exception {
        final MainActivity main = AppHost.start(AppHost.launcher(null));
        AppTests.login(main, "13800000402", "douting402");

        // the article reports the share
        open(main, "201", "101", "audio", NewsDetailFragment.class).findViewById(R.id.share).performClick();
        tapShareRow("新浪微博");
        AppHost.waitFor(10000, () -> shares("402") == 1);
        assertEquals("分享失败：没有安装微博客户端", ShadowToast.getTextOfLatestToast());
        main.onBackPressed();

        // the video does not
        open(main, "210", "104", "video", VideoDetailFragment.class).findViewById(R.id.share_view).performClick();
        tapShareRow("微信朋友圈");
        AppHost.idle(500);
        assertEquals("分享失败：没有安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shares("402"));
        main.onBackPressed();

        // the live room does
        EventBus.getDefault().post(new StartBrotherEvent(PlayTabFragment.newInstance("", "701", "", 1)));
        AppHost.waitFor(10000, () -> main.getTopFragment() instanceof PlayTabFragment
                && ((TextView) main.getTopFragment().getView().findViewById(R.id.seecount)).getText().length() > 0);
        main.getTopFragment().getView().findViewById(R.id.share).performClick();
        tapShareRow("QQ好友");
        AppHost.waitFor(10000, () -> shares("402") == 2);
        assertEquals("分享失败：没有安装QQ客户端", ShadowToast.getTextOfLatestToast());
    }

    /** Opens a free content as the lists do (JumpUtil), and waits until its title shows. */
    private static View open(final MainActivity main, String id, String column, String marks, final Class<?> type) throws Exception {
        DetailBean item = new DetailBean();
        item.setId(id);
        item.setPid(column);
        item.setIsCharge("no");
        item.setMarks(marks);
        JumpUtil.jumpToDetail(main, item);
        AppHost.waitFor(10000, () -> type.isInstance(main.getTopFragment())
                && AppHost.visibleTexts(layOut(main.getTopFragment().getView())).toString().contains(marks.equals("video") ? "城市看点" : "爵士乐入门"));
        return main.getTopFragment().getView();
    }

    // ---- shared with ShopTest ----

    /** Taps the platform's row on the share sheet on top; the sheet closes. */
    public static void tapShareRow(String platform) {
        AppHost.idle();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View row = find(layOut(windows.get(i)), platform);
            if (row != null && windows.get(i).isAttachedToWindow()) {
                row.performClick();
                AppHost.idle();
                assertFalse(windows.get(i).isAttachedToWindow());
                return;
            }
        }
        throw new AssertionError("no share sheet shows " + platform);
    }

    /** The shares the server recorded for the user. */
    public static int shares(String userId) {
        Store store = BackendServer.get();
        synchronized (store) {
            return store.where("shares", "fansId", userId).size();
        }
    }

    public static View layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /** The view showing exactly this text, or null. */
    public static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
