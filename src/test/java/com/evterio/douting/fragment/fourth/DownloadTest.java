package com.evterio.douting.fragment.fourth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.evterio.douting.AppTests;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.event.PlayMusicEvent;
import com.evterio.douting.fragment.middle.MusicDetailFragment;
import com.evterio.douting.fragment.middle.PlayerTest;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.host.Store;
import com.evterio.douting.service.PlayService;
import com.evterio.douting.utils.DownloadUtils;
import com.evterio.douting.utils.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

/** Downloads: from the player screen to 我的下载, played from the device, deleted. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /** A row of a tab, once laid out (frames come as the clock goes on). */
    private static View row(Fragment downloads, int tab, int row) {
        AppHost.idle(100);
        for (Fragment page : downloads.getChildFragmentManager().getFragments()) {
            if (page.getArguments().getInt("POSITION") == tab) {
                RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.recy);
                return list.findViewHolderForAdapterPosition(row).itemView;
            }
        }
        throw new AssertionError("no tab " + tab);
    }

    @Test
    public void tracksDownloadFromThePlayerThenPlayFromMyDownloadsAndDelete() throws Exception {
        MainActivity main = AppHost.start(AppHost.launcher(null));
        // the queue this device keeps on disk (none yet: the lists of earlier tests go)
        new DownloadUtils(RuntimeEnvironment.getApplication());
        AppTests.login(main, "13800000401", "douting401");
        final PlayService service = PlayerTest.playColumn(main);
        ShadowChoreographer.setPaused(true);
        main.findViewById(R.id.drag_layout).performClick();
        AppHost.idle();
        View player = main.getTopFragment().getView();
        player.findViewById(R.id.download).performClick();
        assertEquals("瓦尔登湖已添加到下载列表，请等待。", ShadowToast.getTextOfLatestToast());
        EventBus.getDefault().post(new PlayMusicEvent(service.getPlayingMusic(), "com.evterio.douting.ACTION_MEDIA_NEXT"));
        AppHost.idle();
        player.findViewById(R.id.download).performClick();
        assertEquals("小王子已添加到下载列表，请等待。", ShadowToast.getTextOfLatestToast());
        player.findViewById(R.id.play_icon).performClick();
        player.findViewById(R.id.back).performClick();
        AppHost.idle();
        main.getTopFragment().getView().findViewById(R.id.back).performClick();   // the column's list
        AppHost.idle();

        // 我的下载 (the Mine tab's row): both are downloaded, and the server has the record
        AccountTest.mineTab(main).findViewById(R.id.downlin).performClick();
        AppHost.idle();
        final Fragment downloads = (Fragment) main.getTopFragment();
        AppHost.waitFor(10000, () -> AppHost.visibleTexts(downloads.getView()).contains("已下载(2)"));
        assertTrue(AppHost.visibleTexts(downloads.getView()).contains("下载中(0)"));
        Store store = BackendServer.get();
        synchronized (store) {
            assertEquals(1, store.where("downloads", d -> "401".equals(d.optString("fansId")) && "208".equals(d.optString("docid"))).size());
        }
        assertTrue(new File(FileUtils.getMusicDir() + "a209_1.wav").length() > 0);

        // a downloaded track plays from the device, and the player opens
        ((TabLayout) downloads.getView().findViewById(R.id.tab)).getTabAt(1).select();
        Thread.sleep(1000);   // the float button takes one tap a second, by the wall clock
        row(downloads, 1, 0).performClick();
        AppHost.waitFor(5000, () -> service.isPlaying());
        assertEquals(FileUtils.getMusicDir() + "a209_1.wav", service.getPlayingMusic().getPath());
        assertTrue(main.getTopFragment() instanceof MusicDetailFragment);
        main.getTopFragment().getView().findViewById(R.id.play_icon).performClick();
        main.getTopFragment().getView().findViewById(R.id.back).performClick();
        AppHost.idle();

        // the track that is loaded can't be deleted; another one can, and the list on disk follows
        row(downloads, 1, 0).findViewById(R.id.more).performClick();
        assertEquals("当前节目正在播放，无法删除", ShadowToast.getTextOfLatestToast());
        row(downloads, 1, 1).findViewById(R.id.more).performClick();
        assertEquals("删除任务小王子", ShadowToast.getTextOfLatestToast());
        AppHost.idle();
        assertTrue(AppHost.visibleTexts(downloads.getView()).containsAll(Arrays.asList("已下载(1)", "瓦尔登湖")));
        String onDisk = FileUtils.ReadFileToString("result.txt");
        assertTrue(onDisk.contains("瓦尔登湖"));
        assertFalse(onDisk.contains("小王子"));
    }
}
