/*
 * Drives playback of column 103 through the UI and through PlayMusicEvents posted on EventBus. It
 * checks the queue order and its ends, the fab animation, the listen-time count, the notification
 * and the player screen's buttons, like, playlist and seek bar. playColumn is public and returns
 * the PlayService once playing, so other tests start from the same point. Time moves only through
 * AppHost.idle, so each track change or seek is followed by an idle or a waitFor before state is
 * read. Likes are checked both in the UI tags and in the store.
 */
package com.evterio.douting.fragment.middle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.evterio.douting.AppTests;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.application.AppCache;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.PlayMusicEvent;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.first.AnchorAudioListFragment;
import com.evterio.douting.fragment.fourth.LoginFragment;
import com.evterio.douting.fragment.second.NewsDetailFragment;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.host.Store;
import com.evterio.douting.service.PlayService;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The player: the queue through MainActivity and PlayService, and the player screen. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * post appends PAUSE, PLAY, NEXT or PREVIOUS to this prefix to build the event's action.
     */
    private static final String ACTION = "com.evterio.douting.ACTION_MEDIA_";

    /**
     * Opens column 103 (睡前读书: 瓦尔登湖, then 小王子) as the home feed does and taps 瓦尔登湖's
     * play button; returns once it plays.
     */
    public static PlayService playColumn(MainActivity main) throws Exception {
        // Posting StartBrotherEvent opens the fragment the same way the home feed does. The wait
        // for 小王子, the second title, shows that the list has loaded.
        EventBus.getDefault().post(new StartBrotherEvent(AnchorAudioListFragment.newInstance("103")));
        AppHost.waitFor(10000, () -> AppHost.visibleTexts(main.getTopFragment().getView()).contains("小王子"));
        RecyclerView rows = (RecyclerView) main.getTopFragment().getView().findViewById(R.id.recy);
        // Adapter position 0 holds 瓦尔登湖, and its status view is the play button.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status).performClick();
        final PlayService service = AppCache.getPlayService();
        AppHost.waitFor(10000, () -> service.isPlaying());
        return service;
    }

    private static void post(String action, PlayService service) {
        // The event always carries the track now playing, so PLAY acts on that same track.
        EventBus.getDefault().post(new PlayMusicEvent(service.getPlayingMusic(), ACTION + action));
        AppHost.idle();
    }

    private static String playing(PlayService service) {
        // Title and state in one string, so a failed assertion shows both at once.
        return service.getPlayingMusic().getTitle() + (service.isPlaying() ? " playing" : " paused");
    }

    private static View top(MainActivity main) {
        return main.getTopFragment().getView();
    }

    @Test
    public void aColumnPlaysAsAQueueDrivenByPlayMusicEvents() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        // Snapshot taken before playing, so the check after 2500 ms needs at least 2 more counted.
        int listened = OnairApi.listenTime;
        PlayService service = playColumn(main);
        AnimationDrawable fab = (AnimationDrawable) ((ImageView) main.findViewById(R.id.fab)).getDrawable();
        assertEquals("瓦尔登湖 playing", playing(service));
        // The fab's frame animation must run while playing and stop on pause or at the end of the
        // queue.
        assertTrue(fab.isRunning());
        AppHost.idle(2500);
        assertTrue(OnairApi.listenTime >= listened + 2);

        post("PAUSE", service);
        assertEquals("瓦尔登湖 paused", playing(service));
        assertFalse(fab.isRunning());
        post("PLAY", service);   // the same track again: resumes
        assertEquals("瓦尔登湖 playing", playing(service));
        post("NEXT", service);
        AppHost.waitFor(5000, () -> service.isPlaying());
        assertEquals("小王子 playing", playing(service));
        post("NEXT", service);   // at the last song nothing changes
        assertEquals("小王子 playing", playing(service));
        post("PREVIOUS", service);
        AppHost.waitFor(5000, () -> service.isPlaying());
        assertEquals("瓦尔登湖 playing", playing(service));

        // the notification shows the track; tapping it opens the player screen
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        android.app.Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("瓦尔登湖", shadowOf(notification).getContentTitle());
        // getDeclaredMethod finds onNewIntent only because MainActivity declares its own, and that
        // method is not public.
        java.lang.reflect.Method onNewIntent = MainActivity.class.getDeclaredMethod("onNewIntent", android.content.Intent.class);
        onNewIntent.setAccessible(true);   // as Android delivers it to the running activity
        // getSavedIntent returns the intent inside the notification's PendingIntent, which is what
        // a tap would deliver.
        onNewIntent.invoke(main, shadowOf(notification.contentIntent).getSavedIntent());
        AppHost.idle();
        assertTrue(main.getTopFragment() instanceof MusicDetailFragment);

        // the queue plays to its end, then the player stops
        AppHost.idle(AppHost.MEDIA_MS * 2);
        // After the last track the service stays on 小王子, paused, rather than going back to the
        // first.
        assertEquals("小王子 paused", playing(service));
        assertFalse(fab.isRunning());
    }

    @Test
    public void thePlayerScreenPausesLikesListsSkipsAndOpensTheArticle() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        AppTests.login(main, "13800000401", "douting401");
        PlayService service = playColumn(main);
        // The disc turns without end while playing: frames come only as the clock goes on.
        ShadowChoreographer.setPaused(true);
        // Tapping the bottom bar opens MusicDetailFragment on the current track.
        main.findViewById(R.id.drag_layout).performClick();
        AppHost.idle();
        assertTrue(main.getTopFragment() instanceof MusicDetailFragment);
        final View page = top(main);
        page.findViewById(R.id.play_icon).performClick();
        assertEquals("瓦尔登湖 paused", playing(service));
        // The visible texts must be exactly these three, in this order, while paused.
        assertEquals("[瓦尔登湖, 上一曲, 下一曲]", AppHost.visibleTexts(page).toString());

        // like and unlike, as the server stores it
        final View like = page.findViewById(R.id.focus);
        // The like button's tag is "select" or "unselect". The test first waits for the state
        // loaded from the server.
        AppHost.waitFor(5000, () -> "unselect".equals(like.getTag()));
        Store store = BackendServer.get();
        like.performClick();
        AppHost.waitFor(5000, () -> "select".equals(like.getTag()));
        synchronized (store) {
            // Each tap must add or remove exactly one like in the store for beLikeId "209", going
            // 1 and then 0.
            assertEquals(1, store.where("likes", "beLikeId", "209").size());
        }
        like.performClick();
        AppHost.waitFor(5000, () -> "unselect".equals(like.getTag()));
        synchronized (store) {
            assertEquals(0, store.where("likes", "beLikeId", "209").size());
        }

        // the playlist of the column
        page.findViewById(R.id.more).performClick();
        final View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // 播放列表(2) counts the two tracks of the column.
        AppHost.waitFor(5000, () -> AppHost.visibleTexts(popup).containsAll(java.util.Arrays.asList("播放列表(2)", "瓦尔登湖", "小王子")));
        popup.findViewById(R.id.close).performClick();

        // next and previous, with the toasts at the ends
        page.findViewById(R.id.nextjm).performClick();
        AppHost.waitFor(5000, () -> service.isPlaying());
        assertTrue(AppHost.visibleTexts(page).contains("小王子"));
        page.findViewById(R.id.nextjm).performClick();
        // At the last track the toast shows and no new track starts; the same holds at the first.
        assertEquals("已经是最后一首歌了.", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.shangyiqu).performClick();
        AppHost.waitFor(5000, () -> service.isPlaying());
        assertEquals("瓦尔登湖 playing", playing(service));
        page.findViewById(R.id.shangyiqu).performClick();
        assertEquals("已经是第一首歌了.", ShadowToast.getTextOfLatestToast());

        // dragging the seek bar shows the time label; letting go seeks the player there
        page.findViewById(R.id.play_icon).performClick();
        SeekBar bar = (SeekBar) page.findViewById(R.id.seekbar);
        AppHost.idle(100);
        int y = bar.getHeight() / 2;
        // Dragging from a quarter to half the width: with the host's clip reported as 00:03, half
        // the bar reads 00:01.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.getWidth() / 4, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, bar.getWidth() / 2, y, 0));
        assertTrue(AppHost.visibleTexts(page).contains("00:01/00:03"));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() / 2, y, 0));
        // After resuming, the bar is set from the player's own position, which must be within 50
        // of the dropped value.
        int seeked = bar.getProgress();
        page.findViewById(R.id.play_icon).performClick();   // resumes: the player tells where it is
        AppHost.idle();
        assertEquals(seeked, bar.getProgress(), 50);

        // comment opens the article of the track
        page.findViewById(R.id.comment).performClick();
        AppHost.idle();
        assertTrue(main.getTopFragment() instanceof NewsDetailFragment);
        // The test waits until the article's loading dialog closes, so its load has finished
        // before the test ends.
        AppHost.waitFor(10000, () -> !ShadowDialog.getLatestDialog().isShowing());   // its "正在加载..." ends
    }

    @Test
    public void downloadOnThePlayerScreenAsksForALoginFirst() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        PlayService service = playColumn(main);
        AppHost.idle(1500);
        post("PAUSE", service);
        main.findViewById(R.id.drag_layout).performClick();
        AppHost.idle();
        // opened on a paused track, the bar shows where it stopped
        assertEquals(1500, ((SeekBar) top(main).findViewById(R.id.seekbar)).getProgress(), 200);
        // Download without a login must open LoginFragment instead of starting anything.
        top(main).findViewById(R.id.download).performClick();
        AppHost.idle();
        assertTrue(main.getTopFragment() instanceof LoginFragment);
    }
}
