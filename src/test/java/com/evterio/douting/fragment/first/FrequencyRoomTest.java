/*
 * Opens the first frequency room from the home screen's fifth tab, then checks its header, its
 * posts, paging and refresh, and the stream button. The open helper selects the tab and waits for
 * that child's list to have an adapter. It then taps row 0 and waits for FrequencyRoomFragment to
 * be on top. Row 0 of the room's list is the header, holding the participant count and the play
 * button, and the posts follow it. Added posts are copies of post 551 with increasing ctime_Long
 * values, so their order on the page follows the loop counter.
 */
package com.evterio.douting.fragment.first;

import static com.evterio.douting.fragment.first.HomeTests.find;
import static com.evterio.douting.fragment.first.HomeTests.opens;
import static com.evterio.douting.fragment.first.HomeTests.row;
import static com.evterio.douting.fragment.first.HomeTests.rowWith;
import static com.evterio.douting.fragment.first.HomeTests.swipe;
import static com.evterio.douting.fragment.first.HomeTests.texts;
import static com.evterio.douting.fragment.first.HomeTests.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.andview.refreshview.XRefreshView;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.application.AppCache;
import com.evterio.douting.fragment.MainFragment;
import com.evterio.douting.fragment.first.fragment.ChildFourthTabFragment;
import com.evterio.douting.fragment.second.NoteDetailFragment;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.host.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** A frequency room (FrequencyRoomFragment), opened from the 逗播 channel: header, stream, posts, refresh, paging. */
@RunWith(RobolectricTestRunner.class)
public class FrequencyRoomTest {

    /** Opens the first room of the 逗播 channel. */
    private static FrequencyRoomFragment open(MainActivity main) throws Exception {
        ((TabLayout) find(main, MainFragment.HomeTab.class).getView().findViewById(R.id.tab)).getTabAt(4).select();
        // The child fragment's view and adapter arrive after the tab is selected, so both are
        // awaited before row 0 is read.
        AppHost.waitFor(20000, () -> find(main, ChildFourthTabFragment.class).getView() != null
                && ((RecyclerView) find(main, ChildFourthTabFragment.class).getView().findViewById(R.id.recy)).getAdapter() != null);
        // Row 0 of the channel list is tapped as a user would, which opens that row's room.
        row((RecyclerView) find(main, ChildFourthTabFragment.class).getView().findViewById(R.id.recy), 0).itemView.performClick();
        AppHost.waitFor(10000, () -> main.getTopFragment() instanceof FrequencyRoomFragment);
        return (FrequencyRoomFragment) main.getTopFragment();
    }

    @Test
    public void roomShowsItsHeaderPlaysItsStreamAndPagesItsPosts() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        Store store = BackendServer.get();
        synchronized (store) {   // 601 gets 9 more posts: 12, two pages
            for (int i = 1; i <= 9; i++) {
                JSONObject post = new JSONObject(store.find("posts", "postId", "551").toString());
                // For i from 1 to 9 this gives postIds 581 to 589 and ctime_Long values one
                // millisecond apart. A higher i is newer, so 听友留言9 comes first.
                store.insert("posts", post.put("postId", "58" + i).put("content", "听友留言" + i)
                        .put("ctime", "2024-02-0" + i + " 08:00:00").put("ctime_Long", 1706745600000L + i));
            }
        }
        FrequencyRoomFragment room = open(main);
        RecyclerView list = (RecyclerView) room.getView().findViewById(R.id.recy);
        AppHost.waitFor(10000, () -> list.getAdapter() != null && texts(list).contains("午后时光开播啦"));
        long looks;
        synchronized (store) {
            // lookNum is read only after the room has opened, so it already counts this visit.
            looks = store.find("broadcasts", "_id", "601").optLong("lookNum");
        }
        String header = "参与人数:" + looks;
        AppHost.waitFor(10000, () -> texts(list).contains(header));
        assertShows(texts(list), "逗听音乐广播", "早上好！今天你想听什么歌？",
                "投票：你更喜欢流行还是古典？", "听友留言9", "听友留言3");
        // 听友留言2 and 听友留言1, the two oldest added posts, are not on the first page, which leaves
        // them for the second.
        assertFalse(texts(list).contains("听友留言2"));

        // pulled up at the end: the next page
        for (int i = 0; i < 3 && !texts(list).contains("听友留言1"); i++) {
            // Pulling up from 90% to 10% of the height loads the next page, tried at most three
            // times.
            swipe(room.getView().findViewById(R.id.refresh_layout), 0.9f, 0.1f);
        }
        assertShows(texts(list), "听友留言2", "听友留言1");
        // pulled down: page 1 again, the count once more
        ((XRefreshView) room.getView().findViewById(R.id.refresh_layout)).startRefresh();
        // A pull down reloads page 1, so 听友留言1 leaves the list. The test expects the reload to add
        // one to lookNum, so the header shows looks + 1.
        AppHost.waitFor(10000, () -> !texts(list).contains("听友留言1") && texts(list).contains("参与人数:" + (looks + 1)));

        // a post opens its page; the header's button plays the stream
        opens(main, rowWith(list, "午后时光开播啦"), NoteDetailFragment.class);
        // The play icon is taken from row 0, the header.
        row(list, 0).itemView.findViewById(R.id.play_icon).performClick();
        AppHost.waitFor(10000, () -> AppCache.getPlayService().isPlaying());
        // Only the end of the path is compared, because the server's base address can differ
        // between runs.
        assertTrue(AppCache.getPlayService().getPlayingMusic().getPath().endsWith("files/media/fm601.wav"));
    }

    /** The cover cannot be fetched: the user is told, and the button shows play again. */
    @Test
    public void aCoverThatFailsLeavesThePlayButton() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        Store store = BackendServer.get();
        synchronized (store) {
            // The cover URL is pointed at a path under the server base that this test expects to
            // fail to load.
            store.find("broadcasts", "_id", "601").put("thumbnailUrl", store.base() + "gone/601.png");
        }
        RecyclerView list = (RecyclerView) open(main).getView().findViewById(R.id.recy);
        AppHost.waitFor(10000, () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        View play = row(list, 0).itemView.findViewById(R.id.play_icon);
        play.performClick();
        AppHost.waitFor(10000, () -> "播放失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // The button's tag is expected to read pause after the failure.
        assertEquals("pause", play.getTag());
    }
}
