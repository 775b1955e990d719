package com.evterio.douting.fragment.fourth;

import static com.evterio.douting.fragment.second.Community.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.evterio.douting.AppTests;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.fragment.second.CommentDetailFragment;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.host.Store;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 我的帖子 (MyNotesListfragment): my posts with their red dots, paging; a tap opens the post and clears its dot. */
@RunWith(RobolectricTestRunner.class)
public class MyNotesListfragmentTest {

    @Test
    public void aTapOpensMyPostAndClearsItsRedDot() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        Store store = BackendServer.get();
        synchronized (store) {
            // someone answered in the thread of 逗听小美's post
            store.find("posts", "postId", "501").put("isSign", true);
            for (int i = 0; i < 10; i++) {
                store.insert("posts", new JSONObject().put("postId", String.valueOf(3700 + i)).put("kind", "anchor")
                        .put("content", "旧帖" + i).put("releaseId", "401").put("ctime_Long", 1000L + i));
            }
        }
        AppTests.login(main, "13800000401", "douting401");
        ((ViewGroup) main.findViewById(R.id.tabView)).getChildAt(3).performClick();
        tap(main, "我的帖子");
        assertTrue(main.getTopFragment() instanceof MyNotesListfragment);
        final View page = main.getTopFragment().getView();
        final RecyclerView list = page.findViewById(R.id.recy);
        AppHost.waitFor(10000, () -> list.getAdapter() != null);
        View row = row(scrollTo(list, "今晚的音乐夜话聊聊爵士乐"), R.id.redPoint);
        // my posts name no anchor, so their source line is hidden: the dot shows all the same
        assertTrue(row.findViewById(R.id.redPoint).isShown());
        // 10 a page: at the end a pull up loads the older ones
        loadMore(list, page.findViewById(R.id.refresh_layout));
        assertNotNull(scrollTo(list, "旧帖0"));

        row = row(scrollTo(list, "今晚的音乐夜话聊聊爵士乐"), R.id.redPoint);
        row.performClick();
        AppHost.idle();
        assertTrue(main.getTopFragment() instanceof CommentDetailFragment);
        AppHost.waitFor(10000, () -> {
            synchronized (store) {
                return !store.find("posts", "postId", "501").optBoolean("isSign");
            }
        });
        main.onBackPressed();
        AppHost.waitFor(10000, () -> row(scrollTo(list, "今晚的音乐夜话聊聊爵士乐"), R.id.redPoint).findViewById(R.id.redPoint).getVisibility() == View.GONE);
    }

}
