package com.evterio.douting.fragment.second;

import static com.evterio.douting.fragment.second.Community.*;
import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evterio.douting.AppTests;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.host.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The new-messages row of the community tab and MessageDetailFragment: what others said, each opening its post. */
@RunWith(RobolectricTestRunner.class)
public class MessageDetailFragmentTest {

    @Test
    public void theMessagesListWhatOthersSaidAndOpenThePost() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        AppTests.login(main, "13800000401", "douting401");
        View tab = openTab(main);
        // the messages came before the login: a pull down loads them
        pull(tab.findViewById(R.id.refresh), 600);
        AppHost.waitFor(10000, () -> find(tab, "条新消息") != null);
        String row = find(tab, "条新消息").getText().toString();
        // the message row comes above the posts, the first of them included
        RecyclerView posts = tab.findViewById(R.id.recy);
        assertEquals(1 + 1 + 4, posts.getAdapter().getItemCount()); // header, messages, the 4 posts
        assertNotNull(scrollTo(posts, "今晚的音乐夜话聊聊爵士乐"));
        scrollTo(posts, "条新消息");
        tap(tab, "条新消息");
        assertTrue(main.getTopFragment() instanceof MessageDetailFragment);
        final RecyclerView list = main.getTopFragment().getView().findViewById(R.id.recyclerView);
        AppHost.waitFor(10000, () -> list.getAdapter().getItemCount() > 0);
        assertEquals(row, list.getAdapter().getItemCount() + "条新消息");
        assertNotNull(scrollTo(list, "想听《Take Five》！"));

        tap(list, "想听《Take Five》！");
        AppHost.waitFor(10000, () -> main.getTopFragment() instanceof CommentDetailFragment);
        AppHost.waitFor(10000, () -> find(main.getTopFragment().getView(), "今晚的音乐夜话聊聊爵士乐") != null);
    }
}
