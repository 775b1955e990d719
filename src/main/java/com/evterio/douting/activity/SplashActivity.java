/*
 * Runs the app's launch screen: it starts the playback service, fetches a startup configuration,
 * shows a splash, then binds the service and opens MainActivity. onCreate calls checkService. If
 * AppCache already holds a service, it goes straight to MainActivity. Otherwise getSplashUrl's
 * response overwrites static OnairApi fields, may trigger the user-info and task-progress
 * requests, and passes the splash URL to updateSplash, which picks a cached file or the bundled
 * video. showSplash only posts delayed messages to mHandler, and each message path ends in
 * bindService. PlayServiceConnection then stores the service, checks storage permission and calls
 * startMusicActivity, whose extras depend on flag, linkUrl and the launch URI.
 */
package com.evterio.douting.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evterio.douting.R;
import com.evterio.douting.application.AppCache;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.service.PlayService;
import com.evterio.douting.utils.FileUtils;
import com.evterio.douting.utils.JsonUtils;
import com.evterio.douting.utils.PermissionReq;
import com.evterio.douting.utils.Preferences;
import com.evterio.douting.utils.ToastUtils;
import com.evterio.douting.view.CustomVideoView;
import com.evterio.douting.view.timeselector.Utils.TextUtil;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.download.DownloadRequest;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Every timer and posted runnable goes through mHandler, so onDestroy can cancel all of them at
 * once.
 */
public class SplashActivity extends BaseActivity {

    /**
     * Besides being the default file name, the exact value "splash" is a marker: showSplash plays
     * the bundled raw video for it instead of looking for a file.
     */
    private static final String SPLASH_FILE_NAME = "splash";
    /**
     * The same request code is used for both permission arrays in verifyStoragePermissions.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static String TAG = "SplashActivity";
    private GifImageView ivSplash;
    private TextView tvCopyright;
    private TextView txt;
    private CustomVideoView vvSplash;
    private FrameLayout imageLayout;
    private TextView righttiaoguo;
    /**
     * Stays null until the first bindService call, and acts as the guard. Skip taps, timers and
     * video callbacks can all call bindService, but only the first one binds, and onDestroy
     * unbinds only when a bind happened.
     */
    private ServiceConnection mPlayServiceConnection;

    /**
     * Holds the "bind" value from the config response; it reaches MainActivity only when flag is
     * true.
     */
    private String linkUrl;
    /**
     * Set by tapping txt; it makes startMusicActivity send flag "1" plus linkUrl and skip the
     * deep-link parsing.
     */
    private boolean flag = false;

    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static String[] PERMISSIONS_Q = {
            android.Manifest.permission.READ_MEDIA_IMAGES,
            android.Manifest.permission.READ_MEDIA_VIDEO,
            android.Manifest.permission.READ_MEDIA_AUDIO};

