/*
 * Hosts the app's fragment stack and a draggable floating play button that follows the play
 * service's state. Player callbacks from the service (track change, start, pause, progress,
 * buffering, timer, list update) are passed on to whichever stored fragments are still added.
 * EventBus events posted elsewhere start fragments, drive playback, open an image preview, open a
 * share popup or start a third-party login. Sharing is a two-step flow: shareAction fills mInfo,
 * then the popup's item listener sends it and reports a share task. onPublish counts listening
 * time into OnairApi.listenTime, and updateFansListenTime sends that count from onDestroy.
 */
package com.evterio.douting.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterio.douting.R;
import com.evterio.douting.application.AppCache;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.LoginRegistEvent;
import com.evterio.douting.event.PlayMusicEvent;
import com.evterio.douting.event.ShareEvent;
import com.evterio.douting.event.ShowImageEvent;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.MainFragment;
import com.evterio.douting.fragment.PlayTabFragment;
import com.evterio.douting.fragment.first.ADTabFragment;
import com.evterio.douting.fragment.first.AnchorAudioListFragment;
import com.evterio.douting.fragment.first.FrequencyRoomFragment;
import com.evterio.douting.fragment.fourth.LoginFragment;
import com.evterio.douting.fragment.middle.MusicDetailFragment;
import com.evterio.douting.fragment.second.NewsDetailFragment;
import com.evterio.douting.fragment.second.NoteDetailFragment;
import com.evterio.douting.fragment.second.VideoDetailFragment;
import com.evterio.douting.model.Music;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.service.OnPlayerEventListener;
import com.evterio.douting.utils.DownloadUtils;
import com.evterio.douting.utils.GlideCircleTransform;
import com.evterio.douting.utils.PermissionReq;
import com.evterio.douting.utils.Preferences;
import com.evterio.douting.utils.ScreenUtils;
import com.evterio.douting.utils.ToastUtils;
import com.evterio.douting.utils.UMengShareUtil;
import com.evterio.douting.view.DragImageView;
import com.evterio.douting.view.SharePopWindow;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.lzy.ninegrid.ImageInfo;
import com.lzy.ninegrid.preview.ImagePreviewActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.nohttp.NoHttp;
import com.yanzhenjie.nohttp.RequestMethod;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Request;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the play service's OnPlayerEventListener: it is installed in onCreate and cleared in
 * onDestroy. It also handles clicks on the floating button (dragLayout).
 */
