/*
 * Checks the all-anchors grid against the in-process backend. Twenty anchors are seeded beside the
 * three already there, the grid is opened from the community tab's 更多 and paged with a pull-up,
 * and a tap on one anchor opens its circle.
 */
package com.evterio.douting.fragment.second;

import static com.evterio.douting.fragment.second.Community.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.host.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** All anchors (AnchorListfragment): 21 a page, the next page on a pull up, an anchor opens its circle. */
@RunWith(RobolectricTestRunner.class)
public class AnchorListfragmentTest {

    @Test
    public void theGridPagesAndAnAnchorOpensItsCircle() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        Store store = BackendServer.get();
        synchronized (store) {
            // Anchors 3600 to 3619 get thumbnail URLs on the store's own base address.
            for (int i = 0; i < 20; i++) {
                store.insert("anchors", new JSONObject().put("_id", String.valueOf(3600 + i)).put("name", "播主" + i)
                        .put("thumbnailUrl", store.base() + "files/media/a" + i + ".png"));
            }
        }
        tap(openTab(main), "更多");
        assertTrue(main.getTopFragment() instanceof AnchorListfragment);
        View page = main.getTopFragment().getView();
        RecyclerView grid = page.findViewById(R.id.recy);
        AppHost.waitFor(10000, () -> grid.getAdapter() != null);
        // 21 a page (the 3 seed anchors and 播主0..17), then the load-more footer
        assertNotNull(scrollTo(grid, "播主17"));
        assertEquals(22, grid.getAdapter().getItemCount());
        // The pull-up must bring 播主18 and 播主19, which the first page of 21 leaves out.
        loadMore(grid, page.findViewById(R.id.refresh_layout));
        assertNotNull(scrollTo(grid, "播主19"));

        // find skips views that are not shown, so 夜读君 is scrolled into view before tap looks for
        // it.
        scrollTo(grid, "夜读君");
        tap(grid, "夜读君");
        assertTrue(main.getTopFragment() instanceof AnchorDetailFragment);
        AppHost.waitFor(10000, () -> find(main.getTopFragment().getView(), "夜读君") != null);
    }
}
