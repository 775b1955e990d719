package com.evterio.douting.host;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.activity.SplashActivity;
import com.evterio.douting.application.AppCache;
import com.evterio.douting.service.PlayService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The host's part, done under Robolectric as Android does it on a phone: the backend stand-in is
 * started, the permissions a user grants on the dialogs are granted, PlayService is created and
 * bound for real, media plays (every source as a clip of {@link #MEDIA_MS}), a video view gets its
 * display surface, and the activity that the app starts is started.
 */
public final class AppHost {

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
     * Starts the backend stand-in, then readies the device: the user's grants, the media player and
     * a PlayService that binds for real. Call before the app's first class loads.
     */
    public static void boot(String... grants) {
        BackendServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(grants);
        AppCache.setPlayService(null);
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(MEDIA_MS, 0);
                info.scheduleEventAtOffset(MEDIA_MS - 1, new ShadowMediaPlayer.MediaEvent() {
                    @Override
                    public void run(android.media.MediaPlayer player, ShadowMediaPlayer shadow) {
                        shadow.invokeCompletionListener();
                    }
                });
                return info;
            }
        });
        PlayService service = Robolectric.buildService(PlayService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlayService.class), service.onBind(new Intent(app, PlayService.class)));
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
        final ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launch).setup();
        final Intent[] next = new Intent[1];
        final long skipAt = android.os.SystemClock.uptimeMillis() + MEDIA_MS + 2000;
        waitFor(20000, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                giveSurfaces(splash.get().getWindow().getDecorView());
                next[0] = started(splash.get(), MainActivity.class);
                // The bundled splash video does not reach its end in the host's VideoView: past
                // its length the user taps 跳过, as on a phone.
                View skip = splash.get().findViewById(com.evterio.douting.R.id.righttiaoguo);
                if (next[0] == null && skip.isShown() && android.os.SystemClock.uptimeMillis() > skipAt) {
                    skip.performClick();
                }
                return next[0] != null;
            }
        });
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        idle();
        return main.get();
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

    private static final java.util.Map<SurfaceHolder.Callback, Boolean> sSurfaced = new java.util.WeakHashMap<>();

    /** A display surface for each video view, as the window system creates it. */
    private static void giveSurfaces(View view) {
        if (view instanceof SurfaceView) {
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
                if (sSurfaced.put(callback, Boolean.TRUE) == null) {
                    callback.surfaceCreated(holder);
                    callback.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                giveSurfaces(((ViewGroup) view).getChildAt(i));
            }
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
