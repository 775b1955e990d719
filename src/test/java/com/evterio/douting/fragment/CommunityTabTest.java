/*
 * Starts the main activity through AppHost and opens the community tab with helpers statically
 * imported from Community, then checks what the tab shows, where its taps lead and how a post is
 * deleted. Each test launches its own activity. The server's data is BackendServer's Store, and
 * every read or write of it is done while holding a lock on that store. Navigation checks tap a
 * view, assert the type of the top fragment, and press back so that the next tap starts from the
 * tab again.
 */
package com.evterio.douting.fragment;

import static com.evterio.douting.fragment.second.Community.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.evterio.douting.AppTests;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.fragment.second.AnchorDetailFragment;
import com.evterio.douting.fragment.second.AnchorListfragment;
import com.evterio.douting.fragment.second.CommentDetailFragment;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.host.Store;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The community tab (MainFragment.CommunityTab, SecondTabAdapter): anchors strip, posts, their links. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTabTest {

    @Test
    public void feedOpensCirclesTheAnchorListAndThreads() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        View tab = openTab(main);
        assertNotNull(find(tab, "今晚的音乐夜话聊聊爵士乐"));
        assertNotNull(find(tab, "阿杰说书: 支持小美"));
        // nobody is logged in: no post offers a delete
        assertEquals(View.GONE, tab.findViewById(R.id.noteDelete).getVisibility());

        // Each tap is followed by onBackPressed. Without it, the next lookup would search a detail
        // screen instead of the tab.
        tap(tab, "夜读君");
        assertTrue(main.getTopFragment() instanceof AnchorDetailFragment);
        main.onBackPressed();
        tap(tab, "更多");
        assertTrue(main.getTopFragment() instanceof AnchorListfragment);
        main.onBackPressed();
        tap(tab, "逗听小美的播主圈");
        assertTrue(main.getTopFragment() instanceof AnchorDetailFragment);
        main.onBackPressed();
        tap(tab, "今晚的音乐夜话聊聊爵士乐");
        assertTrue(main.getTopFragment() instanceof CommentDetailFragment);
        // The post page fills in after it opens, so this polls for up to 10000 ms instead of
        // checking once.
        AppHost.waitFor(10000, () -> find(main.getTopFragment().getView(), "今晚的音乐夜话聊聊爵士乐") != null);
    }

    @Test
    public void anchorTilesShowTheirAnchorsColumn() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        View tab = openTab(main);
        // The anchor strip can fill after the tab opens. Without this wait, find could return null
        // at the next line.
        AppHost.waitFor(10000, () -> find(tab, "夜读君") != null);
        // The column is read from the row that holds the anchor's name, so the assertion ties 夜读君
        // to its own column text, 睡前读书, rather than to another tile's.
        assertEquals("睡前读书", ((TextView) row(find(tab, "夜读君"), R.id.channel).findViewById(R.id.channel)).getText().toString());
    }

    @Test
    public void theOwnerDeletesAPost() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        Store store = BackendServer.get();
        synchronized (store) {
            // The post is released by 401 and hangs under 301 through both parents and pid. The
            // account logged in below is expected to own it, which is why the tab offers it a
            // delete.
            store.insert("posts", new JSONObject().put("postId", "3901").put("kind", "anchor").put("type", "note")
                    .put("content", "这条帖子要删掉").put("releaseId", "401").put("releaseName", "逗听小美")
                    .put("parents", new JSONArray().put("301")).put("pid", "301").put("status", "1")
                    .put("ctime_Long", System.currentTimeMillis()));
        }
        AppTests.login(main, "13800000401", "douting401");
        View tab = openTab(main);
        // the post came after the tab loaded: a pull down shows it
        pull(tab.findViewById(R.id.refresh), 600);
        // The list is scrolled until the post's row exists, and the delete button is then taken
        // from that row, not from the first post in the tab.
        row(scrollTo(tab.findViewById(R.id.recy), "这条帖子要删掉"), R.id.noteDelete).findViewById(R.id.noteDelete).performClick();
        // Delete asks for confirmation in a popup window, and tapping 确定 sends the request.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
        AppHost.waitFor(10000, () -> find(tab, "这条帖子要删掉") == null);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        // The removal is checked twice: once in the UI at the lines above, and here in the
        // server's own rows.
        synchronized (store) {
            assertNull(store.find("posts", "postId", "3901"));
        }
    }
}
