/*
 * Tests the sleep timer from the Mine tab through MusicCloseService to the player. An hour-long
 * track is played, a time is chosen on MyTimeSettingCloseFragment, and the Robolectric clock is
 * advanced to see whether playback pauses. Robolectric only records service start and stop
 * requests, so runServices acts them out, creating or destroying the MusicCloseService controller
 * held in mTimer. After each choice the test must call AppHost.idle and then runServices before
 * advancing time, or no timer is running. ticked checks that a reopened page shows the saved
 * choice.
 */
package com.evterio.douting.fragment.fourth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.evterio.douting.AppTests;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.fragment.middle.PlayerTest;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.service.PlayService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The sleep timer: MyTimeSettingCloseFragment sets MusicCloseService, which pauses the player. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    /**
     * One minute in milliseconds, the unit the clock and closeTime use.
     */
    private static final long MINUTE = 60000;
    /**
     * The running timer service, or null when none runs. Only runServices sets or clears it.
     */
    private ServiceController<MusicCloseService> mTimer;

    /**
     * Logs in and plays a column whose tracks last an hour (longer than the host's clips, so
     * that only the timer can stop them), then goes back to the home screen.
     */
    private static PlayService playLong(MainActivity main) throws Exception {
        AppTests.login(main, "13800000401", "douting401");
        // Every source reports 60 * MINUTE = 3,600,000 ms of duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo((int) (60 * MINUTE), 0));
        PlayService service = PlayerTest.playColumn(main);
        // The column's back button returns to the home screen, where the Mine tab can be reached.
        main.getTopFragment().getView().findViewById(R.id.back).performClick();
        AppHost.idle();
        return service;
    }

    private static View openTimer(MainActivity main) throws Exception {
        AccountTest.mineTab(main).findViewById(R.id.time_layout).performClick();
        AppHost.idle();
        assertTrue(main.getTopFragment() instanceof MyTimeSettingCloseFragment);
        return main.getTopFragment().getView();
    }

    /** The rows whose tick shows: 0 none, 1..5 the presets, 6 a custom time. */
    private static int ticked(View page) {
        // Index order gives the result: check_1 is 0 (no timer), check_2..check_6 are 1..5, and
        // check_7 is 6. The result is -1 when no tick shows.
        int[] ticks = {R.id.check_1, R.id.check_2, R.id.check_3, R.id.check_4, R.id.check_5, R.id.check_6, R.id.check_7};
        for (int i = 0; i < ticks.length; i++) {
            if (page.findViewById(ticks[i]).getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Android's part, which the host leaves out: the service the page stopped goes, the one it
     * started runs. Answers the closeTime it was started with, or -1.
     */
    private long runServices() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent intent;
        long closeTime = -1;
        // Stops are drained before starts, so a stop followed by a start in one pass ends with the
        // new timer running. Stopping with no held timer does nothing.
        while ((intent = app.getNextStoppedService()) != null) {
            if (timer(intent) && mTimer != null) {
                mTimer.destroy();
                mTimer = null;
            }
        }
        while ((intent = app.getNextStartedService()) != null) {
            if (timer(intent)) {
                // The service is created and given one start command (flags 0, startId 1), which
                // is what an Android start would deliver.
                mTimer = Robolectric.buildService(MusicCloseService.class, intent).create().startCommand(0, 1);
                // If several timers were started, only the last one's closeTime is returned. A
                // missing extra reads as 0.
                closeTime = intent.getLongExtra("closeTime", 0);
            }
        }
        return closeTime;
    }

    private static boolean timer(Intent intent) {
        // Matches on the component's class name, so stop and start requests for other services are
        // ignored.
        return MusicCloseService.class.getName().equals(intent.getComponent().getClassName());
    }

    @Test
    public void aPresetTimePausesThePlayerWhenItRunsOut() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        PlayService service = playLong(main);
        View page = openTimer(main);
        assertEquals(0, ticked(page));
        page.findViewById(R.id.check_10).performClick();
        AppHost.idle();
        // The ten-minute preset must start MusicCloseService with closeTime 10 * MINUTE = 600,000
        // and show as tick 1.
        assertEquals(10 * MINUTE, runServices());
        assertEquals(1, ticked(openTimer(main)));   // the choice shows again

        // One second before the deadline the track still plays. The next 2000 ms cross it.
        AppHost.idle(10 * MINUTE - 1000);
        assertTrue(service.isPlaying());
        AppHost.idle(2000);
        assertEquals("瓦尔登湖 paused", service.getPlayingMusic().getTitle() + (service.isPlaying() ? " playing" : " paused"));
    }

    @Test
    public void aCustomTimeRefusesZero_andNoTimerStopsIt() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        PlayService service = playLong(main);
        View page = openTimer(main);
        page.findViewById(R.id.check_custom).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        // The dialog's views are collected in tree order, so the first NumberPicker is taken as
        // hours and the second as minutes.
        collect(picker.getWindow().getDecorView(), views);
        NumberPicker hour = null;
        NumberPicker minute = null;
        View confirm = null;
        for (View view : views) {
            if (view instanceof NumberPicker) {
                if (hour == null) {
                    hour = (NumberPicker) view;
                } else {
                    minute = (NumberPicker) view;
                }
            } else if (view instanceof TextView && "确定".contentEquals(((TextView) view).getText())) {
                confirm = view;
            }
        }
        assertEquals(0, hour.getValue());
        assertEquals(0, minute.getValue());
        // 0 h 0 min is refused with the toast, and no service is started, so runServices returns
        // -1.
        confirm.performClick();
        assertEquals("请选择大于一分钟的时间", ShadowToast.getTextOfLatestToast());
        AppHost.idle();
        assertEquals(-1, runServices());

        // The same picker and confirm references are used again, which relies on the same dialog
        // views showing again.
        page.findViewById(R.id.check_custom).performClick();
        minute.setValue(2);
        confirm.performClick();
        AppHost.idle();
        // Two minutes on the minute picker gives closeTime 2 * MINUTE = 120,000.
        assertEquals(2 * MINUTE, runServices());

        // 不开启 on the page, reopened, stops that timer: the player plays on
        page = openTimer(main);
        assertEquals(6, ticked(page));
        page.findViewById(R.id.check_no).performClick();
        AppHost.idle();
        // The page's stop request reaches runServices, which destroys the held timer and leaves
        // mTimer null.
        runServices();
        assertNull(mTimer);
        // Three minutes passes the two-minute timer, so playing now proves that the stop took
        // effect.
        AppHost.idle(3 * MINUTE);
        assertTrue(service.isPlaying());
        assertEquals(0, ticked(openTimer(main)));
    }

    /**
     * Pre-order walk: each parent is added before its children, and children in index order.
     */
    private static void collect(View view, List<View> into) {
        into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }
}
