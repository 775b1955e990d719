/*
 * Checks the recommended feed of the home tab, built by ChildFirstTabFragment: its sections, its
 * banner pages, the screens each cell or header link opens, its paging of shows, its
 * pull-to-refresh, and how it behaves when queryActivityTopic or queryFistData fails. Each test
 * starts the main activity and gets the feed's RecyclerView through feed(), which waits until the
 * list has an adapter. bannerPage() and firstOfType() reach a given banner page or section row,
 * opens() taps it and comes back, and page() reads which page a pager shows after a header link
 * switches channels. Failing server replies are set with BackendServer.register and undone with
 * HomeApi.register in finally blocks.
 */
package com.evterio.douting.fragment.first.fragment;

import static com.evterio.douting.fragment.first.HomeTests.assertShows;
import static com.evterio.douting.fragment.first.HomeTests.background;
import static com.evterio.douting.fragment.first.HomeTests.find;
import static com.evterio.douting.fragment.first.HomeTests.firstOfType;
import static com.evterio.douting.fragment.first.HomeTests.opens;
import static com.evterio.douting.fragment.first.HomeTests.row;
import static com.evterio.douting.fragment.first.HomeTests.rowWith;
import static com.evterio.douting.fragment.first.HomeTests.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.XRefreshView;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.fragment.MainFragment;
import com.evterio.douting.fragment.PlayTabFragment;
import com.evterio.douting.fragment.first.ADTabFragment;
import com.evterio.douting.fragment.first.FrequencyRoomFragment;
import com.evterio.douting.fragment.first.adapter.ChildFirstTabAdapter;
import com.evterio.douting.fragment.second.AnchorDetailFragment;
import com.evterio.douting.fragment.second.CommentDetailFragment;
import com.evterio.douting.fragment.second.NewsDetailFragment;
import com.evterio.douting.fragment.second.NoteDetailFragment;
import com.evterio.douting.fragment.third.ShopFragment;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.host.HomeApi;
import com.evterio.douting.host.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The recommended feed (推荐): its sections from queryFistData and queryActivityTopic, and what its cells open. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    private static RecyclerView feed(MainActivity main) throws Exception {
        // Polls until the feed's fragment exists and its list has an adapter; an adapter means the
        // first data has arrived and built the sections.
        AppHost.waitFor(20000, () -> {
            ChildFirstTabFragment tab = find(main, ChildFirstTabFragment.class);
            return tab != null && ((RecyclerView) tab.getView().findViewById(R.id.recy)).getAdapter() != null;
        });
        return (RecyclerView) find(main, ChildFirstTabFragment.class).getView().findViewById(R.id.recy);
    }

    /** The banner's page i, shown, as the user swipes to it. */
    private static View bannerPage(RecyclerView list, int i) {
        // The banner is in the feed's first row, and its first child is taken as the ViewPager
        // that holds the pages.
        ViewPager pager = (ViewPager) ((ViewGroup) row(list, 0).itemView.findViewById(R.id.banner)).getChildAt(0);
        // No smooth scroll, so the pager lands on page i at once rather than in an animation.
        pager.setCurrentItem(i, false);
        pager.requestLayout();
        // The layout request plus idling gives the pager's children their final positions before
        // they are compared.
        AppHost.idle();
        for (int c = 0; c < pager.getChildCount(); c++) {
            // Pages sit side by side, so page i begins at i times the pager's width: with a width
            // of 480, page 2 starts at a left of 960.
            if (pager.getChildAt(c).getLeft() == i * pager.getWidth()) {
                return pager.getChildAt(c);
            }
        }
        throw new AssertionError("banner page " + i + " not shown");
    }

    /** The programmes the two frequencies have on air now: the morning ones before noon, else the afternoon ones. */
    private static String[] onAir() {
        // Follows the device clock: at 11:59 the morning programmes are expected, from 12:00 the
        // afternoon ones.
        return java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY) < 12
                ? new String[] {"正在直播:早安音乐", "正在直播:路况早知道"}
                : new String[] {"正在直播:午后时光", "正在直播:晚高峰直通车"};
    }

    /** The page shown by the pager pagerId of the first screen of this type. */
    private static int page(MainActivity main, Class<? extends Fragment> owner, int pagerId) {
        // Reads the current page of the pager with id pagerId inside the first fragment of type
        // owner, so header links that switch pages can be checked.
        return ((ViewPager) find(main, owner).getView().findViewById(pagerId)).getCurrentItem();
    }

    @Test
    public void feedShowsItsSectionsAndItsCellsOpenTheirScreens() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        RecyclerView list = feed(main);
        assertShows(texts(list), "快乐活动", "春日听书节", "音乐点歌台",
                "发现·听说", "隋唐演义 第一回", "周末音乐会", "说看·就放", "小美的音乐直播间", "评书专场回看",
                "热门·话题", "小美的节目太好听了", "三国演义下周开讲第二部", "节目·互动", "午后时光开播啦",
                "投票：你更喜欢流行还是古典？", "频率·互动", "掌柜·推荐", "逗听定制耳机", "评书全集礼盒");
        assertShows(texts(list), onAir());

        // banners: a content, a live room, a frequency, a web page
        opens(main, bannerPage(list, 0), NewsDetailFragment.class);
        opens(main, bannerPage(list, 1), PlayTabFragment.class);
        opens(main, bannerPage(list, 2), FrequencyRoomFragment.class);
        opens(main, bannerPage(list, 3), ADTabFragment.class);
        // the activity card: an activity's page; 更多活动 goes to the 逗乐 channel
        View happy = row(list, firstOfType(list, ChildFirstTabAdapter.TYPE_KUAILE)).itemView;
        RecyclerView activities = (RecyclerView) happy.findViewById(R.id.recycler);
        opens(main, row(activities, 0).itemView, ADTabFragment.class);
        happy.findViewById(R.id.more_activity).performClick();
        AppHost.idle();
        // 更多活动 switches the home tab's channel pager to page 1, the 逗乐 channel.
        assertEquals(1, page(main, MainFragment.HomeTab.class, R.id.channelPager));
        ((ViewPager) find(main, MainFragment.HomeTab.class).getView().findViewById(R.id.channelPager)).setCurrentItem(0);
        // The channel pager is put back on page 0 so the feed is on screen for the rows that
        // follow.
        AppHost.idle();

        // each section's cells
        opens(main, row(list, firstOfType(list, ChildFirstTabAdapter.HOME_PAGE_XIUCHANG)).itemView, NewsDetailFragment.class);
        opens(main, row(list, firstOfType(list, ChildFirstTabAdapter.HOME_PAGE_SEE)).itemView, PlayTabFragment.class);
        View post = row(list, firstOfType(list, ChildFirstTabAdapter.HOME_PAGE_ZHUBOTIE)).itemView;
        // The whole post row opens the comment screen, while its source text opens the anchor's
        // detail screen.
        opens(main, post, CommentDetailFragment.class);
        opens(main, post.findViewById(R.id.sourcetxt), AnchorDetailFragment.class);
        opens(main, row(list, firstOfType(list, ChildFirstTabAdapter.TYPE_PAGE_HUDONG)).itemView, NoteDetailFragment.class);
        opens(main, row(list, firstOfType(list, ChildFirstTabAdapter.HOME_PAGE_INTERACT)).itemView, FrequencyRoomFragment.class);
        // For goods the tap goes to the goodlin view inside the row.
        opens(main, row(list, firstOfType(list, ChildFirstTabAdapter.TYPE_GOODS)).itemView.findViewById(R.id.goodlin), ShopFragment.class);

        // the headers' "more" links
        opens(main, rowWith(list, "掌柜·推荐").findViewById(R.id.more), ShopFragment.class);
        rowWith(list, "说看·就放").findViewById(R.id.more).performClick();
        AppHost.idle();
        // The more link of 说看·就放 switches the channel pager to page 3, 逗看.
        assertEquals(3, page(main, MainFragment.HomeTab.class, R.id.channelPager));
        ((ViewPager) find(main, MainFragment.HomeTab.class).getView().findViewById(R.id.channelPager)).setCurrentItem(0);
        AppHost.idle();
        rowWith(list, "热门·话题").findViewById(R.id.more).performClick();
        AppHost.idle();
        // The more link of 热门·话题 changes the outer MainFragment pager to page 1, not the channel
        // pager.
        assertEquals(1, page(main, MainFragment.class, R.id.viewPager));
    }

    @Test
    public void showsRefreshIconTurnsThePagesAndPullDownReloadsAll() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        RecyclerView list = feed(main);
        // ten recommended contents: page 1 shows nine, page 2 the tenth, then page 1 again
        rowWith(list, "说看·就放").findViewById(R.id.update_layout).performClick();
        // Ten recommended contents make two pages: page 1 shows nine and page 2 the tenth, so
        // 爵士乐入门 comes only with the first tap.
        AppHost.waitFor(10000, () -> texts(list).contains("爵士乐入门"));
        assertFalse(texts(list).contains("隋唐演义 第一回"));
        rowWith(list, "说看·就放").findViewById(R.id.update_layout).performClick();
        // A second tap wraps back to page 1, where 隋唐演义 第一回 shows again.
        AppHost.waitFor(10000, () -> texts(list).contains("隋唐演义 第一回"));
        assertFalse(texts(list).contains("爵士乐入门"));

        // pulled down: all sections anew, with what the server has now
        Store store = BackendServer.get();
        synchronized (store) {
            // A copy of goods 801 with _id 809 and a new title; its showing after the refresh
            // proves the pull-down asks the server again.
            store.insert("goods", new JSONObject(store.find("goods", "_id", "801").toString()).put("_id", "809").put("title", "逗听帆布包"));
        }
        ((XRefreshView) find(main, ChildFirstTabFragment.class).getView().findViewById(R.id.refresh_layout)).startRefresh();
        AppHost.waitFor(10000, () -> texts(list).contains("逗听帆布包"));
    }

    @Test
    public void aShorterPageOfShowsStillLetsTheFeedBeSwiped() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        RecyclerView list = feed(main);
        // 说看·就放 at the top, the shows above it out of sight; their page of one comes, then a fast swipe down
        View header = rowWith(list, "说看·就放");
        ((GridLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(list.getChildAdapterPosition(header), 0);
        // Scrolling the header to the top puts the shows above it out of sight before their
        // shorter page arrives.
        AppHost.idle();
        int rows = list.getAdapter().getItemCount();
        header.findViewById(R.id.update_layout).performClick();
        // Page 2 holds one show where page 1 held nine, so the feed's row count must drop below
        // the count taken before the tap.
        AppHost.waitFor(10000, () -> list.getAdapter().getItemCount() < rows);
        // A swipe three times the list's height must still move the feed, so rows below the shows
        // stay reachable.
        list.scrollBy(0, 3 * list.getHeight());
        AppHost.idle();
        assertShows(texts(list), "爵士乐入门", "逗听定制耳机");
    }

    @Test
    public void feedShowsWhenTheActivityTopicIsRefused() throws Exception {
        BackendServer.start();
        // The activity topic call answers with an error code of 1 instead of data; the other
        // sections must still show.
        BackendServer.register("queryActivityTopic", req -> BackendServer.error("1", "活动专题不存在"));
        try {
            assertShows(texts(feed(AppHost.start(AppHost.launcher(null)))), "发现·听说", "掌柜·推荐");
        } finally {
            HomeApi.register();
        }
    }

    @Test
    public void failedLoadShowsTheRetryImageWhichLoadsTheSectionsOneByOne() throws Exception {
        BackendServer.start();
        // Every queryFistData request fails, so the feed must fall back to its retry picture.
        BackendServer.register("queryFistData", req -> {
            throw new IllegalStateException("down");
        });
        try {
            MainActivity main = AppHost.start(AppHost.launcher(null));
            AppHost.waitFor(20000, () -> find(main, ChildFirstTabFragment.class) != null);
            View page = find(main, ChildFirstTabFragment.class).getView();
            RecyclerView list = (RecyclerView) page.findViewById(R.id.recy);
            View retry = page.findViewById(R.id.bg_load);
            AppHost.waitFor(10000, () -> background(retry) == R.drawable.bg_nodata_addmore);
            assertTrue(retry.isShown());
            // No adapter yet: the failed load built no list at all.
            assertNull(list.getAdapter());

            // offline: only the toast
            ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The current network info is saved so it can be put back after the offline check.
            NetworkInfo online = cm.getActiveNetworkInfo();
            shadowOf(cm).setActiveNetworkInfo(null);
            retry.performClick();
            AppHost.idle(2000);
            // With no network, the tap only shows this toast and sends nothing, so the list still
            // has no adapter.
            assertEquals("网络不可用，请检查网络连接", ShadowToast.getTextOfLatestToast());
            assertNull(list.getAdapter());

            // online: indexPagehead, indexPageXiuChang and indexPageKanKan build the feed
            shadowOf(cm).setActiveNetworkInfo(online);
            // Back online, a tap on the picture loads the sections one after another until the
            // feed shows them all.
            retry.performClick();
            AppHost.waitFor(10000, () -> list.getAdapter() != null && texts(list).containsAll(
                    Arrays.asList("发现·听说", "隋唐演义 第一回", "说看·就放", "直播中", "小美的音乐直播间"))
                    && texts(list).containsAll(Arrays.asList(onAir())));
            assertFalse(retry.isShown());
        } finally {
            // Restores the normal handlers even if the test fails midway.
            HomeApi.register();
        }
    }
}
