/*
 * Walks an anchor's circle end to end against the in-process backend. It seeds ten older posts,
 * logs in as user 401 and opens 逗听小美 from the community tab. It then checks a post's photos and
 * reply, the photo preview, paging, the owner's delete and the opening of a thread. The steps
 * share one list and one store, so their order matters, and each store access holds the store's
 * lock.
 */
package com.evterio.douting.fragment.second;

import static com.evterio.douting.fragment.second.Community.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.andview.refreshview.XRefreshView;
import com.evterio.douting.AppTests;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.host.Store;
import com.lzy.ninegrid.preview.ImagePreviewActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** An anchor's circle (AnchorDetailFragment, AnchorDetailAdapter): posts with photos and replies, paging, the owner's delete, a post opens its thread. */
@RunWith(RobolectricTestRunner.class)
public class AnchorDetailFragmentTest {

    @Test
    public void theCircleShowsPhotosAndRepliesAndOpensThreads() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        Store store = BackendServer.get();
        synchronized (store) {
            for (int i = 0; i < 10; i++) {
                // Posts 3800 to 3809 carry ctime_Long 1000 to 1009; the test reaches 旧帖0 only
                // after a second page loads.
                store.insert("posts", new JSONObject().put("postId", String.valueOf(3800 + i)).put("kind", "anchor")
                        .put("type", "note").put("content", "旧帖" + i).put("releaseId", "404").put("parents",
                                new JSONArray().put("301")).put("status", "1").put("ctime_Long", 1000L + i));
            }
        }
        AppTests.login(main, "13800000401", "douting401");
        tap(openTab(main), "逗听小美");
        assertTrue(main.getTopFragment() instanceof AnchorDetailFragment);
        RecyclerView list = main.getTopFragment().getView().findViewById(R.id.recy);
        // Item counts are read only after this wait, once the adapter is set.
        AppHost.waitFor(10000, () -> list.getAdapter() != null);
        View row = row(scrollTo(list, "今晚的音乐夜话聊聊爵士乐"), R.id.nineGrid);
        assertNotNull(find(row, "阿杰说书: 支持小美"));
        ViewGroup photos = row.findViewById(R.id.nineGrid);
        assertEquals(2, photos.getChildCount());
        // Tapping the second of the two photos must start ImagePreviewActivity with CURRENT_ITEM
        // 1, the zero-based index of that photo.
        photos.getChildAt(1).performClick();
        assertEquals(1, AppHost.started(main, ImagePreviewActivity.class).getIntExtra(ImagePreviewActivity.CURRENT_ITEM, -1));

        // 10 a page; at the end of the list a pull up loads the next
        assertEquals(11, list.getAdapter().getItemCount());
        // a pull down first: the next page still comes after it
        ((XRefreshView) main.getTopFragment().getView().findViewById(R.id.refresh_layout)).startRefresh();
        AppHost.idle(1000);
        // loadMore keeps the count of 11, scrolls to the end and drags up 600 px until the adapter
        // holds more rows.
        loadMore(list, main.getTopFragment().getView().findViewById(R.id.refresh_layout));
        assertNotNull(scrollTo(list, "旧帖0"));

        // its owner deletes a post
        row(scrollTo(list, "周末音乐会的现场照片"), R.id.noteDelete).findViewById(R.id.noteDelete).performClick();
        // The delete confirm is the latest popup window; tap climbs from the 确定 text to its
        // nearest clickable parent.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "确定");
        AppHost.waitFor(10000, () -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (store) {
            assertNull(store.find("posts", "postId", "502"));
        }
        // the list starts again from its first page
        AppHost.waitFor(10000, () -> list.getAdapter().getItemCount() == 11);

        // A tap on the row of the photo grid, not on a single photo, opens the post's thread
        // rather than the preview.
        row(scrollTo(list, "今晚的音乐夜话聊聊爵士乐"), R.id.nineGrid).performClick();
        AppHost.idle();
        assertTrue(main.getTopFragment() instanceof CommentDetailFragment);
    }
}
