/*
 * Opens the more-shows grid and single column screens by posting a StartBrotherEvent, as the app
 * does, then checks their rows, paging, navigation and playback. Several tests first add rows to
 * the Store. Each added row is a copy of an existing one with a new docId, title and pushTime, so
 * the column's order and paging can be predicted. Playback is checked through AppCache's play
 * service, and opening other screens is checked with HomeTests.opens. The open helper is the
 * shared entry point: it returns the list only once its adapter holds more than one row, which
 * keeps later text lookups from running on an empty list.
 */
package com.evterio.douting.fragment.first;

import static com.evterio.douting.fragment.first.HomeTests.opens;
import static com.evterio.douting.fragment.first.HomeTests.row;
import static com.evterio.douting.fragment.first.HomeTests.rowWith;
import static com.evterio.douting.fragment.first.HomeTests.swipe;
import static com.evterio.douting.fragment.first.HomeTests.texts;
import static com.evterio.douting.fragment.first.HomeTests.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import me.yokeyword.fragmentation.SupportFragment;
import android.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.andview.refreshview.XRefreshView;
import com.evterio.douting.AppTests;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.application.AppCache;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.first.fragment.MoreXiuChangfragment;
import com.evterio.douting.fragment.fourth.LoginFragment;
import com.evterio.douting.fragment.second.NewsDetailFragment;
import com.evterio.douting.fragment.second.VideoDetailFragment;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.host.Store;
import com.evterio.douting.event.PlayMusicEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/** More shows (MoreXiuChangfragment) and the column screens (AnchorAudioListFragment, AnchorShowListFragment). */
@RunWith(RobolectricTestRunner.class)
public class ColumnScreensTest {

    /** Opens the screen as the app does and waits until its list (listId) shows more than one row. */
    private static RecyclerView open(MainActivity main, SupportFragment screen, int listId) throws Exception {
        // The screen is created by the fragment stack, so its view stays null until that has
        // happened. The wait below accounts for this.
        EventBus.getDefault().post(new StartBrotherEvent(screen));
        AppHost.waitFor(20000, () -> {
            RecyclerView list = screen.getView() == null ? null : (RecyclerView) screen.getView().findViewById(listId);
            // The view, the list and the adapter can each still be missing while the screen loads.
            // The condition fails quietly instead of throwing until all three are present and
            // there are at least two rows.
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        });
        return (RecyclerView) screen.getView().findViewById(listId);
    }

