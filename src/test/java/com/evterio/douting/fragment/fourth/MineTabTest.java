/*
 * Checks the Mine tab (FourthTabFragment) both logged out and logged in, using AccountTest's
 * helpers to open the tab and seed users. Each test starts MainActivity fresh after the EventBus
 * reset; follows are inserted straight into the server's Store under its lock before logging in.
 * Screens opened from the tab are usually left with onBackPressed and idle, so the next click
 * starts from the tab again.
 */
package com.evterio.douting.fragment.fourth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evterio.douting.AppTests;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.event.RedPointEvent;
import com.evterio.douting.extraLiveFuc.LiveBaseActivity;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.host.Store;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** The Mine tab (FourthTabFragment): its rows, cache, version check and red dot. */
@RunWith(RobolectricTestRunner.class)
public class MineTabTest {

    @Before
    public void freshBus() throws Exception {
        // Reuses AccountTest's reset so no subscriber from an earlier test keeps receiving this
        // test's events.
        new AccountTest().freshBus();
    }

    @Test
    public void withoutALoginEachRowAsksForIt() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        View mine = AccountTest.mineTab(main);
        // Each row must open LoginFragment while nobody is logged in. Going back after each one
        // returns to the tab before the next click.
        for (int row : new int[]{R.id.user_layout, R.id.focuslin, R.id.downlin, R.id.notes_layout,
                R.id.time_layout, R.id.live_layout, R.id.up_layout}) {
            mine.findViewById(row).performClick();
            AppHost.idle();
            assertTrue(main.getTopFragment() instanceof LoginFragment);
            main.onBackPressed();
            AppHost.idle();
        }
        // live_layout is among the rows, so this confirms it asked for a login instead of starting
        // the live activity.
        assertEquals(null, AppHost.started(main, LiveBaseActivity.class));
        // the red dot follows RedPointEvent
        EventBus.getDefault().post(new RedPointEvent(1, "com.evterio.douting.ACTION_RED_POINT"));
        assertTrue(mine.findViewById(R.id.redPoint).getVisibility() == View.VISIBLE);
        EventBus.getDefault().post(new RedPointEvent(0, "com.evterio.douting.ACTION_RED_POINT"));
        assertTrue(mine.findViewById(R.id.redPoint).getVisibility() == View.GONE);
    }

    @Test
    public void loggedInTheTabShowsTheUserAndOpensTheirScreens() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        AppTests.login(main, "13800000401", "douting401");
        View mine = AccountTest.mineTab(main);
        AppHost.idle();
        assertTrue(AppHost.visibleTexts(mine).contains("逗听小美"));
        // The label must be followed by a value that starts with 2, so the time is not left empty.
        assertTrue(((TextView) mine.findViewById(R.id.login_time)).getText().toString().startsWith("上次登录时间:2"));
        mine.findViewById(R.id.user_layout).performClick();
        AppHost.idle();
        assertTrue(main.getTopFragment() instanceof UserInfoFragment);
        main.onBackPressed();
        mine.findViewById(R.id.about_layout).performClick();
        AppHost.idle();
        assertTrue(main.getTopFragment() instanceof AboutUsFragment);
        main.onBackPressed();
        // Logged in, live_layout starts LiveBaseActivity instead of opening a fragment.
        mine.findViewById(R.id.live_layout).performClick();
        assertNotNull(AppHost.started(main, LiveBaseActivity.class));
    }

    /** The row 播放界面 opens the player; the words 关注 and 下载 open their lists as their counts do. */
    @Test
    public void thePlayerRowAndTheWordsOfTheCountsOpenTheirScreens() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        AppTests.login(main, "13800000401", "douting401");
        View mine = AccountTest.mineTab(main);
        assertTrue(AppHost.visibleTexts(mine).contains("播放界面"));
        String opened = "";
        // Collects the simple class name of the screen each view opens, going back after each so
        // all three are clicked on the tab.
        for (int id : new int[]{R.id.player_layout, R.id.focus, R.id.download}) {
            mine.findViewById(id).performClick();
            AppHost.idle();
            opened += main.getTopFragment().getClass().getSimpleName() + " ";
            main.onBackPressed();
            AppHost.idle();
        }
        assertEquals("MusicDetailFragment MyFocusFragment DownloadFragment ", opened);
    }

    @Test
    public void cacheSizeIsShownAndCleared() throws Exception {
        Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Writes 3 × 1024 × 1024 zero bytes into the cache directory before the app starts, so the
        // tab's size text begins with "3.".
        File junk = new File(app.getCacheDir(), "junk.bin");
        FileOutputStream out = new FileOutputStream(junk);
        out.write(new byte[3 * 1024 * 1024]);
        out.close();
        MainActivity main = AppHost.start(AppHost.launcher(null));
        View mine = AccountTest.mineTab(main);
        TextView size = mine.findViewById(R.id.cache_size);
        assertTrue(size.getText().toString(), size.getText().toString().startsWith("3."));
        // No idle follows the click, so both the file deletion and the text reset to a single
        // space happen during the click itself.
        mine.findViewById(R.id.cache_layout).performClick();
        assertFalse(junk.exists());
        assertEquals(" ", size.getText().toString());
    }

    /** The stand-in's newest version (1.1) is newer than the installed app: it is offered and downloaded. */
    @Test
    public void versionCheckOffersTheNewVersion() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        AccountTest.mineTab(main).findViewById(R.id.update_layout).performClick();
        // The version reply arrives asynchronously, so the dialog is polled for.
        AppHost.waitFor(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals("正在下载新版本", ShadowToast.getTextOfLatestToast());
        DownloadManager manager = (DownloadManager) main.getSystemService(Context.DOWNLOAD_SERVICE);
        // The app stores the DownloadManager id under "downloadId" in the "update" preferences.
        // The default of -1 makes the lookup fail if the id was never stored.
        DownloadManager.Request request = shadowOf(manager).getRequest(
                main.getSharedPreferences("update", Context.MODE_PRIVATE).getLong("downloadId", -1));
        assertTrue(shadowOf(request).getUri().toString().endsWith("files/media/douting-1.1.apk"));
    }

    /** The followed columns: counted on the tab, listed on MyFocusFragment, each opening its column. */
    @Test
    public void followsAreCountedListedAndOpened() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        String id = AccountTest.newUser("13912340701", "关注者");
        Store store = BackendServer.get();
        synchronized (store) {
            // Two follows of type column are stored for the new user's _id, so the count should
            // reach 2.
            for (String column : new String[]{"101", "104"}) {
                store.insert("follows", new JSONObject().put("fansId", id).put("beFollowedId", column)
                        .put("beFollowedType", "column"));
            }
        }
        AppTests.login(main, "13912340701", "douting701");
        View mine = AccountTest.mineTab(main);
        // The count is filled in after a server reply, so it is polled for.
        AppHost.waitFor(10000, () -> "2".equals(((TextView) mine.findViewById(R.id.focus_num)).getText().toString()));
        mine.findViewById(R.id.focuslin).performClick();
        AppHost.waitFor(10000, () -> AppHost.visibleTexts(main.getTopFragment().getView()).contains("城市看点"));
        RecyclerView list = main.getTopFragment().getView().findViewById(R.id.recy);
        String[] opened = new String[2];
        for (int i = 0; i < 2; i++) {
            // The first visible text of a row is taken as its column name, read before the click
            // opens another screen.
            String name = AppHost.visibleTexts(list.getChildAt(i)).get(0);
            list.getChildAt(i).performClick();
            AppHost.idle();
            opened[i] = name + ">" + main.getTopFragment().getClass().getSimpleName();
            main.onBackPressed();
            AppHost.idle();
        }
        // The two columns open different screen classes, and the rows appear in this order.
        assertEquals("城市看点>AnchorShowListFragment 音乐夜话>AnchorAudioListFragment", opened[0] + " " + opened[1]);
    }
}
