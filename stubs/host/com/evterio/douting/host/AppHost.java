package com.evterio.douting.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.activity.SplashActivity;
import com.evterio.douting.application.AppCache;
import com.evterio.douting.service.PlayService;
import com.evterio.douting.utils.update.DownloadApk;

import com.yanzhenjie.nohttp.rest.RequestQueue;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The host's part, done under Robolectric as Android does it on a phone: the backend stand-in is
 * started, the permissions a user grants on the dialogs are granted, PlayService is created and
 * bound for real, media plays (every source as a clip of {@link #MEDIA_MS}, on the media player and
 * in a VideoView: shadows/ShadowPlayingVideoView), and the activity that the app starts is started.
 * OnairApi reads the server's address when it loads: a test touches it only after {@link #boot}.
 */
public final class AppHost {

    private static Application sDevice;

    /** How long any media source plays on the host's media player. */
    public static final int MEDIA_MS = 3000;

    /** What a user grants on the permission dialogs at the first start. */
    public static final String[] USER_GRANTS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.CHANGE_WIFI_STATE};

    private AppHost() {
    }

    /**
     * Starts the backend stand-in, then readies the device: the user's grants, a phone's cameras (back
     * id 0, front id 1), the media player and a PlayService that binds for real. Call before the app's
     * first class loads.
     */
    public static void boot(String... grants) throws Exception {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        if (app != sDevice) {
            // a new test is a new device: fresh server data and an empty reply cache
            if (sDevice != null) {
                // the last device is gone: what it still had in flight never reaches this one
                BackendServer.awaitQuiet();
                java.lang.reflect.Method clear = org.robolectric.shadows.ShadowPausedLooper.class
                        .getDeclaredMethod("resetLooperToInitialState");
                clear.setAccessible(true);
                clear.invoke(shadowOf(Looper.getMainLooper()));
                BackendServer.freshStore();
            }
            sDevice = app;
            java.lang.reflect.Field cache = RequestQueue.class.getDeclaredField("CACHE");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
            // the update receiver was registered on the last device, not on this one
            java.lang.reflect.Field receiver = DownloadApk.class.getDeclaredField("sReceiver");
            receiver.setAccessible(true);
            receiver.set(null, null);
        }
        // a new app process: an event bus without the screens of the last one
        java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        shadowOf(app).grantPermissions(grants);
        camera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        camera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        AppCache.setPlayService(null);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                // played to its end, the host's player completes it by itself
                return new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0);
            }
        });
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayService.class), service.onBind(new Intent(app, PlayService.class)));
    }

    private static void camera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** The launcher's intent, or a deep link's when a URI is given. */
    public static Intent launcher(String uri) {
        Intent intent = uri == null ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(uri));
        return intent.setClass(RuntimeEnvironment.getApplication(), SplashActivity.class);
    }

    /**
     * Boots with the user's grants, launches the splash from {@code launch} and lets it hand over:
     * returns the MainActivity it starts, once that shows, or fails after 20 s.
     */
    public static MainActivity start(Intent launch) throws Exception {
        boot(USER_GRANTS);
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        final Intent[] next = new Intent[1];
        waitFor(20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = started(splash, MainActivity.class);
                return next[0] != null;
            }
        });
        return open(next[0]);
    }

    private static ActivityController<MainActivity> sMain;

    /** Starts MainActivity from the intent the splash sent, and returns it once it shows. */
    public static MainActivity open(Intent intent) throws Exception {
        sMain = Robolectric.buildActivity(MainActivity.class, intent).setup();
        orient(sMain.get());
        idle();
        return sMain.get();
    }

    /** Turns the activity to the orientation its manifest entry asks for, as the system does at launch. */
    public static void orient(Activity activity) throws Exception {
        activity.setRequestedOrientation(activity.getPackageManager()
                .getActivityInfo(activity.getComponentName(), 0).screenOrientation);
    }

    /** Closes the MainActivity last opened, as Android does once it is left: paused, stopped, destroyed. */
    public static void close() {
        sMain.pause().stop().destroy();
        idle();
    }

    /**
     * The intent of the next {@code type} that {@code from} has started, or null; the permission
     * dialogs' intents before it are answered by the grants made at boot.
     */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Runs the main looper over what is due, and lets the clock go on by {@code ms}. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper while replies arrive on background threads, until {@code done} holds;
     * fails after {@code ms} of real time.
     */
    public static void waitFor(long ms, Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (true) {
            idle(100);
            if (done.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the app");
            }
            Thread.sleep(20);
        }
    }

        /** The texts a person sees in a view tree, in order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