    @Test
    public void moreShowsListsTheColumnsOfItsTypeAndOpensOne() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        // Type video limits the grid to video columns, which is why 音乐夜话 must be absent.
        MoreXiuChangfragment more = MoreXiuChangfragment.newInstance("看秀场", "video");
        RecyclerView grid = open(main, more, R.id.recy);
        assertShows(AppHost.visibleTexts(more.getView()), "看秀场", "城市看点", "美食小课堂");
        assertFalse(texts(grid).contains("音乐夜话"));
        opens(main, rowWith(grid, "美食小课堂").findViewById(R.id.thumbnail), AnchorShowListFragment.class);
    }

    @Test
    public void audioColumnShowsItsHeaderPagesItsRowsAndPlaysTheFreeOnes() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        Store store = BackendServer.get();
        synchronized (store) {   // column 103 gets 9 more rows, one of them paid: 11 rows, two pages
            for (int i = 1; i <= 9; i++) {
                // Round-tripping through toString gives an independent copy. Editing the copy
                // cannot change the stored row 208.
                JSONObject row = new JSONObject(store.find("contents", "docId", "208").toString());
                // For i from 1 to 9 this gives docIds 281 to 289 and push dates from the 1st to
                // the 9th. Only i = 9 is charged, at 5.
                store.insert("contents", row.put("docId", "28" + i).put("title", "加更第" + i + "集").put("recommend", false)
                        .put("pushTime", "2024-02-0" + i + " 20:00:00")
                        .put("audios", new JSONArray().put(new JSONObject().put("aname", "加更").put("aurl", store.base() + "files/media/a28" + i + ".wav"))).put("isCharge", i == 9 ? "yes" : "no").put("money", i == 9 ? 5 : 0));
            }
        }
        AnchorAudioListFragment column = AnchorAudioListFragment.newInstance("103");
        RecyclerView list = open(main, column, R.id.recy);
        // the header: the column's text and its anchors
        AppHost.waitFor(10000, () -> AppHost.visibleTexts(column.getView()).containsAll(
                Arrays.asList("一本好书伴你入眠", "夜读君", "逗听小美")));
        // 加更第2集 is on the first page but 加更第1集, the oldest added row, is not, so it is the one
        // left for the second page.
        assertShows(texts(list), "瓦尔登湖", "小王子", "加更第9集", "加更第2集");
        assertFalse(texts(list).contains("加更第1集"));
        // swiped to the end, then pulled up: the next page follows
        for (int i = 0; i < 3 && !texts(list).contains("加更第1集"); i++) {
            // Swiping from 90% to 10% of the height pulls up at the list's end. The loop stops
            // early once the row appears, and it gives up after three tries.
            swipe(column.getView().findViewById(R.id.refresh_layout), 0.9f, 0.1f);
        }
        AppHost.waitFor(10000, () -> texts(list).contains("加更第1集"));

        // a free row opens its article; the paid one asks for a login first
        opens(main, rowWith(list, "小王子"), NewsDetailFragment.class);
        // The paid row needs a purchase. With nobody logged in, it leads to the login screen
        // instead of the article.
        opens(main, rowWith(list, "加更第9集"), LoginFragment.class);

        // play on 加更第8集: the free rows make the queue, and the tapped one plays
        rowWith(list, "加更第8集").findViewById(R.id.status).performClick();
        // Playback starts asynchronously, so the test waits before reading the title.
        AppHost.waitFor(10000, () -> AppCache.getPlayService().isPlaying());
        assertEquals("加更第8集", AppCache.getPlayService().getPlayingMusic().getTitle());
        // the one before it in the queue: the paid 加更第9集 is left out
        EventBus.getDefault().post(new PlayMusicEvent(null, "com.evterio.douting.ACTION_MEDIA_PREVIOUS"));
        AppHost.waitFor(10000, () -> "小王子".equals(AppCache.getPlayService().getPlayingMusic().getTitle()));
    }

    @Test
    public void aPaidProgrammeBoughtFromItsPlayButtonIsTheOneThatPlays() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        AppTests.login(main, "13800000404", "douting404");
        Store store = BackendServer.get();
        synchronized (store) {
            // A balance of 9 is set before the purchase. Presumably this is enough for the member
            // programme, since the test expects the purchase to go through.
            store.setBalance("404", 9);
        }
        AnchorAudioListFragment column = AnchorAudioListFragment.newInstance("101");
        RecyclerView list = open(main, column, R.id.recy);
        // Clearing earlier dialogs makes the latest dialog the one this play tap opens.
        ShadowAlertDialog.reset();
        rowWith(list, "钢琴曲精选（会员）").findViewById(R.id.status).performClick();
        AppHost.waitFor(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        // The positive button confirms the purchase. The test then expects the bought programme,
        // not another row, to start playing.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(10000, () -> AppCache.getPlayService().isPlaying());
        assertEquals("钢琴曲精选（会员）", AppCache.getPlayService().getPlayingMusic().getTitle());
    }

    @Test
    public void aRowWithoutTracksStopsNeitherTheQueueNorTheColumnOpenedWhilePlaying() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        Store store = BackendServer.get();
        synchronized (store) {   // column 103's newest row has no tracks yet
            // Removing audios from the copy makes a row without tracks. Its later pushTime makes
            // it the column's newest row.
            JSONObject row = new JSONObject(store.find("contents", "docId", "208").toString());
            row.remove("audios");
            store.insert("contents", row.put("docId", "291").put("title", "明日预告").put("pushTime", "2024-03-10 20:00:00"));
        }
        RecyclerView list = open(main, AnchorAudioListFragment.newInstance("103"), R.id.recy);
        rowWith(list, "小王子").findViewById(R.id.status).performClick();
        AppHost.waitFor(10000, () -> AppCache.getPlayService().isPlaying());
        assertEquals("小王子", AppCache.getPlayService().getPlayingMusic().getTitle());
        main.onBackPressed();
        // Idling 600 ms lets the back navigation settle before the column is opened a second time.
        AppHost.idle(600);
        // opened again while it plays
        assertShows(texts(open(main, AnchorAudioListFragment.newInstance("103"), R.id.recy)), "明日预告", "小王子");
    }

    @Test
    public void videoColumnListsItsVideosAndOpensOne() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        AnchorShowListFragment column = AnchorShowListFragment.newInstance("104");
        RecyclerView list = open(main, column, R.id.recy);
        assertShows(texts(list), "周末去哪儿", "老街新貌");
        opens(main, rowWith(list, "老街新貌"), VideoDetailFragment.class);
        // pulled down: a video added since shows
        Store store = BackendServer.get();
        synchronized (store) {
            // A copy of 老街新貌 with a new docId and a later pushTime stands for a video published
            // since the list first loaded.
            JSONObject row = new JSONObject(store.find("contents", "title", "老街新貌").toString());
            store.insert("contents", row.put("docId", "292").put("title", "夜市寻味").put("pushTime", "2024-04-01 20:00:00"));
        }
        ((XRefreshView) column.getView().findViewById(R.id.refresh_layout)).startRefresh();
        // startRefresh begins a pull down, and the new video shows only after the reload returns.
        AppHost.waitFor(10000, () -> texts(list).contains("夜市寻味"));
    }
}
