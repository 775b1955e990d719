/*
 * Drives the search screen opened from the home tab's search button: each test starts the main
 * activity, types into the search field and starts a search with the button or by selecting one of
 * the five result tabs. results() waits until the pager shows the wanted tab and its list holds an
 * expected text, and opens() taps a row, checks the screen pushed and comes back, so one search
 * page serves every kind in turn. Rows added to the shared backend store are inserted while
 * holding its lock.
 */
package com.evterio.douting.fragment.first;

import static com.evterio.douting.fragment.first.HomeTests.find;
import static com.evterio.douting.fragment.first.HomeTests.opens;
import static com.evterio.douting.fragment.first.HomeTests.rowWith;
import static com.evterio.douting.fragment.first.HomeTests.texts;
import static com.evterio.douting.fragment.first.HomeTests.assertShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.adapter.SearchPagerFragmentAdapter;
import com.evterio.douting.fragment.MainFragment;
import com.evterio.douting.fragment.PlayTabFragment;
import com.evterio.douting.fragment.second.AnchorDetailFragment;
import com.evterio.douting.fragment.second.NewsDetailFragment;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.host.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** Search (SearchTabFragment, SearchDetailFragment), opened from the home tab: five kinds of results, each opening its screen. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The home tab is looked up anywhere under the activity, and after 300 ms of idling the top
     * fragment is cast; the cast throws if the tap pushed some other screen.
     */
    private static SearchTabFragment openSearch(MainActivity main) {
        find(main, MainFragment.HomeTab.class).getView().findViewById(R.id.search).performClick();
        AppHost.idle(300);
        return (SearchTabFragment) main.getTopFragment();
    }

    /** The results of tab n once they show. */
    private static RecyclerView results(View page, int n, String expected) throws Exception {
        ViewPager pager = (ViewPager) page.findViewById(R.id.viewPager);
        // Both conditions are needed: with no adapter yet the cast and getItem below would fail,
        // and an earlier page could still be current just after a tab is selected.
        AppHost.waitFor(10000, () -> pager.getAdapter() != null && pager.getCurrentItem() == n);
        View tab = ((SearchPagerFragmentAdapter) pager.getAdapter()).getItem(n).getView();
        RecyclerView list = (RecyclerView) tab.findViewById(R.id.recy);
        // Waiting for the expected text, not only for an adapter, keeps a list still holding the
        // previous query's rows from passing too early.
        AppHost.waitFor(10000, () -> list.getAdapter() != null && texts(list).contains(expected));
        return list;
    }

    @Test
    public void typedTextSearchesEachKindAndAResultOpensItsScreen() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        Store store = BackendServer.get();
        // Copies anchor 301 into a new record with _id 391 and another name, so the anchor search
        // for 逗听 has a second hit, which assertShows checks further down.
        synchronized (store) {   // a second anchor named 逗听…
            store.insert("anchors", new JSONObject(store.find("anchors", "_id", "301").toString())
                    .put("_id", "391").put("name", "逗听小助手"));
        }
        View page = openSearch(main).getView();
        EditText text = (EditText) page.findViewById(R.id.search);
        TabLayout tabs = (TabLayout) page.findViewById(R.id.tab);

        text.setText("书");
        page.findViewById(R.id.searchbtn).performClick();
        RecyclerView list = results(page, 0, "睡前读书");
        assertShows(texts(list), "评书天地", "睡前读书");
        // opens() comes back to the search page afterwards, so the same field and tabs are reused
        // for the next kind.
        opens(main, rowWith(list, "睡前读书"), AnchorAudioListFragment.class);

        text.setText("演义");
        // The button is not pressed again here: the test relies on selecting tab 1 to search the
        // new text.
        tabs.getTabAt(1).select();
        list = results(page, 1, "隋唐演义 第一回");
        assertShows(texts(list), "三国演义 第一回", "三国演义 第二回");
        opens(main, rowWith(list, "三国演义 第二回"), NewsDetailFragment.class);

        text.setText("逗听");
        tabs.getTabAt(2).select();
        list = results(page, 2, "逗听小美");
        assertShows(texts(list), "逗听小助手");
        opens(main, rowWith(list, "逗听小美"), AnchorDetailFragment.class);
        // The text is still 逗听, so the frequency tab shows results for the same query as the
        // anchors.
        tabs.getTabAt(3).select();
        list = results(page, 3, "逗听交通广播");
        assertShows(texts(list), "逗听音乐广播");
        opens(main, rowWith(list, "逗听交通广播"), FrequencyRoomFragment.class);

        text.setText("直播");
        tabs.getTabAt(4).select();
        list = results(page, 4, "美食直播预告");
        assertShows(texts(list), "小美的音乐直播间");
        opens(main, rowWith(list, "美食直播预告"), PlayTabFragment.class);

        // emptied, the results give way to the no-search picture
        text.setText("");
        // Emptying the field alone, without a tap on the button, must hide the results and show
        // the no-search picture.
        assertFalse(page.findViewById(R.id.searchlin).isShown());
        assertTrue(page.findViewById(R.id.nosearch).isShown());
    }

    @Test
    public void aSearchThatFindsNothingShowsNoEarlierResults() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        View page = openSearch(main).getView();
        EditText text = (EditText) page.findViewById(R.id.search);
        text.setText("评书");
        page.findViewById(R.id.searchbtn).performClick();
        // The list's parent is the tab page, which holds both the rows and the nodata view checked
        // after the second search.
        View tab = (View) results(page, 0, "评书天地").getParent();
        text.setText("潜水艇");
        page.findViewById(R.id.searchbtn).performClick();
        // A query with no hits must show the no-data view and must also drop the earlier 评书天地 rows
        // rather than leave them on screen.
        AppHost.waitFor(10000, () -> tab.findViewById(R.id.nodata).isShown());
        assertFalse(AppHost.visibleTexts(tab).contains("评书天地"));
    }

    @Test
    public void blankTextSearchesNothing() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        View page = openSearch(main).getView();
        ((EditText) page.findViewById(R.id.search)).setText("   ");
        page.findViewById(R.id.searchbtn).performClick();
        AppHost.idle(2000);
        // Text made only of spaces counts as empty: the pager never gets an adapter and no tabs
        // are made.
        assertNull(((ViewPager) page.findViewById(R.id.viewPager)).getAdapter());
        assertEquals(0, ((TabLayout) page.findViewById(R.id.tab)).getTabCount());
        // back leaves the search
        page.findViewById(R.id.back).performClick();
        AppHost.idle(600);
        assertTrue(main.getTopFragment() instanceof MainFragment);
    }
}
