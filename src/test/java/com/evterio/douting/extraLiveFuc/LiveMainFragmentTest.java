/*
 * Drives live streaming under Robolectric from both sides: the anchor's LiveBaseActivity, opened
 * from the Mine tab by openLive, and a viewer's room opened through PlayTabFragmentTest's helpers
 * in the same app. The first test follows one broadcast through BackendServer's store. A live code
 * links to a video room whose isLive value changes when the push starts and ends, and balances
 * move when a red envelope is sent and grabbed. Comments travel from the viewer to the anchor's
 * screen by polling. The second test gives Robolectric's camera list only front-facing cameras to
 * reach the failure dialog.
 */
package com.evterio.douting.extraLiveFuc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evterio.douting.AppTests;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.event.ChannelHomePageEvent;
import com.evterio.douting.fragment.PlayTabFragmentTest;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.host.Store;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The anchor's streaming screen, and a viewer of the anchor's room. */
@RunWith(RobolectricTestRunner.class)
public class LiveMainFragmentTest {

    @Before
    public void freshBus() throws Exception {
        // Shared with PlayTabFragmentTest, whose openRoom and sendComment this class also uses.
        PlayTabFragmentTest.freshBus();
    }

    private static void camera(int id, int facing) {
        // Adds the camera id to Robolectric's camera list with the given facing and an orientation
        // of 90 degrees.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Logs the anchor in and opens the live entry of the Mine tab: the streaming screen. */
    private static LiveBaseActivity openLive(MainActivity main) throws Exception {
        // The anchor account logs in first; the live entry is clicked on MainActivity's view after
        // the tab event has been handled.
        AppTests.login(main, "13800000401", "douting401");
        EventBus.getDefault().post(new ChannelHomePageEvent(3));
        AppHost.idle();
        main.findViewById(R.id.live_layout).performClick();
        Intent intent = AppHost.started(main, LiveBaseActivity.class);
        // The started intent is built into a set-up LiveBaseActivity, and idle lets its start-up
        // work run before the test acts.
        LiveBaseActivity live = Robolectric.buildActivity(LiveBaseActivity.class, intent).setup().get();
        AppHost.idle();
        return live;
    }

    private static void startWithCode(LiveBaseActivity live, String code) {
        ((EditText) live.findViewById(R.id.shouquanedit)).setText(code);
        live.findViewById(R.id.startlive).performClick();
    }

    @Test
    public void anchorStreamsAndSendsAnEnvelopeThatAViewerGrabs() throws Exception {
        final MainActivity main = AppHost.start(AppHost.launcher(null));
        final Store store = BackendServer.get();
        synchronized (store) {
            // Starting balances are 100 for the anchor, 401, and 0 for the viewer, 402; ROOM17 is
            // the only code this test adds.
            store.setBalance("401", 100);
            store.setBalance("402", 0);
            store.addLiveCode("ROOM17");
        }
        final LiveBaseActivity live = openLive(main);
        final View page = live.getWindow().getDecorView();

        // the code's checks: an empty code, then one the server does not know
        startWithCode(live, "");
        assertEquals("授权码不能为空。", ShadowToast.getTextOfLatestToast());
        startWithCode(live, "NOSUCH");
        // An unknown code is refused only after the server answers, hence the wait, unlike the
        // empty code's immediate toast.
        AppHost.waitFor(10000, () -> "获取直播地址失败".equals(ShadowToast.getTextOfLatestToast()));

        // a valid code: the push address, the push connects, the timer and speed run
        startWithCode(live, "ROOM17");
        final TextView timer = live.findViewById(R.id.timer);
        // Visible and past 00:00:00 means the timer is counting, taken as proof that the push is
        // running.
        AppHost.waitFor(10000, () -> timer.isShown() && !"00:00:00".equals(timer.getText().toString()));
        assertTrue(((TextView) live.findViewById(R.id.wifispeed)).getText().toString().endsWith("Kbps"));
        final String roomId;
        synchronized (store) {
            // The liveCodes row links the code to its video room; isLive is 1 while streaming, and
            // the end of the test expects 3.
            roomId = store.find("liveCodes", "code", "ROOM17").optString("videoRoomId");
            assertEquals(1, store.find("videoRooms", "_id", roomId).optInt("isLive"));
        }

        // the control panel (beauty, mute, lens, flash) lights its items; a tap on the preview focuses
        live.findViewById(R.id.more).performClick();
        // Each pair is an item's clickable layout and its label; each click must turn that label
        // #FFC25E.
        int[][] panel = {{R.id.meiyanlin, R.id.meiyantext}, {R.id.jingyinlin, R.id.jingyintext},
                {R.id.jingtoulin, R.id.jingtoutext}, {R.id.shanguangdenglin, R.id.shanguangtext}};
        for (int[] item : panel) {
            live.findViewById(item[0]).performClick();
            assertEquals(Color.parseColor("#FFC25E"), ((TextView) live.findViewById(item[1])).getCurrentTextColor());
        }
        // The preview is the first child of its parent; a down and an up at (100, 100) make a tap,
        // which must show the focus image.
        View preview = ((ViewGroup) live.findViewById(R.id.recorder_surface_parent)).getChildAt(0);
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        assertTrue(live.findViewById(R.id.focus_imageview).isShown());

        // a red envelope: an empty amount is refused; 30 in 3 parts once the poll showed the balance
        live.findViewById(R.id.hongbao).performClick();
        live.findViewById(R.id.addhongbao).performClick();
        assertEquals("红包金额不能为空", ShadowToast.getTextOfLatestToast());
        // The balance text must read 100 before an amount is entered, showing that the poll has
        // run.
        AppHost.waitFor(10000, () -> "100".equals(((TextView) live.findViewById(R.id.showjftxt)).getText().toString()));
        ((EditText) live.findViewById(R.id.summoney)).setText("30");
        ((EditText) live.findViewById(R.id.moneycount)).setText("3");
        live.findViewById(R.id.addhongbao).performClick();
        AppHost.waitFor(10000, () -> "红包发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // 30 points spent from 100 leaves 70.
        assertEquals("70", ((TextView) live.findViewById(R.id.showjftxt)).getText().toString());

        // a viewer opens the room: the envelope shows through the poll and is grabbed
        AppTests.login(main, "13800000402", "douting402");
        // The viewer logs in on the same MainActivity and opens the anchor's room by its id.
        final View room = PlayTabFragmentTest.openRoom(main, roomId, 1);
        AppHost.waitFor(10000, () -> room.findViewById(R.id.getmenoyimg).isShown());
        room.findViewById(R.id.getmenoyimg).performClick();
        AppHost.waitFor(10000, () -> room.findViewById(R.id.getmoneyrel).isShown());
        // Worked through: 30 in 3 parts gives 10 per grab, so the viewer's balance goes from 0 to
        // 10 and leftCount from 3 to 2.
        assertEquals("10", ((TextView) room.findViewById(R.id.getmoneytxt)).getText().toString());
        synchronized (store) {
            assertEquals(10, store.balance("402"));
            JSONObject env = store.find("redEnvelopes", "pid", roomId);
            assertEquals(2, env.optInt("leftCount"));
        }

        // the viewer's comment reaches the anchor's screen through its poll
        PlayTabFragmentTest.sendComment(room, "主播晚上好");
        // page is the anchor's decor view taken at the start, so the comment must appear on the
        // anchor's screen, not only the viewer's.
        AppHost.waitFor(10000, () -> AppHost.visibleTexts(page).contains("主播晚上好"));

        // the anchor ends the live: the push closes, the room ends, the viewer is told
        live.findViewById(R.id.exit).performClick();
        // android.R.id.button1 is the dialog's positive button, confirming the exit.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        AppHost.idle();
        assertTrue(live.isFinishing());
        AppHost.waitFor(10000, () -> "直播已结束".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (store) {
            // After the end, the room's isLive must be 3.
            assertEquals(3, store.find("videoRooms", "_id", roomId).optInt("isLive"));
        }
    }

    @Test
    public void withoutABackCameraPrepareFailsWithTheCodesDialog() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        // Both registered cameras face the front, so no back-facing camera is listed.
        camera(0, Camera.CameraInfo.CAMERA_FACING_FRONT);
        camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        synchronized (BackendServer.get()) {
            BackendServer.get().addLiveCode("ROOM18");
        }
        LiveBaseActivity live = openLive(main);
        // The failure shows as the latest dialog, which carries the open_camera_permission text.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(AppHost.visibleTexts(dialog.getWindow().getDecorView())
                .contains(live.getString(R.string.open_camera_permission)));
        // without a client, a touch on the preview and a valid code start no crash
        dialog.dismiss();
        View preview = ((ViewGroup) live.findViewById(R.id.recorder_surface_parent)).getChildAt(0);
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        startWithCode(live, "ROOM18");
        // Even without a streaming client, a valid code must bring up linreltime rather than
        // crash.
        AppHost.waitFor(10000, () -> live.findViewById(R.id.linreltime).isShown());
    }
}
