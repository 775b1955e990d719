/*
 * Hosts a full-screen live broadcast: it loads the main live fragment, listens for its start,
 * finish and error callbacks, and shows elapsed time and upload speed in an overlay. Starting the
 * broadcast schedules a handler message that ticks once per second. Each tick adds one to the
 * seconds counter and measures how many bytes this app has sent. A long run of slow readings
 * force-stops the broadcast. A wake lock keeps the screen on from creation until destruction, and
 * touch events are copied to every fragment that has registered a listener.
 */
package com.evterio.douting.extraLiveFuc;

import android.content.Context;
import android.graphics.Color;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterio.douting.R;
import com.evterio.douting.utils.DateUtil;

import java.util.ArrayList;
import java.util.Iterator;

import me.yokeyword.fragmentation.SupportActivity;
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class LiveBaseActivity extends SupportActivity implements onLiveStateListener, LiveMainFragment.CallBackValue {
    private String TAG = "LiveBaseActivity";

    private ImageView networkIcon;
    private PowerManager.WakeLock wakeLock;
    private String accessToken = "YOUR_ACCESS_TOKEN";   //视频推流所用的key
    private TextView mTimeText;   //左上角的时间
    private TextView mSpeedText;  //左上角的网速情况
    public LinearLayout linreltime;  //时间部分显示框

    /**
     * Seconds shown on the timer; finishing does not reset it, so a later start keeps counting
     * from the old value.
     */
    private long progress = 0;
    private static final int TIMEFLAG = 1;

    /**
     * Number of slow ticks in a row that is tolerated; the 31st slow second in a row stops the
     * broadcast.
     */
    private final int ForceStopTime = 30;
    /**
     * Counts slow ticks in a row; any fast tick or a forced stop resets it to 0.
     */
    private int netweakNum = 0;

    /**
     * These two values are the baselines for the per-second speed, and every tick updates them.
     */
    private long lastTotalTxBytes = 0;   //上一次发送的总KB数
    private long lastTimeStamp = 0;  //上一次的时间


    // 在对应的Activity中添加一个注册函数 ：用于向Activty中注册来对应处理MotionEvent;
    private ArrayList<fragmentTouchEventListener> myTouchListeners = new ArrayList<fragmentTouchEventListener>();
    //使用一个listener接口来做响应;
    LiveMainFragment mLiveFragment;  //主界面

    /**
     * The first tick comes after 100 ms; after that, each tick schedules the next one a second
     * later.
     */
    @Override
    public void onLiveStart() {
        // Live start: 直播开始
        mHandler.sendEmptyMessageDelayed(TIMEFLAG, 100);     //显示当前已发送多少秒;
    }

    /**
     * Removing the pending message ends the tick chain, because only onLiveProgress reschedules
     * it.
     */
    @Override
    public void onLiveFinish() {
        // Live stop: 停止
        mHandler.removeMessages(TIMEFLAG);
    }

    /**
     * An error both stops the stream through the fragment and ends the tick chain.
     */
    @Override
    public void onLiveError() {
        // Live error: 直播错误
        //停止直播
        mLiveFragment.fourceStopLive();
        mHandler.removeMessages(TIMEFLAG);
    }

    private void onLiveProgress(long progress) {
        mTimeText.setText(DateUtil.formatSecond((int) progress));
        // Reads this app's UID send counter in bytes and converts it to KB, using 0 when the
        // platform reports it as unsupported.
        long totalTxBytes = TrafficStats.getUidTxBytes(getApplicationInfo().uid) == TrafficStats.UNSUPPORTED ? 0 : (TrafficStats.getUidTxBytes(getApplicationInfo().uid) / 1024);//转为KB
        long nowTimeStamp = System.currentTimeMillis();
        // Speed is in KB per second: 50 KB more over 1000 ms gives 50, which is shown as 400 Kbps
        // after multiplying by 8.
        long speed = ((totalTxBytes - lastTotalTxBytes) * 1000 / (nowTimeStamp - lastTimeStamp));//毫秒转换
        lastTimeStamp = nowTimeStamp;
        lastTotalTxBytes = totalTxBytes;
        mSpeedText.setText(String.valueOf(speed * 8) + "Kbps");
        //每秒刷新当前速度
        mHandler.sendEmptyMessageDelayed(TIMEFLAG, 1 * 1000);
        // The threshold is 300 Kbps, which is 37.5 KB/s; for example, 30 KB in one second gives
        // 240 Kbps, turns the text red and counts as a slow tick.
        if (speed * 8 < 300) {
            netweakNum++;
            if (netweakNum > ForceStopTime) {
                //停止直播
                netweakNum = 0;
                mLiveFragment.fourceStopLive();
                mHandler.removeMessages(TIMEFLAG);
            }
            mSpeedText.setTextColor(Color.RED);
        } else {
            netweakNum = 0;
            mSpeedText.setTextColor(Color.WHITE);
        }
    }


    /**
     * This handler is created with the activity's thread, which is the main thread, so each tick
     * can update views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case TIMEFLAG:
                    // The counter is increased before display, so the first tick shows one second.
                    progress++;
                    onLiveProgress(progress);
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so these calls come before
        // setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);

        mTimeText = (TextView) findViewById(R.id.timer);
        mSpeedText = (TextView) findViewById(R.id.wifispeed);
        linreltime = (LinearLayout) findViewById(R.id.linreltime);
        networkIcon = (ImageView) findViewById(R.id.wifiicon);


        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // FULL_WAKE_LOCK keeps the screen lit, and the lock is held until onDestroy releases it.
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");//保持屏幕常亮
        wakeLock.acquire();

        // The listener is set before the root fragment is loaded, so the fragment's callbacks
        // reach this activity from its first start.
        mLiveFragment = LiveMainFragment.newInstance();

        //监听
        mLiveFragment.setOnLiveStateListener(this);

        loadRootFragment(R.id.fl_container, mLiveFragment);
    }


    /**
     * Fragments add themselves here to receive every touch; the list keeps a reference until
     * unRegisterMyTouchListener removes it.
     */
    public void registerMyTouchListener(fragmentTouchEventListener listener) {
        myTouchListeners.add(listener);
    }

    public void unRegisterMyTouchListener(fragmentTouchEventListener listener) {
        myTouchListeners.remove(listener);
    }


    @Override
    public void SendMessageValue(String strValue) {
        // Only the value "0" shows the time bar; any other value leaves it unchanged, and a null
        // value throws.
        if (strValue.equals("0")) {
            linreltime.setVisibility(View.VISIBLE);
        }
    }

    //假设该监听作为一个Touch事件
    public interface fragmentTouchEventListener {
        public void onTouchEvent(MotionEvent event);
    }

    //把本该自己处理的事件，通过 dispatchTouchEvent() 传递到fragment层
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each listener sees the event before normal dispatch but cannot consume it, because the
        // result comes from the superclass. A listener that registers or unregisters during this
        // loop makes the iterator throw.
        Iterator<fragmentTouchEventListener> iterator = myTouchListeners.iterator();
        while (iterator.hasNext()) {
            iterator.next().onTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    public void onBackPressedSupport() {
        super.onBackPressedSupport();
    }


    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    @Override
    protected void onDestroy() {
        // Stops the tick chain so no message runs against a destroyed activity, then releases the
        // lock taken in onCreate.
        mHandler.removeMessages(TIMEFLAG);
        wakeLock.release();
        super.onDestroy();
    }


}