    /**
     * Requests media permissions on Android 13 and later, storage permissions before that.
     *
     * @param activity
     */
    public void verifyStoragePermissions(Activity activity) {
        // On Android 13 and later the media permissions are requested on every start, without
        // checking first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(
                    activity,
                    PERMISSIONS_Q,
                    REQUEST_EXTERNAL_STORAGE);
        } else {
            try {
                // Only the write permission is checked, but both read and write are requested; the
                // toast appears before the system dialog.
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    Toast toast = Toast.makeText(getApplicationContext(), "开启读写权限后请重新进入逗听", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Used before playing a downloaded MP4: when READ_EXTERNAL_STORAGE is not granted, the video
     * is skipped and the service is bound right away.
     */
    public static boolean hasExternalStoragePermission(Context context) {
        int perm = context.checkCallingOrSelfPermission("android.permission.READ_EXTERNAL_STORAGE");
        return perm == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The permission request does not block the steps below; the splash flow continues
        // whatever the user answers.
        verifyStoragePermissions(this);
        ivSplash = (GifImageView) findViewById(R.id.iv_splash);
        vvSplash = (CustomVideoView) findViewById(R.id.vv_splash);
        tvCopyright = (TextView) findViewById(R.id.tv_copyright);
        txt = (TextView) findViewById(R.id.txt);
        imageLayout = findViewById(R.id.image_layout);
        righttiaoguo = (TextView) findViewById(R.id.righttiaoguo);
        // Binds at once without clearing pending messages; later SKIP or video callbacks find
        // mPlayServiceConnection set and return.
        righttiaoguo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindService();
            }
        });


        // Views must be looked up before this call, because the network callback later calls
        // showSplash, which uses them.
        checkService();

        ivSplash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Unlike the skip button, this tap sets flag and cancels a queued SKIP. Pending PLAYVIDEO
        // or IMAGEVIEW messages are left queued, but the bind guard makes their later bindService
        // calls no-ops.
        txt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flag = true;
                mHandler.removeMessages(SKIP);
                bindService();
            }
        });


    }

    private void checkService() {
        // A service is stored in AppCache only by PlayServiceConnection, so a non-null value means
        // an earlier launch already finished this flow and the splash is skipped.
        if (AppCache.getPlayService() == null) {
            // The service is started, not only bound, so it keeps running after onDestroy unbinds
            // this activity.
            startService();
            getSplashUrl();
        } else {
            startMusicActivity();
            finish();
        }
    }


    private void startService() {
        Intent intent = new Intent(this, PlayService.class);
        startService(intent);
    }

    /**
     * Navigation does not happen here; it waits for onServiceConnected. BIND_AUTO_CREATE creates
     * the service if startService has not yet brought it up.
     */
    private void bindService() {
        if (mPlayServiceConnection != null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(SplashActivity.this, PlayService.class);
        mPlayServiceConnection = new PlayServiceConnection();
        bindService(intent, mPlayServiceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Chooses the display path and when binding starts. With the marker, the logo shows and the
     * bundled video starts after 500 ms. For a GIF, SKIP fires 1 ms later. For an MP4, PLAYVIDEO
     * fires after 200 ms. Any other file shows after 2000 ms, then SKIP follows 2000 ms later, so
     * binding starts at about 4000 ms. A missing file or any exception shows the welcome drawable
     * and sends SKIP after 2000 ms.
     */
    private void showSplash(String fileNameWithSuffix) {
        if (fileNameWithSuffix.equals("splash")) {
            findViewById(R.id.logo).setVisibility(View.VISIBLE);
            mHandler.sendEmptyMessageDelayed(PLAYLOCALVIDEO, 500);
        } else {
            File file = new File(FileUtils.getSplashDir(), fileNameWithSuffix);
            try {
                if (file.exists()) {
                    // The name is lowercased first, so "Intro.GIF" matches; the check is on the
                    // suffix without a dot.
                    if (fileNameWithSuffix.toLowerCase().endsWith("gif")) {
                        imageLayout.setVisibility(View.VISIBLE);
                        GifDrawable gifDrawable = new GifDrawable(file);
                        // The duration is only logged. The SKIP below does not wait for it, so
                        // binding starts almost at once while the single-loop GIF keeps showing.
                        int duration = gifDrawable.getDuration();
                        gifDrawable.setLoopCount(1);
                        ivSplash.setImageDrawable(gifDrawable);
                        Log.e(TAG, "获取gif时长" + duration);
                        mHandler.sendEmptyMessageDelayed(SKIP, 1);
                    } else if (fileNameWithSuffix.toLowerCase().endsWith("mp4")) {
                        imageLayout.setVisibility(View.VISIBLE);
                        Message message = new Message();
                        message.what = PLAYVIDEO;
                        // The path goes as a String in the message; PLAYVIDEO parses it into a
                        // Uri.
                        message.obj = FileUtils.getSplashDir() + fileNameWithSuffix;
                        mHandler.sendMessageDelayed(message, 200);
                    } else {
                        Message message = new Message();
                        message.what = IMAGEVIEW;
                        // The File object is the payload; IMAGEVIEW turns it back into a path with
                        // toString().
                        message.obj = file;
                        mHandler.sendMessageDelayed(message, 2000);
                    }
                } else {
                    // Fallback when the named file is absent: the bundled welcome image, then
                    // binding after 2000 ms.
                    ivSplash.setBackgroundResource(R.drawable.welcome);
                    mHandler.sendEmptyMessageDelayed(SKIP, 2000);
                }
            } catch (Exception e) {
                ivSplash.setBackgroundResource(R.drawable.welcome);
                mHandler.sendEmptyMessageDelayed(SKIP, 2000);
            }
        }
    }

    private final int SKIP = 0x00;
    private final int PLAYVIDEO = 0x01;
    private final int PLAYLOCALVIDEO = 0x02;
    private final int IMAGEVIEW = 0x03;


    /**
     * Bound to the main looper, so handleMessage can update views directly.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PLAYVIDEO:
                    righttiaoguo.setVisibility(View.VISIBLE);
                    // Without read permission the downloaded video is not played; the service is
                    // bound at once instead.
                    if (hasExternalStoragePermission(SplashActivity.this)) {
                        String thumbnailPath = msg.obj.toString();
                        vvSplash.playVideo(Uri.parse(thumbnailPath));
                        vvSplash.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                // Stop just before the end and move on
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        vvSplash.pause();
                                        bindService();
                                    }
                                }, (vvSplash.getDuration() - 100));

                                // Hides the image layer 500 ms after the video is prepared, so the
                                // video shows through.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageLayout.setVisibility(View.GONE);
                                    }
                                }, 500);
                            }
                        });
                    } else {
                        bindService();
                    }
                    break;
                case PLAYLOCALVIDEO:
                    righttiaoguo.setVisibility(View.VISIBLE);
                    // Builds an android.resource URI from the package name and the raw resource
                    // id, so the bundled animation plays without file access.
                    String uri = "android.resource://" + getPackageName() + "/" + R.raw.animation_2;
                    vvSplash.playVideo(Uri.parse(uri));
                    vvSplash.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    imageLayout.setVisibility(View.GONE);
                                }
                            }, 200);

                        }
                    });

                    // The bundled video binds when playback completes rather than at a fixed time.
                    vvSplash.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            bindService();
                        }
                    });
                    break;
                case IMAGEVIEW:
                    righttiaoguo.setVisibility(View.VISIBLE);
                    String splashFile = msg.obj.toString();
                    imageLayout.setVisibility(View.VISIBLE);
                    FileInputStream stream = null;
                    try {
                        // If opening fails, stream stays null; decodeStream then returns no
                        // bitmap, and the image view is cleared rather than the flow stopping.
                        stream = new FileInputStream(splashFile);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    Bitmap bitmap = BitmapFactory.decodeStream(stream);
                    if (stream != null) {
                        try {
                            stream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ivSplash.setImageBitmap(bitmap);
                    // After the image has shown for another 2000 ms, SKIP starts binding.
                    mHandler.sendEmptyMessageDelayed(SKIP, 2000);
                    break;
                case SKIP:
                    bindService();
                    break;
            }
        }
    };

    private void getUserInfo() {
        // Called only after the config response has replaced OnairApi.USERID, so replaceAll (a
        // regex replace) swaps out whatever text the server sent there for the stored user id.
        final String userInfo = OnairApi.getUserInfo().replaceAll(OnairApi.USERID, Preferences.getUserId());
        JSONObject jo = new JSONObject();
        try {
            jo.put("accessToken", OnairApi.accessToken);
            jo.put("timeStamp", System.currentTimeMillis());
            jo.put("id", Preferences.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestJson = jo.toString();

        // The response is handed to JsonUtils.getLoginInfo; failures are ignored.
        HttpListener<String> httpListener = new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e(TAG, "获取用户信息" + response.get().toString());
                JsonUtils.getLoginInfo(response.get().toString());
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        };
        NetworkService networkService = new NetworkService();
        // CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE tries the network first and answers from the
        // cache only when that fails.
        networkService.setRequestForJson(0, requestJson, userInfo, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, httpListener);
    }

    /**
     * The user segment of the path is the stored user id, or the current OnairApi.USERID value
     * when none is stored. The body carries only the token and the timestamp in milliseconds, and
     * both outcomes are ignored.
     */
    public void updateTaskProgressByFansId() {
        String apiUrl = null;
        if (TextUtil.isEmpty(Preferences.getUserId())) {
            apiUrl = OnairApi.PUBLIC + OnairApi.COMPANYID + "/" + OnairApi.APPCODE + "/" + OnairApi.USERID + "/" + OnairApi.SERVICECODE + "/" + OnairApi.VERSIONID + "/appApi/updateTaskProgressByFansId";
        } else {
            apiUrl = OnairApi.PUBLIC + OnairApi.COMPANYID + "/" + OnairApi.APPCODE + "/" + Preferences.getUserId() + "/" + OnairApi.SERVICECODE + "/" + OnairApi.VERSIONID + "/appApi/updateTaskProgressByFansId";
        }
        JSONObject jo = new JSONObject();
        try {
            jo.put("accessToken", OnairApi.accessToken);
            jo.put("timeStamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestJson = jo.toString();

        HttpListener<String> httpListener = new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {

            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        };
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, requestJson, apiUrl, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, httpListener);
    }

    /**
     * This response drives the whole splash. If the request fails, "data" is missing or empty, or
     * parsing throws, showSplash is never called and no timer is queued. Binding then happens only
     * through the skip button or the txt tap.
     */
    private void getSplashUrl() {
        final String systemInfo = OnairApi.systemInfo();
        JSONObject jo = new JSONObject();
        try {
            jo.put("accessToken", OnairApi.accessToken);
            jo.put("timeStamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestJson = jo.toString();

        HttpListener<String> httpListener = new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e(TAG, "" + response.get().toString());
                try {
                    JSONObject json = new JSONObject(response.get().toString());
                    String string = "";
                    if (json.has("data")) {
                        // "data" holds a JSON string, not an object, so it is parsed a second time
                        // below.
                        string = json.getString("data");
                        if (!TextUtil.isEmpty(string)) {
                            JSONObject jsonObject = new JSONObject(string);
                            // getString throws when a key is absent, so a response missing any of
                            // these five keys abandons the rest of the handler, including the
                            // splash.
                            OnairApi.APPCODE = jsonObject.getString("appCode");
                            OnairApi.USERID = jsonObject.getString("userId");
                            OnairApi.SERVICECODE = jsonObject.getString("serviceCode");
                            OnairApi.cropImageBig = jsonObject.getString("bigPictureSize");
                            OnairApi.cropImageNormal = jsonObject.getString("pictureSize");
                            if (!TextUtil.isEmpty(Preferences.getUserId())) {
                                getUserInfo();
                            }
                            String imageUrl = "";
                            if (jsonObject.has("thumbnailUrl")) {
                                imageUrl = jsonObject.getString("thumbnailUrl");
                            }
                            String link = "";
                            if (jsonObject.has("bind")) {
                                link = jsonObject.getString("bind");
                            }
                            // linkUrl is assigned after updateSplash, which is fine because it is
                            // read only when the user taps txt.
                            updateSplash(imageUrl, link);
                            if (jsonObject.has("bind")) {
                                linkUrl = jsonObject.getString("bind");
                            }
                        }
                        // Runs whenever "data" exists, even if it is empty, provided a user id is
                        // stored.
                        if (!TextUtil.isEmpty(Preferences.getUserId())) {
                            updateTaskProgressByFansId();
                        }
                    }
                } catch (JSONException e) {
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        };
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, requestJson, systemInfo, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, httpListener);
    }


    /**
     * A URL whose path ends in /media/intro.mp4 gives the file name intro.mp4. If parsing throws,
     * the name stays "splash", and showSplash then treats it as the marker.
     */
    private void updateSplash(String imageUrl, String bindlink) {
        if (TextUtils.isEmpty(imageUrl)) {
            showSplash(SPLASH_FILE_NAME);
        } else {
            String fileName = SPLASH_FILE_NAME;
            try {
                Uri uri = Uri.parse(imageUrl);
                fileName = uri.getLastPathSegment();
            } catch (Exception e) {
            }
            File file = new File(FileUtils.getSplashDir() + fileName);
            // The existence check decides the path: a file downloaded on an earlier start is shown
            // now.
            if (file.exists()) {
                showSplash(fileName);
            } else {
                // Show the default splash now; the downloaded one is used on a later start
                showSplash(SPLASH_FILE_NAME);

                Log.e(TAG, "download " + imageUrl);
                NetworkService networkService = new NetworkService();
                // The listener is null, so this start never learns when the download completes; a
                // later launch finds the file through the check above.
                networkService.download(0, new DownloadRequest(imageUrl, RequestMethod.GET, FileUtils.getSplashDir(), true, true), null);
            }
        }
    }

    /**
     * The txt-tap case wins over any deep link. Otherwise a launch URI must have scheme "homepage"
     * and the expected host, or the method returns without starting anything and the caller's
     * finish() closes the splash. The types live, video and audio also pass docId and columnId,
     * login passes only the type, any other value maps to home, and flag "2" marks a deep link.
     */
    private void startMusicActivity() {
        Intent destIntent = new Intent();
        if (flag) {
            destIntent.putExtra("flag", "1");
            destIntent.putExtra("linkUrl", linkUrl);
        } else {
            Intent intent = getIntent();
            Uri uri = intent.getData();
            if (uri != null) {
                String scheme = uri.getScheme();
                String host = uri.getHost();

                String urlHomePage = "homepage";
                String urlLink = "com.evterio.douting";
                if (!urlHomePage.equals(scheme)) {
                    return;
                }
                if (!urlLink.equals(host)) {
                    return;
                }
                String tabStr = uri.getQueryParameter("type");
                String docId = uri.getQueryParameter("docId");
                String columnId = uri.getQueryParameter("columnId");
                if ("live".equals(tabStr)) {
                    destIntent.putExtra("type", "live");
                    destIntent.putExtra("docId", docId);
                    destIntent.putExtra("columnId", columnId);
                } else if ("video".equals(tabStr)) {
                    destIntent.putExtra("type", "video");
                    destIntent.putExtra("docId", docId);
                    destIntent.putExtra("columnId", columnId);
                } else if ("audio".equals(tabStr)) {
                    destIntent.putExtra("type", "audio");
                    destIntent.putExtra("docId", docId);
                    destIntent.putExtra("columnId", columnId);
                } else if ("login".equals(tabStr)) {
                    destIntent.putExtra("type", "login");
                } else {
                    destIntent.putExtra("type", "home");
                }
                destIntent.putExtra("flag", "2");
            }
        }
        destIntent.setClass(SplashActivity.this, MainActivity.class);
        // The launch intent's extras are copied after the ones set above, so launch extras with
        // the same keys replace them.
        destIntent.putExtras(getIntent());
        // CLEAR_TOP with SINGLE_TOP reuses a running MainActivity, which receives the intent
        // through onNewIntent instead of a new instance being created.
        destIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        destIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(destIntent);
    }

    @Override
    protected void onDestroy() {
        // Passing null removes every pending message and runnable, so no timer can bind or touch
        // views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (mPlayServiceConnection != null) {
            unbindService(mPlayServiceConnection);
        }
        super.onDestroy();
    }

    /**
     * Storing the service in AppCache is what makes checkService skip the splash on later
     * launches. Navigation waits for the PermissionReq read/write check: granting opens
     * MainActivity and finishes this screen, while denying shows a toast, finishes and calls
     * quit() on the service.
     */
    private class PlayServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PlayService playService = ((PlayService.PlayBinder) service).getService();
            AppCache.setPlayService(playService);
            PermissionReq.with(SplashActivity.this)
                    .permissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    )
                    .result(new PermissionReq.Result() {
                        @Override
                        public void onGranted() {
                            startMusicActivity();
                            finish();
                        }

                        @Override
                        public void onDenied() {
                            ToastUtils.show(R.string.no_permission_storage);
                            finish();
                            playService.quit();
                        }
                    })
                    .request();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }
}
