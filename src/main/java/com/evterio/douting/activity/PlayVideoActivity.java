package com.evterio.douting.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

/**
 * Plays one video full screen in the JZ player, as the shop page's startFullScreenPlay asks:
 * extras "url" (the video) and "title" (shown in the player's top bar). It starts at once; the
 * player's back arrow or the back key closes the screen and stops the video.
 */
public class PlayVideoActivity extends AppCompatActivity {

    private static final String TAG = "PlayVideoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        String url = getIntent().getStringExtra("url");
        String title = getIntent().getStringExtra("title");
        Log.d(TAG, "play " + url);

        JZVideoPlayerStandard player = new JZVideoPlayerStandard(this);
        setContentView(player);
        player.setUp(url, JZVideoPlayer.SCREEN_WINDOW_NORMAL, title == null ? "" : title);
        // The player fills the screen already, so its own full-screen switch is not needed.
        player.fullscreenButton.setVisibility(View.GONE);
        player.backButton.setVisibility(View.VISIBLE);
        player.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        player.startVideo();
    }

    @Override
    protected void onPause() {
        super.onPause();
        JZVideoPlayer.releaseAllVideos();
    }
}
