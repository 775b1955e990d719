/*
 * Drives the app's start under Robolectric, from a launcher intent through SplashActivity to
 * MainActivity, with the app's requests answered from BackendServer's store. Each test boots
 * through AppHost and acts as a user would, with clicks, back presses and permission answers. It
 * then asserts on views, toasts, started intents and the store. Process-wide state carries from
 * step to step inside a test: OnairApi's static codes and listenTime, AppCache's play service,
 * Preferences, and the files left in FileUtils.getSplashDir(). The splash test relies on that,
 * since each run's download is in place for the next run. runSplash edits the store's systemInfo
 * row before a launch, so the splash reads the changed config.
 */
package com.evterio.douting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;

import com.evterio.douting.AppTests;
import com.evterio.douting.R;
import com.evterio.douting.application.AppCache;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.PlayMusicEvent;
import com.evterio.douting.fragment.MainFragment;
import com.evterio.douting.fragment.PlayTabFragment;
import com.evterio.douting.fragment.first.ADTabFragment;
import com.evterio.douting.fragment.fourth.LoginFragment;
import com.evterio.douting.fragment.second.NewsDetailFragment;
import com.evterio.douting.fragment.second.VideoDetailFragment;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.host.Store;
import com.evterio.douting.model.Music;
import com.evterio.douting.utils.FileUtils;
import com.evterio.douting.utils.Preferences;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The start: from the launcher through the splash to the home screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchLoadsTheConfigAndHandsOverToTheHomeFeed() throws Exception {
        // A null argument gives a plain launcher start; deepLinksOpenTheirScreens passes a
        // homepage URI through the same helper instead.
        final MainActivity main = AppHost.start(AppHost.launcher(null));
        // By the time start returns, the play service must already be registered in AppCache;
        // storageDeniedEndsTheApp asserts the opposite when storage is refused.
        assertNotNull(AppCache.getPlayService());
        // systemInfo's reply set the app's codes, which every later URL carries
        assertEquals("douting fm", OnairApi.APPCODE + " " + OnairApi.SERVICECODE);
        // Waits on a text that comes with the home feed, then checks the bottom tabs and the 推荐
        // channel on the same screen.
        AppHost.waitFor(20000, () -> AppHost.visibleTexts(main.getWindow().getDecorView()).contains("快乐活动"));
        List<String> texts = AppHost.visibleTexts(main.getWindow().getDecorView());
        assertTrue(texts.containsAll(java.util.Arrays.asList("首页", "播主圈", "逗精柜", "我的", "推荐")));
        // back at the root (the player button sits in the middle) leaves nothing
        main.onBackPressed();
        assertTrue(main.getTopFragment() instanceof MainFragment);
        assertFalse(main.isFinishing());

        // a second launch while PlayService lives goes straight to MainActivity
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class, AppHost.launcher(null)).setup().get();
        // started gives the intent the splash launched for MainActivity, or null when none was
        // started, which the null checks in the other tests rely on.
        assertNotNull(AppHost.started(again, MainActivity.class));
        // The splash must finish itself after handing over, otherwise back from MainActivity would
        // return to it.
        assertTrue(again.isFinishing());
    }

    @Test
    public void splashShowsTheDefaultOrTheDownloadedFile() throws Exception {
        // the seed's splash.png is not downloaded yet: the logo and the bundled video, which leads
        // on when it ends, while the file downloads for the next start
        SplashActivity splash = runSplash(null);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.logo).getVisibility());
        // The file is stored under the last segment of its URL, splash.png; the wait covers a
        // download that finishes after the handover to MainActivity.
        AppHost.waitFor(5000, () -> new File(FileUtils.getSplashDir(), "splash.png").exists());
        // the next start shows the downloaded image
        splash = runSplash(null);
        assertNotNull(((ImageView) splash.findViewById(R.id.iv_splash)).getDrawable());
        assertEquals(View.GONE, splash.findViewById(R.id.logo).getVisibility());
        // a video: downloaded at one start, it plays over the whole splash at the next
        runSplash("ad.mp4");
        AppHost.waitFor(5000, () -> new File(FileUtils.getSplashDir(), "ad.mp4").exists());
        splash = runSplash(null);
        // Both the image layout and the logo are hidden, which is how the test tells the video
        // case from the image and default cases.
        assertEquals(View.GONE, splash.findViewById(R.id.image_layout).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.logo).getVisibility());
        // a broken file: the welcome image
        try (FileOutputStream out = new FileOutputStream(new File(FileUtils.getSplashDir(), "ad.gif"))) {
            // The file is written straight into the splash dir, so the run below finds ad.gif
            // already there, holding bytes that are not an image.
            out.write("not a picture".getBytes("UTF-8"));
        }
        splash = runSplash("ad.gif");
        // Drawables are compared by ConstantState because each getDrawable call builds a new
        // Drawable object, while drawables of the same resource share one state.
        assertEquals(splash.getDrawable(R.drawable.welcome).getConstantState(),
                splash.findViewById(R.id.iv_splash).getBackground().getConstantState());
        // no splash URL: the default again
        splash = runSplash("");
        assertEquals(View.VISIBLE, splash.findViewById(R.id.logo).getVisibility());
    }

    @Test
    public void skipLeadsOnAtOnceAndTheAdTextOpensTheAdLink() throws Exception {
        // Each splash in this test is built directly with Robolectric after boot, instead of
        // through AppHost.start, so the test holds the SplashActivity itself.
        AppHost.boot(AppHost.USER_GRANTS);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppHost.launcher(null)).setup().get();
        // Skip is tapped right after setup, before any wait, so the handover must not depend on
        // the splash media having loaded.
        splash.findViewById(R.id.righttiaoguo).performClick();
        AppHost.idle();
        Intent next = AppHost.started(splash, MainActivity.class);
        // A skip carries no flag extra; the handover from the ad text below is the one that opens
        // an ad page.
        assertNull(next.getStringExtra("flag"));

        AppHost.boot(AppHost.USER_GRANTS);
        final SplashActivity ad = Robolectric.buildActivity(SplashActivity.class, AppHost.launcher(null)).setup().get();
        // The skip button showing is taken as the sign that the splash content, with its ad text,
        // is up before that text is tapped.
        AppHost.waitFor(20000, () -> ad.findViewById(R.id.righttiaoguo).isShown());
        ad.findViewById(R.id.txt).performClick();
        AppHost.idle();
        // open turns the recorded intent into a running MainActivity, whose top fragment must then
        // be the ad tab.
        MainActivity main = AppHost.open(AppHost.started(ad, MainActivity.class));
        assertTrue(main.getTopFragment() instanceof ADTabFragment);
        android.webkit.WebView page = main.getTopFragment().getView().findViewById(R.id.webview);
        // BackendServer.start() yields the server's base address, so the expected page is that
        // base plus files/media/splash-ad.html.
        assertEquals(BackendServer.start() + "files/media/splash-ad.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void backDuringTheSplashLeavesTheApp() throws Exception {
        AppHost.boot(AppHost.USER_GRANTS);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, AppHost.launcher(null)).setup();
        final SplashActivity splash = controller.get();
        // the logo shows, the bundled video is due in 500 ms: the user presses back
        AppHost.waitFor(20000, () -> splash.findViewById(R.id.logo).getVisibility() == View.VISIBLE);
        splash.onBackPressed();
        controller.pause().stop().destroy();
        // Idling for 10 s gives any pending handover time to run; none may start MainActivity
        // after back.
        AppHost.idle(10000);
        assertNull(AppHost.started(splash, MainActivity.class));
    }

    @Test
    public void deepLinksOpenTheirScreens() throws Exception {
        // Each row pairs the part of a homepage URI after type= with the fragment that must end up
        // on top, for example live&docId=701 with PlayTabFragment.
        Object[][] links = {{"live&docId=701", PlayTabFragment.class},
                {"video&docId=210&columnId=104", VideoDetailFragment.class},
                {"audio&docId=201&columnId=101", NewsDetailFragment.class}, {"login", LoginFragment.class}};
        for (Object[] link : links) {
            final MainActivity main = AppHost.start(AppHost.launcher("homepage://com.evterio.douting?type=" + link[0]));
            final Class<?> screen = (Class<?>) link[1];
            AppHost.waitFor(5000, () -> screen.isInstance(main.getTopFragment()));
            // Each row closes what it started, so the next row's link is handled by its own
            // launch.
            AppHost.close();
        }
    }

    @Test
    public void storageDeniedEndsTheApp() throws Exception {
        // Only camera and audio are granted, so the splash has to ask for storage.
        AppHost.boot(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppHost.launcher(null)).setup().get();
        final ShadowActivity shadow = shadowOf(splash);
        // getLastRequestedPermission stays null until the splash asks, hence the null check before
        // reading the first requested permission.
        AppHost.waitFor(20000, () -> shadow.getLastRequestedPermission() != null
                && shadow.getLastRequestedPermission().requestedPermissions[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE));
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        // Both entries of the answer are denied; in that case the splash must toast, finish, and
        // start neither the play service nor MainActivity.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(splash.getString(R.string.no_permission_storage), ShadowToast.getTextOfLatestToast());
        assertTrue(splash.isFinishing());
        assertNull(AppCache.getPlayService());
        assertNull(AppHost.started(splash, MainActivity.class));
    }

    @Test
    public void listenTimeIsSentOnCloseAndAStoredUserIsRefreshed() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        // Only a path and a cover are set; playback is requested by posting a PlayMusicEvent with
        // the play action string.
        Music music = new Music();
        music.setPath(BackendServer.start() + "files/media/a201_1.wav");
        music.setCoverPath(BackendServer.start() + "files/media/c201.png");
        EventBus.getDefault().post(new PlayMusicEvent(music, "com.evterio.douting.ACTION_MEDIA_PLAY"));
        // listenTime is in the same unit as the store's listenTimes.seconds, which the end of the
        // test compares it with; reaching 2 means playback has run for a while.
        AppHost.waitFor(10000, () -> OnairApi.listenTime >= 2);
        // the next track counts from its own start
        final int first = OnairApi.listenTime;
        Music next = new Music();
        next.setPath(BackendServer.start() + "files/media/a202_1.wav");
        EventBus.getDefault().post(new PlayMusicEvent(next, "com.evterio.douting.ACTION_MEDIA_PLAY"));
        AppHost.waitFor(10000, () -> OnairApi.listenTime >= first + 2);
        // counted is the value that both closes below are checked against.
        final int counted = OnairApi.listenTime;
        // nobody logged in: the server refuses the listen time, and the count carries on
        AppHost.close();
        // The server's refusal text must reach the log under the MainActivity tag, while
        // listenTime keeps its value so those seconds are not dropped.
        AppHost.waitFor(5000, () -> ShadowLog.getLogsForTag("MainActivity").toString().contains("请先登录"));
        assertEquals(counted, OnairApi.listenTime);

        main = AppHost.start(AppHost.launcher(null));
        AppTests.login(main, "13800000402", "douting402");
        final Store store = BackendServer.get();
        // Renaming the user and deleting user 402's taskProgress rows here means the nickname and
        // the dailyLogin row checked at the end can only come from the next launch.
        synchronized (store) {
            store.user("402").put("name", "小新");
            store.remove("taskProgress", row -> "402".equals(row.optString("fansId")));
        }
        // logged in: stored for the user, and the count starts again
        AppHost.close();
        // Worked through: if the first session counted 5, nothing plays in this session, so the
        // close sends 5 for user 402 and the count returns to 0.
        AppHost.waitFor(5000, () -> OnairApi.listenTime == 0);
        synchronized (store) {
            assertEquals(counted, store.find("listenTimes", "fansId", "402").getLong("seconds"));
        }
        // the next launch refreshes the stored user and sends the daily task tick
        AppHost.start(AppHost.launcher(null));
        // The user refreshed at launch reaches Preferences, so the nickname changed in the store
        // shows there.
        AppHost.waitFor(5000, () -> "小新".equals(Preferences.getNickName()));
        AppHost.waitFor(5000, () -> {
            synchronized (store) {
                // Matches only a row for user 402 whose identification is dailyLogin; rows for
                // other users or tasks do not count.
                return !store.where("taskProgress", row -> "402".equals(row.optString("fansId"))
                        && "dailyLogin".equals(row.optString("identification"))).isEmpty();
            }
        });
    }

    /**
     * Launches the splash with systemInfo's splash set to the served file {@code name} ("": none;
     * null: as seeded) and runs it until it hands over to MainActivity.
     */
    private static SplashActivity runSplash(String name) throws Exception {
        AppHost.boot(AppHost.USER_GRANTS);
        // null leaves systemInfo as seeded; "" writes an empty thumbnailUrl; any other name
        // becomes base + files/media/ + name, e.g. ad.mp4 gives base + files/media/ad.mp4.
        if (name != null) {
            Store store = BackendServer.get();
            synchronized (store) {
                // Only the first systemInfo row is edited, and the lock on the store is held while
                // it changes.
                store.table("systemInfo").get(0).put("thumbnailUrl", name.isEmpty() ? "" : store.base() + "files/media/" + name);
            }
        }
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, AppHost.launcher(null)).setup().get();
        // A run counts as done once the splash has started MainActivity, so each call covers the
        // whole splash, timed handover included, within 20 s.
        AppHost.waitFor(20000, () -> AppHost.started(splash, MainActivity.class) != null);
        return splash;
    }
}