public class MainActivity extends BaseActivity
        implements View.OnClickListener, OnPlayerEventListener {
    /**
     * Minimum gap in milliseconds between two accepted taps on the floating button in onClick. A
     * tap that comes 1000 ms or less after the last accepted tap is dropped.
     */
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private static String TAG = MainActivity.class.getSimpleName();
    /**
     * Found in onCreate only after checkServiceAlive passes. managerIntent and musicAction switch
     * its visibility and whether it sits in the middle or at the side.
     */
    public DragImageView dragLayout;//播放音频的浮标
    /**
     * Shows the animatior_play drawable. playMusic and pauseMusic cast this view's drawable to
     * AnimationDrawable, so the image set here must stay a frame animation.
     */
    private ImageView mFloatButton;//播放音频的悬浮球
    private ImageView yyceng;
    /**
     * Gets the playing track's cover, cropped to a circle, from initMusicIcon and from the play
     * action in musicAction.
     */
    private ImageView mBackground;
    private AnimationDrawable animationDrawable;
    /**
     * The MusicDetailFragment last opened by tapping the floating button. Progress, buffering,
     * timer and list updates are passed only to this fragment, and only while it is added.
     */
    private MusicDetailFragment mPlayFragment;
    /**
     * Set by startBrother whenever an AnchorAudioListFragment is started; a later start of the
     * same type replaces the reference.
     */
    private AnchorAudioListFragment mAudioFragment;//首页 音频
    private FrequencyRoomFragment mFrequencyRoom;//电台
    private NewsDetailFragment mNewsDetailFragment;//文章
    private NoteDetailFragment mNoteDetailFragment;
    /**
     * Launch flag read from the intent in onCreate. onResume sets it to "0" after acting on "1",
     * so the ADTabFragment is started once per activity instance.
     */
    private String flag = "";
    /**
     * Passed to ADTabFragment.newInstance when the flag is "1".
     */
    private String linkUrl = "";
    /**
     * Share content built by shareAction and read by listener when the user picks a platform, so
     * shareAction must have run first.
     */
    private UMengShareUtil.ShareBean mInfo;
    private View rootView;
    /**
     * Maps the popup position to a platform: 0 to SHARE_MEDIA.SINA, 1 to WEIXIN, 2 to
     * WEIXIN_CIRCLE, and every other position to QQ (for example, 5 gives QQ). It then shares
     * mInfo and reports the share task.
     */
    OnItemClickListener listener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
            SHARE_MEDIA platformType;
            if (position == 0) {
                platformType = SHARE_MEDIA.SINA;
            } else if (position == 1) {
                platformType = SHARE_MEDIA.WEIXIN;
            } else if (position == 2) {
                platformType = SHARE_MEDIA.WEIXIN_CIRCLE;
            } else {
                platformType = SHARE_MEDIA.QQ;
            }
            mInfo.setPlatform(platformType);
            UMengShareUtil shareUtil = new UMengShareUtil();
            shareUtil.share(MainActivity.this, mInfo);
            //fans-share-task
            fansShareTask();
        }
    };
    /**
     * Time of the last accepted tap in milliseconds since the epoch. It starts at 0, so the first
     * tap always passes the gap check.
     */
    private long lastClickTime = 0;
    /**
     * Progress mark that onPublish measures from; it moves up in steps of at least 1000 and moves
     * down whenever progress falls below it.
     */
    private int prepositionTime = 0;

    /**
     * Asks for camera and record-audio permissions. Granting does nothing further; denying shows a
     * toast and closes the activity.
     */
    private void requestNessaryPermission() {
        PermissionReq.with(this)
                //添加需要请求的权限
                .permissions(Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO)
                //设置权限请求结果监听
                .result(new PermissionReq.Result() {
                    @Override
                    public void onGranted() {
                    }

                    @Override
                    public void onDenied() {

                        ToastUtils.show(R.string.open_permission);
                        finish();
                    }
                })
                .request();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers with EventBus before anything else, then reads the intent extras. If
        // checkServiceAlive fails, it returns early: no views, play listener or root fragment are
        // set up, but the EventBus registration and permission request have already happened.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        EventBus.getDefault().register(this);

        Log.d(TAG, "MainActivity");

        requestNessaryPermission();
        // Either extra may be null when the intent lacks it; onResume checks the flag with
        // TextUtils.isEmpty and an equals call on a literal.
        flag = getIntent().getStringExtra("flag");
        linkUrl = getIntent().getStringExtra("linkUrl");

        if (!checkServiceAlive()) {
            return;
        }

        rootView = findViewById(R.id.rootView);
        dragLayout = (DragImageView) findViewById(R.id.drag_layout);
        mFloatButton = (ImageView) findViewById(R.id.fab);
        yyceng = (ImageView) findViewById(R.id.yyceng);

        mBackground = (ImageView) findViewById(R.id.drag_background);
        mFloatButton.setImageResource(R.drawable.animatior_play);
        dragLayout.setOnClickListener(this);
        // Makes this activity receive the service's player callbacks; onDestroy removes it again.
        getPlayService().setOnPlayEventListener(this);

        // On re-creation the fragment stack comes back from saved state, so the root MainFragment
        // is loaded only on a fresh start.
        if (savedInstanceState == null) {
            loadRootFragment(R.id.fl_container, MainFragment.newInstance());
        }
        // Needs mFloatButton and mBackground, so it must run after the views are found.
        initMusicIcon();

        getIntXandY();
    }

    /**
     * Acts only on an intent whose flag is "2". The type extra picks the target: "live" starts
     * PlayTabFragment, "video" starts VideoDetailFragment, "audio" starts NewsDetailFragment with
     * the button at the side, and "login" starts LoginFragment when no user id is stored. Any
     * other type puts the button in the middle. It is called from musicAction.
     */
    private void managerIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // 0或者空，启动，进入首页
        // 1，广告进入
        // 2,推送进入
        if ("2".equals(intent.getStringExtra("flag"))) {
            String type = intent.getStringExtra("type");
            String docId = intent.getStringExtra("docId");
            String columnId = intent.getStringExtra("columnId");
            if ("live".equals(type)) {
                start(PlayTabFragment.newInstance("", docId, "", 0));
                if (dragLayout != null) {
                    dragLayout.setVisibility(View.GONE);
                }
                dragLayout.setMiddle(false);
            } else if ("video".equals(type)) {
                start(VideoDetailFragment.newInstance(docId, columnId, ""));
                if (dragLayout != null) {
                    dragLayout.setVisibility(View.GONE);
                }
                dragLayout.setMiddle(false);
            } else if ("audio".equals(type)) {
                start(NewsDetailFragment.newInstance(docId, columnId, ""));
                if (dragLayout != null) {
                    dragLayout.setVisibility(View.VISIBLE);
                }
                dragLayout.setMiddle(false);
            } else if ("login".equals(type)) {
                // 未登录跳转到登录界面
                if (TextUtils.isEmpty(Preferences.getUserId())) {
                    if (dragLayout != null) {
                        dragLayout.setVisibility(View.GONE);
                    }
                    EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
                }
            } else {
                if (dragLayout != null) {
                    dragLayout.setVisibility(View.VISIBLE);
                }
                dragLayout.setMiddle(true);
            }
            // Clearing the intent makes a later call find null and return at once, so the push
            // target is opened only once.
            setIntent(null);
        }
    }

    /**
     * Fills the two-element array through getLocationOnScreen and logs x and y; nothing is
     * returned or stored.
     */
    public void getIntXandY() {
        int[] location = {-1, -1};
        dragLayout.getLocationOnScreen(location);

        int X = location[0];
        int Y = location[1];
        Log.d("坐标", "X=" + X);
        Log.d("坐标", "Y=" + Y);
    }

    @Override
    public void onBackPressedSupport() {
        // An active video player handles back first.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        // Back leaves the current fragment only when dragLayout reports isInSide(); otherwise the
        // press is taken without effect.
        if (dragLayout != null && dragLayout.isInSide()) {
            super.onBackPressedSupport();
        }
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        // Horizontal slide is the default for every fragment transition; onClick overrides it for
        // the player screen.
        return new DefaultHorizontalAnimator();
    }

    @Override
    protected void onPause() {
        // Download results are written before the pause goes on, on every pause and not just when
        // leaving the app.
        DownloadUtils.getInstance(MainActivity.this).writeResultToTxt();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 处理启动广告页
        if (!TextUtils.isEmpty(flag) && "1".equals(flag)) {
            flag = "0";
            EventBus.getDefault().post(new StartBrotherEvent(ADTabFragment.newInstance(linkUrl)));
        }
    }

    /**
     * onStop
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The listener is cleared only when AppCache still holds a play service.
        if (AppCache.getPlayService() != null) {
            getPlayService().setOnPlayEventListener(null);
        }
        EventBus.getDefault().unregister(this);
        UMShareAPI.get(MainActivity.this).release();

        // Sends the accumulated listenTime. The counter goes back to 0 only when the server
        // answers code "0"; on failure or any other code the count carries on. The cache mode goes
        // to the network only and never reads cache.
        updateFansListenTime();
        super.onDestroy();
    }

    /**
     * Builds a JSON body with accessToken, the current time in milliseconds and
     * OnairApi.listenTime, then posts it with request id 0. A JSONException while building is only
     * logged, and the body is still sent with whatever fields were added.
     */
    public void updateFansListenTime() {

        String httpUrl = OnairApi.updateFansListenTime();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("listenTime", OnairApi.listenTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jsonObject.toString();
        NetworkService service = new NetworkService();

        service.setRequestForJson(0, content, httpUrl, CacheMode.ONLY_REQUEST_NETWORK, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e(TAG, response.get().toString());
                try {
                    // The response must be JSON with a "code" field; a missing field or bad JSON
                    // throws JSONException, which is logged, and listenTime keeps its value.
                    JSONObject jsonObject = new JSONObject(response.get().toString());
                    String code = jsonObject.getString("code");
                    if (code.equals("0")) {
                        OnairApi.listenTime = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        });
    }

    /**
     * onActivityResult
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share and login results from the third-party SDK come back through onActivityResult, so
        // it must receive each result.
        UMShareAPI.get(MainActivity.this).onActivityResult(requestCode, resultCode, data);
        // The picture selector's request. Only the first selected item is uploaded.
        if (resultCode == RESULT_OK && requestCode == PictureConfig.CHOOSE_REQUEST) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

            String realPath = selectList.get(0).getPath();

            uploadImage(realPath);
        }
    }

    /**
     * Loads the cover of the track the service holds, if there is one. It then starts or stops the
     * button's frame animation to match isPlaying, so the button looks right after the activity is
     * re-created.
     */
    private void initMusicIcon() {
        // 浮标
        Music playingMusic = getPlayService().getPlayingMusic();
        if (playingMusic != null) {
            // Circle placeholder while loading, a circle crop, and a disk cache that keeps the
            // transformed image rather than the source.
            RequestOptions myOptions = new RequestOptions()
                    .placeholder(R.drawable.default_img_circle)
                    .transform(new GlideCircleTransform(this)).diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            Glide.with(this)
                    .load(playingMusic.getCoverPath())
                    .apply(myOptions)
                    .into(mBackground);
        }
        if (getPlayService().isPlaying()) {
            playMusic();
        } else {
            pauseMusic();
        }
    }

    /**
     * Posts the file to OnairApi.DOWNLOADURL with company, app, user id and file name fields. Only
     * a response whose message is exactly "upload success" posts a LoginRegistEvent that carries
     * the key "thumbnailUrl" and the returned url. A missing file shows a toast and sends nothing.
     */
    private void uploadImage(String filePath) {
        final File file = new File(filePath);
        if (file.exists()) {
            Request<String> request;
            request = NoHttp.createStringRequest(OnairApi.DOWNLOADURL, RequestMethod.POST);
            request.add("companyId", OnairApi.COMPANYID);
            request.add("appCode", OnairApi.APPCODE);
            request.add("userId", OnairApi.USERID);
            request.add("fileName", file.getName());

            NetworkService networkService = new NetworkService();
            networkService.upload(request, file, new HttpListener<String>() {
                @Override
                public void onSucceed(int what, Response<String> response) {
                    Log.e(TAG, "结果 " + response.get().toString());
                    try {
                        JSONObject jsonObject = new JSONObject(response.get().toString());
                        String message = jsonObject.getString("message");
                        if (message.equals("upload success")) {
                            String data = jsonObject.getString("url");
                            LoginRegistEvent loginRegistEvent = new LoginRegistEvent("thumbnailUrl", data);
                            EventBus.getDefault().post(loginRegistEvent);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailed(int what, Response<String> response) {
                    ToastUtils.show("修改头像失败");
                }
            });
        } else {
            ToastUtils.show("文件不存在");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new intent must be stored first, because parseIntent and managerIntent read it
        // through getIntent.
        setIntent(intent);
        parseIntent();
    }

    private void parseIntent() {
        Intent intent = getIntent();
        // Opens the player screen for an intent carrying the notification extra, unless the top
        // fragment's toString already names MusicDetailFragment. This keeps a second player screen
        // from being stacked.
        if (intent.hasExtra("me.wcy.music.notification") && !getTopFragment().toString().contains("MusicDetailFragment")) {
            start(MusicDetailFragment.newInstance());
            // An empty intent replaces the handled one, so the extra is not acted on again.
            setIntent(new Intent());
        }
    }

    /**
     * startBrotherEvent
     */
    @Subscribe
    public void startBrother(StartBrotherEvent event) {
        // Any fragment is started, but a reference is kept only for the four types that get player
        // callbacks. With the default thread mode, this runs on the thread that posted the event.
        start(event.targetFragment);
        if (event.targetFragment instanceof AnchorAudioListFragment) {
            mAudioFragment = (AnchorAudioListFragment) event.targetFragment;
        } else if (event.targetFragment instanceof FrequencyRoomFragment) {
            mFrequencyRoom = (FrequencyRoomFragment) event.targetFragment;
        } else if (event.targetFragment instanceof NewsDetailFragment) {
            mNewsDetailFragment = (NewsDetailFragment) event.targetFragment;
        } else if (event.targetFragment instanceof NoteDetailFragment) {
            mNoteDetailFragment = (NoteDetailFragment) event.targetFragment;
        }


    }

    /**
     * showImageEvent
     */
    @Subscribe
    public void showImageAction(ShowImageEvent event) {
        // Expects event.data as JSON with "img", a JSON array of image URLs, and "currImg". Each
        // URL becomes both the big and thumbnail image, anchored at the screen centre. Example:
        // img ["a","b","c"] with currImg "b" gives CURRENT_ITEM 1. If nothing matches, it uses 0;
        // if several match, the last one wins.
        try {
            JSONObject jsonObject = new JSONObject(event.data);
            // "img" is read as a string and parsed again, which accepts either an embedded array
            // or a string holding array text.
            JSONArray jsonArray = new JSONArray(jsonObject.getString("img"));
            String currImg = jsonObject.getString("currImg");
            List<ImageInfo> imageInfo = new ArrayList<>();
            int num = 0;
            for (int i = 0; i < jsonArray.length(); i++) {

                ImageInfo imageInfo1 = new ImageInfo();
                imageInfo1.setBigImageUrl(jsonArray.get(i).toString());
                imageInfo1.setThumbnailUrl(jsonArray.get(i).toString());
                imageInfo1.setImageViewX(ScreenUtils.getScreenWidth() / 2);
                imageInfo1.setImageViewY(ScreenUtils.getScreenHeight() / 2);
                imageInfo.add(imageInfo1);
                if (jsonArray.get(i).toString().equals(currImg)) {
                    num = i;
                }
            }
            Intent intent = new Intent(this, ImagePreviewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("IMAGE_INFO", (Serializable) imageInfo);
            bundle.putInt("CURRENT_ITEM", num);
            intent.putExtras(bundle);
            startActivity(intent);
            // Zero resources turn off the activity transition animation for the preview.
            overridePendingTransition(0, 0);
        } catch (JSONException e) {
        }
    }

    /**
     * musicEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void musicAction(PlayMusicEvent event) {
        // Runs on the main thread because it changes views and the fragment stack.
        String action = event.action;
        Music music = event.music;

        if (action.equals("com.evterio.douting.ACTION_MEDIA_PLAY")) {
            RequestOptions myOptions = new RequestOptions()
                    .placeholder(R.drawable.default_img_circle)
                    .transform(new GlideCircleTransform(this)).diskCacheStrategy(DiskCacheStrategy.RESOURCE);

            Glide.with(this)
                    .load(music.getCoverPath())
                    .apply(myOptions)
                    .into(mBackground);
            Music playingMusic = getPlayService().getPlayingMusic();

            // The same path as the current track calls playPause, which toggles that track instead
            // of restarting it. Any other track, or no current track, starts the new music.
            if (playingMusic != null && music.getPath().equals(playingMusic.getPath())) {
                getPlayService().playPause();
            } else {
                getPlayService().play(music);
            }
        } else if (action.equals("com.evterio.douting.ACTION_MEDIA_PAUSE")) {
            // The pause action only pauses; it never resumes a stopped track.
            if (getPlayService().isPlaying()) {
                getPlayService().playPause();
            }
        } else if (action.equals("com.evterio.douting.ACTION_MEDIA_NEXT")) {
            getPlayService().next();
        } else if (action.equals("com.evterio.douting.ACTION_MEDIA_PREVIOUS")) {
            getPlayService().prev();
        } else if (action.equals("com.evterio.douting.ACTION_SHOW_MIDDLE_FLOATBUTTON")) {
            if (dragLayout != null) {
                dragLayout.setVisibility(View.VISIBLE);
                dragLayout.setMiddle(true);
            }
            // Runs after the button is put in the middle, so a pending push intent can still move
            // or hide it.
            managerIntent();
        } else if (action.equals("com.evterio.douting.ACTION_SHOW_SLIDE_FLOATBUTTON")) {
            if (dragLayout != null) {
                dragLayout.setVisibility(View.VISIBLE);
                dragLayout.setMiddle(false);
            }
        } else if (action.equals("com.evterio.douting.ACTION_WX_LOGIN")) {
            new UMengShareUtil().login(MainActivity.this, SHARE_MEDIA.WEIXIN);
        } else if (action.equals("com.evterio.douting.ACTION_SINA_LOGIN")) {
            new UMengShareUtil().login(MainActivity.this, SHARE_MEDIA.SINA);
        } else if (action.equals("com.evterio.douting.ACTION_QQ_LOGIN")) {
            new UMengShareUtil().login(MainActivity.this, SHARE_MEDIA.QQ);
        }
    }

    /**
     * shareEvent
     */
    @Subscribe
    public void shareAction(ShareEvent event) {
        // Description falls back from "content" to "desc" to the default text, skipping empty
        // values, and is then trimmed. "title" is required: without it, getString throws and the
        // method returns before the popup. Example: {"title":"T","desc":" D "} gives description
        // "D", with url and thumbnail both "".
        String data = event.data;
        try {
            JSONObject jsonObject = new JSONObject(data);
            UMengShareUtil shareUtil = new UMengShareUtil();
            mInfo = shareUtil.new ShareBean();
            String content = "点击围观～";
            if (jsonObject.has("content") && !TextUtils.isEmpty(jsonObject.getString("content"))) {
                content = jsonObject.getString("content");
            } else if (jsonObject.has("desc") && !TextUtils.isEmpty(jsonObject.getString("desc"))) {
                content = jsonObject.getString("desc");
            }
            mInfo.setDescription(content.trim());
            mInfo.setTitle(jsonObject.getString("title"));
            mInfo.setUrl(jsonObject.has("url") ? jsonObject.getString("url") : "");
            mInfo.setThumbnail(jsonObject.has("imgUrl") ? jsonObject.getString("imgUrl") : "");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        // The popup is shown only when parsing succeeds.
        SharePopWindow sharePopWindow = new SharePopWindow();
        sharePopWindow.show(this, rootView, listener);
    }

    /**
     * fansShareTask
     */
    public void fansShareTask() {
        // Posts accessToken and the current time. With this cache mode, a cached response is read
        // if the network request fails. The reply is logged and parsed for "code", but no state
        // changes.
        String httpUrl = OnairApi.fansShareTask();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String content = jsonObject.toString();
        NetworkService service = new NetworkService();
        Log.e("fansShareTask", httpUrl);
        service.setRequestForJson(0, content, httpUrl, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e("fansShareTask", response.get().toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.get().toString());
                    String code = jsonObject.getString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        });
    }

    /**
     * Each call reads the drawable again and keeps it in animationDrawable; start and stop only
     * change the frame animation, not playback.
     */
    private void playMusic() {
        // 播放
        animationDrawable = (AnimationDrawable) mFloatButton.getDrawable();
        animationDrawable.start();
    }

    private void pauseMusic() {
        animationDrawable = (AnimationDrawable) mFloatButton.getDrawable();
        animationDrawable.stop();
    }

    @Override
    public void onClick(View v) {
        // Only the floating button is wired to this listener; other ids fall through with no
        // action.
        switch (v.getId()) {
            case R.id.drag_layout:

                // Example: with last at 0, a tap at 5000 is accepted; one at 5800 is dropped (800
                // ≤ 1000); one at 6001 is accepted. A gap of exactly 1000 is dropped.
                long currentTime = Calendar.getInstance().getTimeInMillis();
                if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
                    lastClickTime = currentTime;

                    // Each accepted tap creates a new fragment and stores it as the callback
                    // target, replacing the previous reference.
                    mPlayFragment = MusicDetailFragment.newInstance();
                    // Arguments are enter, exit, pop-enter and pop-exit: the screen slides up on
                    // opening and down on going back, with no animation for the screen underneath.
                    extraTransaction()
                            .setCustomAnimations(R.anim.up_from_bottom, 0, 0, R.anim.down_from_top)
                            .start(mPlayFragment);
                }
                break;
        }
    }

    @Override
    public void onChange(Music music) {
        if (mPlayFragment != null && mPlayFragment.isAdded()) {
            mPlayFragment.onChange(music);
        }
        if (mAudioFragment != null && mAudioFragment.isAdded()) {
            mAudioFragment.onChange(music);
        }

    }

    @Override
    public void onPlayerStart() {
        playMusic();
        if (mPlayFragment != null && mPlayFragment.isAdded()) {
            mPlayFragment.onPlayerStart();
        }
        if (mAudioFragment != null && mAudioFragment.isAdded()) {
            mAudioFragment.onPlayerStart();
        }
        if (mFrequencyRoom != null && mFrequencyRoom.isAdded()) {
            mFrequencyRoom.refreshUI();
        }
        if (mNewsDetailFragment != null && mNewsDetailFragment.isAdded()) {
            mNewsDetailFragment.onSupportVisible();
        }
        if (mNoteDetailFragment != null && mNoteDetailFragment.isAdded()) {
            mNoteDetailFragment.refreshUI();
        }
    }

    @Override
    public void onPlayerPause() {
        // Mirrors onPlayerStart: the animation stops, then the same set of added fragments is
        // refreshed.
        pauseMusic();

        if (mPlayFragment != null && mPlayFragment.isAdded()) {
            mPlayFragment.onPlayerPause();
        }
        if (mAudioFragment != null && mAudioFragment.isAdded()) {
            mAudioFragment.onPlayerPause();
        }

        if (mFrequencyRoom != null && mFrequencyRoom.isAdded()) {
            mFrequencyRoom.refreshUI();
        }

        if (mNewsDetailFragment != null && mNewsDetailFragment.isAdded()) {
            mNewsDetailFragment.onSupportVisible();
        }
        if (mNoteDetailFragment != null && mNoteDetailFragment.isAdded()) {
            mNoteDetailFragment.refreshUI();
        }
    }

    /**
     * 收听时长
     */
    @Override
    public void onPublish(int progress) {
        // Counts one listenTime unit each time progress moves at least 1000 past the last mark.
        // Example: marks go 0, then 1000 (+1), then 2500 (+1); 999 or 1800 add nothing. If
        // progress drops, as on seeking back or a new track, the mark moves down to it.
        if (progress < prepositionTime) {
            prepositionTime = progress;
        }
        if (progress - prepositionTime >= 1000) {
            OnairApi.listenTime = OnairApi.listenTime + 1;
            prepositionTime = progress;
        }
        if (mPlayFragment != null && mPlayFragment.isAdded()) {
            mPlayFragment.onPublish(progress);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        if (mPlayFragment != null && mPlayFragment.isAdded()) {
            mPlayFragment.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onTimer(long remain) {
        if (mPlayFragment != null && mPlayFragment.isAdded()) {
            mPlayFragment.onTimer(remain);
        }
    }

    @Override
    public void onMusicListUpdate() {
        if (mPlayFragment != null && mPlayFragment.isAdded()) {
            mPlayFragment.onMusicListUpdate();
        }
    }

    /**
     * Touch observers in the order they registered. Duplicates are allowed, and unregister removes
     * one occurrence.
     */
    private ArrayList<MyTouchListener> myTouchListeners = new ArrayList<>();

    public void registerMyTouchListener(MyTouchListener listener) {
        myTouchListeners.add(listener);
    }

    public void unRegisterMyTouchListener(MyTouchListener listener) {
        myTouchListeners.remove(listener);
    }

    /**
     * Every event reaches each listener before normal dispatch, and listeners cannot consume it. A
     * listener must not register or unregister from inside onTouchEvent, since changing the
     * ArrayList during the for-each loop throws ConcurrentModificationException.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        for (MyTouchListener listener : myTouchListeners) {
            listener.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Implemented by components that must see every touch on this activity; they are added with
     * registerMyTouchListener and removed with unRegisterMyTouchListener.
     */
    public interface MyTouchListener {
        public void onTouchEvent(MotionEvent event);
    }
}
