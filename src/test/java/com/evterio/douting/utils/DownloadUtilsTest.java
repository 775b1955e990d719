package com.evterio.douting.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.evterio.douting.host.BackendServer;
import com.evterio.douting.model.Music;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The download queue: one entry per track, nothing fetched twice, kept across a restart. */
@RunWith(RobolectricTestRunner.class)
public class DownloadUtilsTest {
    /** Nothing answers on port 1: a queued fetch never finishes, so the queue stays as it is. */
    private static final String NIGHT = "http://127.0.0.1:1/audio/night.mp3";

    private Application mApp;

    @Before
    public void setUp() {
        // OnairApi reads the server address once, when it loads: start the stand-in first.
        BackendServer.start();
        mApp = RuntimeEnvironment.getApplication();
    }

    /**
     * Only the title and the path are set; the second test relies on the last segment of the path,
     * night.mp3, matching a file placed in the music folder.
     */
    private static Music track(String title, String path) {
        Music music = new Music();
        music.setTitle(title);
        music.setPath(path);
        return music;
    }

    @Test
    public void aTrackIsQueuedOncePerPath_andTheQueueSurvivesARestart() {
        DownloadUtils downloads = new DownloadUtils(mApp);
        // The first call queues the track and toasts with its title; the second, with the same
        // path, only toasts that the task already exists, so the list still holds one entry.
        downloads.download(track("晚安", NIGHT));
        assertEquals("晚安已添加到下载列表，请等待。", ShadowToast.getTextOfLatestToast());
        downloads.download(track("晚安", NIGHT));
        assertEquals("当前任务已经存在下载列表中，请等待。", ShadowToast.getTextOfLatestToast());
        assertEquals(1, downloads.getDownloadList().size());

        // The queue is written out here, so the second instance built right after reads the one
        // entry back; its result list is empty because the fetch to port 1 never finished.
        downloads.writeResultToTxt();
        DownloadUtils restarted = new DownloadUtils(mApp);
        assertEquals(1, restarted.getDownloadList().size());
        assertEquals(NIGHT, restarted.getDownloadList().get(0).getPath());
        assertTrue(restarted.getResultList().isEmpty());
    }

    @Test
    public void filesAlreadyOnDiskAreNotFetchedAgain() throws Exception {
        // createNewFile returns true only when it created the file, so this also fails if a file
        // of that name was already in the folder.
        assertTrue(new File(FileUtils.getMusicDir() + "night.mp3").createNewFile());
        assertTrue(new File(FileUtils.getAlbumDir() + "cover.png").createNewFile());

        DownloadUtils downloads = new DownloadUtils(mApp);
        downloads.download(track("晚安", NIGHT));
        // With night.mp3 already on disk, the track is not queued at all and the toast says it is
        // already downloaded.
        assertEquals("当前任务已经下载完成", ShadowToast.getTextOfLatestToast());
        assertTrue(downloads.getDownloadList().isEmpty());

        // a cover already in the album folder is handed over at once
        final String[] done = new String[1];
        // A one-element array lets the anonymous listener hand the path back, since the local it
        // writes to must be effectively final.
        DownloadUtils.download("http://127.0.0.1:1/img/cover.png", new DownloadListener() {
            @Override public void onDownloadError(int what, Exception exception) { }
            @Override public void onStart(int what, boolean isResume, long rangeSize, Headers headers, long allCount) { }
            @Override public void onProgress(int what, int progress, long fileCount, long speed) { }
            @Override public void onFinish(int what, String filePath) { done[0] = filePath; }
            @Override public void onCancel(int what) { }
        });
        // This is checked right after the call without idling the looper, so onFinish must have
        // run synchronously inside download for the file already in the album folder.
        assertEquals(FileUtils.getAlbumDir() + "cover.png", done[0]);
    }
}
