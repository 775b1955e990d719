/*
 * Robolectric tests cover the video detail screen, which DetailTests.open reaches from an item id,
 * a column id and a kind. The first test starts an article's audio through AppCache's play
 * service, opens video 210 and checks that the audio stopped. It then runs the JZ player to
 * completion, follows the column, likes the video and posts a comment, reading the follow, like
 * and comment rows back from the Store. The second test removes column 104 from the Store and sets
 * user 404's balance to 100, then tips 20 and expects 80 left.
 */
package com.evterio.douting.fragment.second;

import static com.evterio.douting.fragment.second.DetailTests.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.graphics.SurfaceTexture;
import android.view.View;
import android.widget.TextView;

import com.evterio.douting.AppTests;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.application.AppCache;
import com.evterio.douting.fragment.first.fragment.player.MyJZVideoPlayerStandard;
import com.evterio.douting.host.AppHost;
import com.evterio.douting.host.BackendServer;
import com.evterio.douting.host.Store;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JZVideoPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The video screen: video 210 of column 104, opened as the feed opens it while an article's audio plays. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailTest {

    @Test
    public void videoPausesTheAudio_playsInTheJzPlayer_followsLikesAndTakesAComment() throws Exception {
        final MainActivity main = AppHost.start(AppHost.launcher(null));
        AppTests.login(main, "13800000404", "douting404");
        // Article 201 of column 101 opened as audio; its play icon starts the play service, which
        // the wait confirms.
        open(main, "201", "101", "audio").findViewById(R.id.play_icon).performClick();
        AppHost.waitFor(10000, () -> AppCache.getPlayService().isPlaying());

        final View page = open(main, "210", "104", "video");
        assertTrue(shows(page, "城市看点"));
        // Opening the video has to stop the audio that was playing.
        assertFalse(AppCache.getPlayService().isPlaying());
        final MyJZVideoPlayerStandard player = (MyJZVideoPlayerStandard) page.findViewById(R.id.jz_video);
        // The player holds the video's own file.
        assertTrue(player.getCurrentUrl().toString().endsWith("v210.mp4"));
        // on mobile data JZ asks first; the person goes on, and the window gives the video its surface
        player.startButton.performClick();
        // Presses the positive button of the JZ dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // The test calls the texture listener itself with a 320 by 180 surface.
        JZMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 180);
        // AUTO_COMPLETE means the player reached the end of the video.
        AppHost.waitFor(10000, () -> player.currentState == JZVideoPlayer.CURRENT_STATE_AUTO_COMPLETE);

        final Store store = BackendServer.get();
        page.findViewById(R.id.focus).performClick();
        // The focus button's text changes to 已关注 once the follow is done.
        AppHost.waitFor(10000, () -> "已关注".equals(((TextView) page.findViewById(R.id.focus)).getText().toString()));
        page.findViewById(R.id.give_like).performClick();
        // The like count is trimmed before the comparison, so spaces around the number don't
        // matter.
        AppHost.waitFor(10000, () -> ((TextView) page.findViewById(R.id.like_num)).getText().toString().trim().equals("1"));
        synchronized (store) {
            // The follow row is keyed by the column 104 and the like row by the video 210, both
            // with fansId 404.
            assertEquals("404", store.find("follows", "beFollowedId", "104").optString("fansId"));
            assertEquals("404", store.find("likes", "beLikeId", "210").optString("fansId"));
        }

        page.findViewById(R.id.comment_layout).performClick();
        // An empty comment is refused with a toast; toast() reads it at once, with no wait.
        send("");
        assertEquals("请发表您的言论", toast());
        send("想去老街走走");
        waitToast("发表成功");
        waitShown(page, "想去老街走走");
        // The existing comment is still shown next to the new one, so the list reloaded in full.
        assertTrue(shows(page, "画面很清晰"));
        synchronized (store) {
            JSONObject row = store.find("comments", "content", "想去老街走走");
            // sid 210 ties the comment to the video, and doCommentId 404 ties it to the logged-in
            // author.
            assertEquals("210 404", row.optString("sid") + " " + row.optString("doCommentId"));
        }
    }

    @Test
    public void aTipOnAVideoWhoseColumnIsGoneGoesThrough() throws Exception {
        final MainActivity main = AppHost.start(AppHost.launcher(null));
        final Store store = BackendServer.get();
        synchronized (store) {
            // Column 104 is the column of video 210, so the video opens with its column gone.
            store.remove("columns", c -> "104".equals(c.optString("_id")));
            store.setBalance("404", 100);
        }
        AppTests.login(main, "13800000404", "douting404");
        // The tip is done by DetailTests' tipTwentyOfAHundred on the opened video page.
        tipTwentyOfAHundred(open(main, "210", "104", "video"));
        synchronized (store) {
            // 100 - 20 = 80: only the tip left the balance.
            assertEquals(80L, store.balance("404"));
        }
    }
}
