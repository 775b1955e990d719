/*
 * Covers the four channel tabs under the home tab: each test starts the main activity, selects a
 * channel by index through channel(), and checks the rows, the paging and the screens the rows
 * open. Tests that need more data insert records into the shared backend store while holding its
 * lock, then pull the list to refresh. A failing or empty server is simulated by registering a
 * replacement handler with BackendServer.register, and HomeApi.register puts the normal handlers
 * back; where the failure must be in place before launch, the server is started first and the
 * restore sits in a finally block.
 */
package com.evterio.douting.fragment.first.fragment;

import static com.evterio.douting.fragment.first.HomeTests.background;
import static com.evterio.douting.fragment.first.HomeTests.find;
import static com.evterio.douting.fragment.first.HomeTests.opens;
import static com.evterio.douting.fragment.first.HomeTests.row;
import static com.evterio.douting.fragment.first.HomeTests.rowWith;
import static com.evterio.douting.fragment.first.HomeTests.texts;
import static com.evterio.douting.fragment.first.HomeTests.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.fragment.MainFragment;
import com.evterio.douting.fragment.PlayTabFragment;
import com.evterio.douting.fragment.first.ADTabFragment;
import com.evterio.douting.fragment.first.AnchorAudioListFragment;
import com.evterio.douting.fragment.first.AnchorShowListFragment;
import com.evterio.douting.fragment.first.FrequencyRoomFragment;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.host.HomeApi;
import com.evterio.douting.host.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The channel tabs 逗乐, 逗秀, 逗看 and 逗播 of the home tab: each loads, refreshes, pages and opens its cells. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTabsTest {

    /** Taps channel tab n and waits until its list shows rows. */
    private static RecyclerView channel(MainActivity main, int n, Class<? extends Fragment> type, int listId) throws Exception {
        ((TabLayout) find(main, MainFragment.HomeTab.class).getView().findViewById(R.id.tab)).getTabAt(n).select();
        // Each null case returns false instead of throwing, because right after the tab is
        // selected the fragment or its view may not exist yet; a list with a single row does not
        // count as loaded.
        AppHost.waitFor(20000, () -> {
            Fragment tab = find(main, type);
            RecyclerView list = tab == null || tab.getView() == null ? null : (RecyclerView) tab.getView().findViewById(listId);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        });
        // The list is looked up again after the wait, since the lambda's local is out of reach
        // here.
        return (RecyclerView) find(main, type).getView().findViewById(listId);
    }

    @Test
    public void douLeListsTheActivitiesWithTheirStatusPagesAndOpensOne() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        RecyclerView list = channel(main, 1, ChildDouLeTabFragment.class, R.id.recyclerView);
        assertShows(texts(list), "春日听书节", "正在进行", "音乐点歌台", "即将开始", "冬季朗读会", "已结束");
        // Checks the status text colour of the running activity: the integer that Color.parseColor
        // gives for #C73EC9 must match the TextView's current colour.
        assertEquals(Color.parseColor("#C73EC9"), ((TextView) rowWith(list, "春日听书节").findViewById(R.id.item_doule_status)).getCurrentTextColor());
        Store store = BackendServer.get();
        synchronized (store) {   // 8 more activities of the topic: 11, two pages
            // Adds eight activities with _ids 950 to 957, names 加场活动0 to 加场活动7 and weights 10 to
            // 17, all under the same topic; with the three already shown that makes 11, so a page
            // of 10 leaves one row for page 2.
            for (int i = 0; i < 8; i++) {
                store.insert("activities", new JSONObject().put("_id", "95" + i).put("actionName", "加场活动" + i)
                        .put("status", 2).put("weight", 10 + i).put("h5Url", store.base() + "files/media/activity95" + i + ".html")
                        .put("activityTopicIds", new JSONArray().put("5bf63ba31996b070c72a9b1a")));
            }
        }
        // pulled down: page 1 anew
        ((XRefreshView) find(main, ChildDouLeTabFragment.class).getView().findViewById(R.id.refresh_layout)).startRefresh();
        // The refresh asks page 1 anew: the count must reach exactly 10, the first page's size,
        // not 11.
        AppHost.waitFor(10000, () -> list.getAdapter().getItemCount() == 10);
        assertShows(texts(list), "春日听书节", "加场活动6");
        // scrolled to the end: the next page follows
        list.scrollToPosition(0);
        // texts() leaves the list scrolled to its last row; going back to the top first lets the
        // large scrollBy travel to the end and set off the next page.
        AppHost.idle();
        list.scrollBy(0, 100000);
        AppHost.waitFor(10000, () -> texts(list).contains("加场活动7"));
        // 10 rows from page 1 plus the single row of page 2 make 11.
        assertEquals(11, list.getAdapter().getItemCount());
        opens(main, rowWith(list, "音乐点歌台"), ADTabFragment.class);
    }

    @Test
    public void douXiuListsTheAudioAndVideoColumnsAndOpensThem() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        RecyclerView list = channel(main, 2, ChildSecondTabFragment.class, R.id.recy);
        assertShows(texts(list), "听秀场", "音乐夜话", "评书天地", "睡前读书", "看秀场", "城市看点", "美食小课堂");
        opens(main, rowWith(list, "评书天地"), AnchorAudioListFragment.class);
        opens(main, rowWith(list, "美食小课堂"), AnchorShowListFragment.class);
        // The more button lives inside the 听秀场 header row, so it is found in that row and not in
        // the page.
        opens(main, rowWith(list, "听秀场").findViewById(R.id.more), MoreXiuChangfragment.class);
        ((XRefreshView) find(main, ChildSecondTabFragment.class).getView().findViewById(R.id.refresh_layout)).startRefresh();
        // After the refresh the rows of both columns must come back, the audio one and the video
        // one.
        AppHost.waitFor(10000, () -> texts(list).containsAll(Arrays.asList("音乐夜话", "美食小课堂")));
    }

    @Test
    public void douKanListsTheLiveRoomsWithTheirStateAndOpensOne() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        RecyclerView list = channel(main, 3, ChildThirdTabFragment.class, R.id.recy);
        assertShows(texts(list), "小美的音乐直播间", "直播中", "评书专场回看", "直播回看", "美食直播预告", "直播预告");
        Store store = BackendServer.get();
        synchronized (store) {   // 8 more previews: 11 rooms, two pages; no slide leads them
            // Removing the doukan carousels keeps a slide from taking a row, so the counts below
            // rest on rooms only.
            store.remove("carousels", c -> "doukan".equals(c.optString("channel")));
            for (int i = 0; i < 8; i++) {
                // Copies room 703 eight times with _ids 770 to 777 and weights 0 down to -7, named
                // 预告场0 to 预告场7.
                store.insert("videoRooms", new JSONObject(store.find("videoRooms", "_id", "703").toString())
                        .put("_id", "77" + i).put("name", "预告场" + i).put("weight", -i));
            }
        }
        ((XRefreshView) find(main, ChildThirdTabFragment.class).getView().findViewById(R.id.refresh_layout)).startRefresh();
        AppHost.waitFor(10000, () -> texts(list).contains("预告场6"));
        // With 11 rooms only 10 fit on page 1, so 预告场7 must not be there yet.
        assertFalse(texts(list).contains("预告场7"));
        // a load-more that fails, then one that goes through: the failed page is asked again
        BackendServer.register("douKanHome", req -> {
            // From now on the load-more request for 逗看 fails on the server side.
            throw new IllegalStateException("down");
        });
        list.scrollToPosition(0);
        AppHost.idle();
        list.scrollBy(0, 100000);
        // The failed load-more is seen through bg_load becoming visible in the channel page.
        AppHost.waitFor(10000, () -> find(main, ChildThirdTabFragment.class).getView().findViewById(R.id.bg_load).getVisibility() == View.VISIBLE);
        // Normal handlers again, so the next scroll to the end can succeed.
        HomeApi.register();
        list.scrollToPosition(0);
        AppHost.idle();
        list.scrollBy(0, 100000);
        // Page 2 arriving after the failure shows the page that failed was asked for again, not
        // skipped.
        AppHost.waitFor(10000, () -> texts(list).contains("预告场7"));
        View room = rowWith(list, "评书专场回看");
        // The thumbnail inside the row is tapped, not the whole row.
        PlayTabFragment play = opens(main, room.findViewById(R.id.thumbnail), PlayTabFragment.class);
        // The room is handed to the play screen as a string argument under PlayTabFragment.DATA,
        // expected to be 702 for the 评书专场回看 room.
        assertEquals("702", play.getArguments().getString(PlayTabFragment.DATA));
    }

    @Test
    public void douBoListsTheFrequenciesAndOpensOne() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        RecyclerView list = channel(main, 4, ChildFourthTabFragment.class, R.id.recy);
        // a picture tile per frequency
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 1, not row 0, is tapped to open a frequency.
        opens(main, row(list, 1).itemView, FrequencyRoomFragment.class);
    }

    @Test
    public void emptyOrFailedChannelShowsItsPictureWhoseTapLoadsAgain() throws Exception {
        // Started before the activity, so the failing handler is in place for the very first 逗乐
        // request.
        BackendServer.start();
        BackendServer.register("queryDouleList", req -> {
            throw new IllegalStateException("down");
        });
        try {
            MainActivity main = AppHost.start(AppHost.launcher(null));
            // 逗乐 failed: the retry picture; the server mended, a tap on it loads the list
            View doule = find(main, ChildDouLeTabFragment.class).getView();
            // A failed load gives the retry picture, bg_nodata_addmore, as the background of
            // bg_load.
            AppHost.waitFor(10000, () -> background(doule.findViewById(R.id.bg_load)) == R.drawable.bg_nodata_addmore);
            HomeApi.register();
            ((TabLayout) find(main, MainFragment.HomeTab.class).getView().findViewById(R.id.tab)).getTabAt(1).select();
            // The 逗乐 tab is selected and left to settle, so its retry picture is on screen when
            // tapped.
            AppHost.idle(1000);
            // One tap on the picture, with the server restored, must load the list; channel() then
            // waits for its rows.
            doule.findViewById(R.id.bg_load).performClick();
            assertShows(texts(channel(main, 1, ChildDouLeTabFragment.class, R.id.recyclerView)), "春日听书节", "冬季朗读会");
            // Once rows show, the retry picture must be hidden.
            assertFalse(doule.findViewById(R.id.bg_load).isShown());

            // 逗播 empty: the no-data picture, whose tap loads again (made beside 逗看 first, so that its
            // page asks once: shown before its first reply it would ask twice)
            BackendServer.register("douBoHome", req -> BackendServer.ok(BackendServer.obj("results", new JSONArray(), "totalRecord", 0)));
            TabLayout tabs = find(main, MainFragment.HomeTab.class).getView().findViewById(R.id.tab);
            // 逗看 is selected first so the 逗播 page is made beside it and asks once, as the comment
            // above explains.
            tabs.getTabAt(3).select();
            AppHost.waitFor(20000, () -> {
                Fragment page = find(main, ChildFourthTabFragment.class);
                return page != null && page.getView() != null
                        && background(page.getView().findViewById(R.id.bg_load)) == R.drawable.bg_nodata;
            });
            View doubo = find(main, ChildFourthTabFragment.class).getView();
            // Only now is 逗播 shown; its no-data picture must still be visible.
            tabs.getTabAt(4).select();
            AppHost.idle(1000);
            assertTrue(doubo.findViewById(R.id.bg_load).isShown());
            HomeApi.register();
            doubo.findViewById(R.id.bg_load).performClick();
            // After the tap, with the normal handlers back, the list fills with 2 items and the
            // picture goes away.
            assertEquals(2, channel(main, 4, ChildFourthTabFragment.class, R.id.recy).getAdapter().getItemCount());
            assertFalse(doubo.findViewById(R.id.bg_load).isShown());
        } finally {
            // Restores the normal handlers even when an assertion above fails.
            HomeApi.register();
        }
    }
}
