/*
 * Wraps the JZVideo standard player in its own live-stream layout and keeps a fixed set of overlay
 * views hidden. After the base class sets up the view, init looks those views up. GoneView hides
 * them again after setUp, startVideo, every onState callback, onInfo, onPrepared and each finger
 * lift on the surface. Because GoneView always runs after the super call, the views end hidden
 * whatever the base class did in that callback. When playback completes, the retry text is the one
 * exception: it is shown with a live-ended message.
 */
package com.evterio.douting.fragment.first.fragment.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayerStandard;

import com.evterio.douting.R;

public class PlyerJZVideoPlayerStandard extends JZVideoPlayerStandard{
    /**
     * These views are looked up in init from the custom layout, and GoneView hides each one, so
     * every id must exist in that layout or GoneView throws a NullPointerException.
     */
    private ImageView back,                     //返回
           share_view,            //分享
            tinyBackImageView,    //小窗口返回
            batteryLevel;         //电量
    private TextView titleTextView,    //标题
           videoCurrentTime,  //时间
            retryTextView,     //重试文案
            clarity;          //清晰度
    private ProgressBar bottom_progress, //底部progress
            loadingProgressBar;   //缓冲进度条

    public PlyerJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlyerJZVideoPlayerStandard(Context context) {
        super(context);
    }

    @Override
    public void init(Context context) {
        super.init(context);
        // This assigns the bottom progress bar field that GoneView hides, not one of the fields
        // declared in this class.
        bottomProgressBar = findViewById(R.id.bottom_progress);
        titleTextView = findViewById(R.id.title);
        back = findViewById(R.id.back);
        // back is hidden by GoneView yet still routed to onClick, which passes every click on to
        // the base class.
        back.setOnClickListener(this);
        loadingProgressBar = findViewById(R.id.loading);
        share_view = findViewById(R.id.share_view);
        tinyBackImageView = findViewById(R.id.back_tiny);
        batteryLevel = findViewById(R.id.battery_level);
        videoCurrentTime = findViewById(R.id.video_current_time);
        retryTextView = findViewById(R.id.retry_text);
        clarity = findViewById(R.id.clarity);
    }

    @Override
    public int getLayoutId() {
        // This is the layout resource supplied to the base player; it must contain every id that
        // init looks up.
        return R.layout.onair_video_player_liveing;
    }


    /**
     *  设置播放地址后隐藏播放器原有UI.
     */
    @Override
    public void setUp(String url, int screen, Object... objects) {
        // super.setUp runs first, so the hide below comes after whatever UI setup the base class
        // does for the new URL.
        super.setUp(url, screen, objects);
        GoneView();
    }

    /**
     * 点击事件
     * 点击事件注意判断的全面
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        super.onClick(v);
    }

    /**
     * Hides the title, navigation, battery, time, retry and clarity views and the bottom progress
     * bar; nothing else is changed. It is called after nearly every player transition.
     */
    public void GoneView() {
        bottomProgressBar.setVisibility(GONE);
        titleTextView.setVisibility(GONE);
        back.setVisibility(GONE);
        share_view.setVisibility(GONE);
        tinyBackImageView.setVisibility(GONE);
        batteryLevel.setVisibility(GONE);
        videoCurrentTime.setVisibility(GONE);
        retryTextView.setVisibility(GONE);
        clarity.setVisibility(GONE);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the surface container is handled, and only on ACTION_UP, where the overlay is
        // hidden again. super.onTouch is never called and true is returned for every view and
        // action, so the event counts as consumed and the base player's onTouch code does not run
        // here.
        int id = v.getId();
        if (id == R.id.surface_container) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    break;
                case MotionEvent.ACTION_UP:
                    GoneView();
                    break;
            }
        }
        return true;
    }

    /**
     * Public wrapper that exposes the base class's isCurrentPlay result to outside callers.
     */
    public boolean isCurrentPlaying() {
        return isCurrentPlay();
    }

    @Override
    public void startVideo() {
        super.startVideo();
        GoneView();
        Log.d("PlyerJZVideoPlayerStandard","startVideo");
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
        GoneView();
        Log.d("PlyerJZVideoPlayerStandard","onStateNormal");
    }

    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
        GoneView();
        Log.d("PlyerJZVideoPlayerStandard","onStatePreparing");
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        GoneView();
        Log.d("PlyerJZVideoPlayerStandard","onStatePlaying");
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
        GoneView();
        Log.d("PlyerJZVideoPlayerStandard","onStatePause");
    }

    @Override
    public void onStateError() {
        super.onStateError();
        GoneView();
        Log.d("PlyerJZVideoPlayerStandard","onStateError");
    }

    @Override
    public void onStateAutoComplete() {
        super.onStateAutoComplete();
        GoneView();
        Log.d("PlyerJZVideoPlayerStandard","onStateAutoComplete");
        // This is shown after GoneView, so the retry text is the one overlay left visible; its
        // text says the live broadcast has ended.
        retryTextView.setVisibility(VISIBLE);
        retryTextView.setText("直播已结束");

    }

    @Override
    public void onInfo(int what, int extra) {
        super.onInfo(what, extra);
        GoneView();
        Log.d("PlyerJZVideoPlayerStandard","onInfo");
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        GoneView();
        Log.d("PlyerJZVideoPlayerStandard","onPrepared");
    }

    /**
     * Unlike the other callbacks, this one does not re-hide the overlay; onStateError still does.
     */
    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        Log.d("PlyerJZVideoPlayerStandard","onError");
    }

    @Override
    public void startWindowFullscreen() {
        super.startWindowFullscreen();
    }

    @Override
    public void startWindowTiny() {
        super.startWindowTiny();
    }


}
