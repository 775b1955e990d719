/*
 * Drives the player screen for whatever track the shared PlayService is playing. It shows the
 * title, a rotating circular cover, a seek bar with a floating time label, play/pause,
 * previous/next, like, download and comment buttons, and a popup playlist. On creation it reads
 * the service from AppCache, asks the server for up to 100 audio entries of the playing track's
 * column to fill musicList, and renders the current track through onChangeImpl. Its
 * OnPlayerEventListener callbacks keep the icon, rotation and progress bars in step with the
 * service. Previous/next and playlist taps hand musicList and an index to the service, post a
 * PlayMusicEvent on EventBus and mark that entry as playing.
 */
package com.evterio.douting.fragment.middle;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.adapter.MyFocusAdapter;
import com.evterio.douting.adapter.PlayerAudioShowAdapter;
import com.evterio.douting.application.AppCache;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.PlayMusicEvent;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.fourth.LoginFragment;
import com.evterio.douting.fragment.second.NewsDetailFragment;
import com.evterio.douting.model.AnchorCircle;
import com.evterio.douting.model.ContentDetail;
import com.evterio.douting.model.FunContent;
import com.evterio.douting.model.Music;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.service.OnPlayerEventListener;
import com.evterio.douting.service.PlayService;
import com.evterio.douting.utils.DateUtil;
import com.evterio.douting.utils.DownloadUtils;
import com.evterio.douting.utils.GlideCircleTransform;
import com.evterio.douting.utils.JsonUtils;
import com.evterio.douting.utils.Preferences;
import com.evterio.douting.utils.ScreenUtils;
import com.evterio.douting.utils.ToastUtils;
import com.evterio.douting.view.RecycleViewDivider;
import com.evterio.douting.view.TextMoveLayout;
import com.evterio.douting.view.TextThumbSeekBar;
import com.evterio.douting.view.timeselector.Utils.TextUtil;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click listener for every button and for the playlist rows, so onClick
 * and onItemClick tell the sources apart by view id or row position.
 */
public class MusicDetailFragment extends SupportFragment implements OnPlayerEventListener, View.OnClickListener, OnItemClickListener {
    private String TAG = "MusicDetailFragment";
    private PlayService playService;
    private TextView title;
    private TextThumbSeekBar seekBar;
    private View rootview;

    private ImageView back;
    private ImageView thumbnail;
    private ImageView playIcon;
    private RelativeLayout controlLayout;

    private ObjectAnimator animator;
    private TextView text;
    private TextMoveLayout textLayout;
    private ViewGroup.LayoutParams params;
    private ImageView downloadIcon;
    private ImageView focusIcon;
    private ImageView backLiseIcon;
    /**
     * Width in px of the floating time label; half of it (150) is the margin used to keep the
     * label centred over the thumb without running off either end of the bar.
     */
    private int indicatorLenght = 300;
    private ImageView commentIcon;
    private PopupWindow popupWindow;
    private TextView shangyiqu;
    private TextView nextyiqu;
    private final int PLAYING = 0;
    private final int PAUSE = 1;
    /**
     * Records which icon the UI shows, so onPublish can tell when the service plays while the
     * screen still shows the paused state and switch it over once.
     */
    private int UIStatus = PAUSE;
    private RecyclerView mPopList;
    private MyFocusAdapter mAdapter;
    private ArrayList<AnchorCircle> mAnchorlist;
    private ArrayList<ContentDetail> contentDetails;
    private ArrayList<String> funIdList;
    private TextView playercount;
    /**
     * Target index worked out by the previous/next buttons before it is handed to the service.
     */
    private int playingPosi;
    public MusicDetailFragment() {

    }
    private PlayerAudioShowAdapter audioAdapter;
    /**
     * Refilled in place by getDouBoRoom, and the same list object is given to the playlist adapter
     * and to the service's updatePlayMusicList.
     */
    List<Music> musicList=new ArrayList<>();//音频列表
    /**
     * Adds an empty argument bundle; the screen takes all of its data from the shared PlayService,
     * not from arguments.
     */
    public static MusicDetailFragment newInstance() {
        Bundle args = new Bundle();
        MusicDetailFragment fragment = new MusicDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initService, because onChangeImpl writes into the seek bar,
        // title and cover views that initView looks up.
        rootview = inflater.inflate(R.layout.fragment_music_detail, container, false);
        initView(rootview);
        playService = AppCache.getPlayService();
        // Returns at once when no service or no playing track is available, which leaves musicList
        // empty and the playlist blank.
        getDouBoRoom();
        initService();
        return rootview;
    }

    /**
     * With no service yet it reads AppCache again and recurses only if that read returns one, so
     * there is at most one extra pass. rotateImage has to run before onChangeImpl, because play()
     * starts the animator it creates.
     */
    private void initService() {
        if (playService != null) {
            rotateImage();
            onChangeImpl(playService.getPlayingMusic());
        } else {
            playService = AppCache.getPlayService();
            if (playService != null) {
                initService();
            }
        }
    }

    /**
     * Binds the views and routes all of their taps to onClick, which dispatches by view id.
     */
    private void initView(View view) {
        seekBar = view.findViewById(R.id.seekbar);
        controlLayout = view.findViewById(R.id.control_layout);
        title = view.findViewById(R.id.title);
        back = view.findViewById(R.id.back);
        thumbnail = view.findViewById(R.id.thumbnail);
        focusIcon = view.findViewById(R.id.focus);
        downloadIcon = view.findViewById(R.id.download);
        commentIcon = view.findViewById(R.id.comment);
        backLiseIcon = view.findViewById(R.id.more);
        playIcon = view.findViewById(R.id.play_icon);
        shangyiqu = view.findViewById(R.id.shangyiqu);
        nextyiqu = view.findViewById(R.id.nextjm);
        shangyiqu.setOnClickListener(this);
        nextyiqu.setOnClickListener(this);
        back.setOnClickListener(this);
        focusIcon.setOnClickListener(this);
        downloadIcon.setOnClickListener(this);
        backLiseIcon.setOnClickListener(this);
        commentIcon.setOnClickListener(this);
        playIcon.setOnClickListener(this);
    }

    /**
     * Runs from onChangeImpl for on-demand tracks only. It adds a TextView to textLayout as the
     * drag label and hides it by alpha. The listener moves the label while the user drags and
     * seeks only when the touch is released.
     */
    private void initSeekBar(View view) {
        text = new TextView(getContext());
        textLayout = view.findViewById(R.id.textLayout);
        text.setBackground(getResources().getDrawable(R.drawable.bg_music_progress_right));
        text.setTextColor(Color.WHITE);
        text.setTextSize(12);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, 30, 0, 30);

        params = new ViewGroup.LayoutParams(indicatorLenght, 100);
        textLayout.addView(text, params);

        hideText();
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // Last progress value seen during the drag, compared with the next one to tell the
            // drag direction.
            int downProgress = 0;

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    int max = seekBar.getMax();
                    showText();
                    // The thumb's x position scaled from progress. For example, width 1000,
                    // progress 30000 and max 60000 give 500. Values of 850 or more are clamped to
                    // 850, and values under 150 are raised to 150, so the 300 px label always fits
                    // inside the bar.
                    int offsetX = seekBar.getWidth() * progress / max;
                    if (offsetX + indicatorLenght / 2 >= seekBar.getWidth()) {
                        offsetX = seekBar.getWidth() - indicatorLenght / 2;
                    } else if (offsetX < indicatorLenght / 2) {
                        offsetX = indicatorLenght / 2;
                    }
                    // Places the label by hand: its left and right edges sit 150 px either side of
                    // offsetX, and it spans 110 px from y 20 to y 130.
                    text.layout(offsetX - indicatorLenght / 2, 20, offsetX + indicatorLenght / 2, 130);
                    String time = DateUtil.formatTime(progress) + "/" + DateUtil.formatTime(max);
                    text.setText(time);

                    // The background follows the drag direction. A rise in progress picks the
                    // right-pointing drawable, and a fall or no change picks the left one.
                    if (progress > downProgress) {
                        text.setBackgroundResource(R.drawable.bg_music_progress_right);
                    } else {
                        text.setBackgroundResource(R.drawable.bg_music_progress_left);
                    }
                    downProgress = progress;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Seeds the direction check with where the drag began, so the first move is
                // compared with the real start and not with the previous drag.
                downProgress = seekBar.getProgress();
                showText();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeking happens once, on release, so the service is not asked to seek for every
                // intermediate position while dragging.
                if (playService != null) {
                    playService.seekTo(seekBar.getProgress());
                }
                hideText();
            }
        });
    }

    /**
     * Turns off and greys six controls: like, download, playlist, comment, previous and next. Only
     * the live branch of onChangeImpl calls it.
     */
    public void setUnClick() {
        //音乐不可收藏，不可下载
        focusIcon.setEnabled(false);
        focusIcon.setImageResource(R.drawable.icon_collect_hui);
        downloadIcon.setEnabled(false);
        downloadIcon.setImageResource(R.drawable.icon_download_hui);
        backLiseIcon.setEnabled(false);
        backLiseIcon.setImageResource(R.drawable.icon_more_hui);
        commentIcon.setEnabled(false);
        commentIcon.setImageResource(R.drawable.icon_comment_hui);
        shangyiqu.setEnabled(false);
        shangyiqu.setBackgroundResource(R.drawable.shangyiqu_hui);
        nextyiqu.setEnabled(false);
        nextyiqu.setBackgroundResource(R.drawable.xiayiqu_hui);
    }

    private void onChangeImpl(Music music) {
        if (music != null) {
            // The live check reads the service's playing track, not the music argument.
            if ("live".equals(playService.getPlayingMusic().getNewsType())) {
                setUnClick();
                seekBar.setVisibility(View.VISIBLE);
                // A live stream has no length, so the maximum is set as large as possible and the
                // bar is disabled, which shows position without letting the user seek.
                seekBar.setMax(Integer.MAX_VALUE);
                seekBar.setEnabled(false);
                RequestOptions options1 = new RequestOptions();
                options1.placeholder(R.drawable.default_img).transform(new GlideCircleTransform(getContext()))
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                Glide.with(getContext()).load(playService.getPlayingMusic().getCoverPath()).apply(options1).into(thumbnail);
                // The album text set here is replaced by music's title a few lines below, and the
                // cover is loaded again below as well.
                title.setText(playService.getPlayingMusic().getAlbum());

            } else {
                // For on-demand tracks the bar counts in ms, as the service's current position
                // does, and DateUtil formats those as time in the label.
                seekBar.setMax((int) music.getDuration());
                // checkLike fills in the like state only for on-demand tracks; live tracks keep
                // the greyed, disabled icon.
                initSeekBar(rootview);
                checkLike();//点播的话查询下
            }
            // Starts the bar at the service's current position; onPublish moves it on from there.
            seekBar.setProgress(playService.getCurrentPosition());
            title.setText(music.getTitle());
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.default_img_circle).transform(new GlideCircleTransform(getContext()))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(getContext()).load(music.getCoverPath()).apply(options).into(thumbnail);
            // Syncs the icon and the rotation with the service's state at the moment the track is
            // shown.
            if (playService.isPlaying()) {
                play();
            } else {
                pause();
            }

        } else {
            // With no track at all, the default cover is shown and the bar becomes an inert
            // 0-of-10 placeholder.
            RequestOptions options1 = new RequestOptions();
            options1.placeholder(R.drawable.img_4).transform(new GlideCircleTransform(getContext()))
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            Glide.with(getContext()).load(R.drawable.default_img_circle).apply(options1).into(thumbnail);
            seekBar.setMax(10);
            seekBar.setProgress(0);
            seekBar.setEnabled(false);
            Log.e(TAG, "music is null");
        }
    }

    /**
     * Builds the cover spin but does not start it: one full turn every 14 s at constant speed,
     * restarting from 0° forever. play() and the player callbacks start, pause and resume it.
     */
    private void rotateImage() {
        //添加旋转动画
        animator = ObjectAnimator.ofFloat(thumbnail, "rotation", 0f, 360f);
        animator.setDuration(14000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
    }

    @Override
    public void onResume() {
        // Hides the host activity's dragLayout while this screen is visible, and onPause shows it
        // again. Both casts expect the host to be MainActivity.
        if (((MainActivity) getActivity()).dragLayout != null) {
            ((MainActivity) getActivity()).dragLayout.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (((MainActivity) getActivity()).dragLayout != null) {
            ((MainActivity) getActivity()).dragLayout.setVisibility(View.VISIBLE);
        }
        super.onPause();
    }

    /**
     * onClick disables the like button before calling, and both callbacks enable it again, so a
     * second tap cannot start another request while one is in flight. Success sets the "select"
     * tag that onClick reads to choose cancel next time. Here the timestamp is sent as a string.
     */
    private void addLikeTask(View v) {
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis() + "");
            object.put("beLikeId", playService.getPlayingMusic().getNewsId());
            object.put("beLikeName", playService.getPlayingMusic().getAlbum());
            object.put("beLikeType", "content");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = object.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, jsonString, OnairApi.likeAdd(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                // A failure only re-enables the button; the icon and tag keep their previous
                // state.
                v.setEnabled(true);
                Log.e(TAG, "点赞数据 " + response.get().toString());
                focusIcon.setImageResource(R.drawable.icon_collect_select);
                focusIcon.setTag("select");
            }

            @Override
            public void onFailed(int what, Response<String> response) {

                v.setEnabled(true);
            }
        });

    }

    //取消点赞
    private void cancelLike(View v) {
        // Mirror of addLikeTask: success sets the plain icon and the "unselect" tag, so the next
        // tap adds the like again.
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis());
            object.put("beLikeId", playService.getPlayingMusic().getNewsId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = object.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, jsonString, OnairApi.likeDelete(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                v.setEnabled(true);
                Log.e(TAG, "取消点赞数据 " + response.get().toString());
                focusIcon.setImageResource(R.drawable.icon_collect);
                focusIcon.setTag("unselect");
            }

            @Override
            public void onFailed(int what, Response<String> response) {

                v.setEnabled(true);
            }
        });

    }

    //查询是否点赞
    private void checkLike() {
        // Asks the server whether the playing item is liked and sets both the icon and the tag.
        // Until an answer arrives, the tag stays unset and onClick ignores taps on the like
        // button. A failure leaves everything as it was.
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis());
            object.put("beLikeId", playService.getPlayingMusic().getNewsId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = object.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, jsonString, OnairApi.likeCheck(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e(TAG, "关注数据1 " + response.get().toString());
                if (JsonUtils.getCheckLike(response.get().toString())) {
                    focusIcon.setImageResource(R.drawable.icon_collect_select);
                    focusIcon.setTag("select");
                } else {
                    focusIcon.setImageResource(R.drawable.icon_collect);
                    focusIcon.setTag("unselect");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        });

    }

    @Override
    public void onDestroyView() {
        // Stops the endless rotation so it no longer drives the cover view after the view
        // hierarchy goes away.
        if (animator != null) {
            animator.cancel();
        }
        super.onDestroyView();
    }

    public void hideText() {
        // Alpha is used rather than visibility, so the label keeps its place in textLayout and can
        // be laid out while hidden.
        text.setAlpha(0f);
    }

    public void showText() {
        text.setAlpha(1f);
    }

    /**
     * ObjectAnimator.start() begins again from 0°, unlike the resume() used in onPlayerStart.
     */
    private void play() {
        UIStatus = PLAYING;
        playIcon.setBackgroundResource(R.drawable.icon_pause);
        animator.start();
    }

    /**
     * Changes only the icon and UIStatus; the rotation is paused or cancelled by onPlayerPause.
     */
    private void pause() {

        UIStatus = PAUSE;
        playIcon.setBackgroundResource(R.drawable.icon_play);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                pop();
                break;
            case R.id.focus:
                // While the tag is still unset (checkLike has not answered, or the track is live),
                // taps on the like button do nothing. The tag decides whether the tap cancels or
                // adds the like.
                if (focusIcon.getTag() != null) {
                    if (focusIcon.getTag().equals("select")) {
                        v.setEnabled(false);
                        cancelLike(v);
                    } else {
                        v.setEnabled(false);
                        addLikeTask(v);
                    }
                }
                break;
            case R.id.download:
                download();
                break;
            case R.id.more:
                // When something is playing, the playlist entry whose path matches the playing
                // track is flagged, so the popup can highlight it.
                Music currentAddMusic = AppCache.getPlayService().getPlayingMusic();
                if (currentAddMusic!=null&&AppCache.getPlayService().isPlaying()) {
                    for (int i = 0; i < musicList.size(); i++) {
                        if (currentAddMusic.getPath().equals(musicList.get(i).getPath())) {
                            musicList.get(i).setPlaying(true);
                        } else {
                            musicList.get(i).setPlaying(false);
                        }
                    }
                }
                Log.d("musicList--", "" + musicList.size());
                showPopwindow();
                break;
            case R.id.comment:
                Music music = playService.getPlayingMusic();
                if (music != null) {
                    // Opens the detail screen for the playing item through EventBus, identified by
                    // its news id and parent id.
                    EventBus.getDefault().post(new StartBrotherEvent(NewsDetailFragment.newInstance(music.getNewsId(), music.getParentId(), "")));
                }
                break;
            case R.id.play_icon:
                // Only toggles the service; the icon and rotation change later through
                // onPlayerStart and onPlayerPause.
                playService.playPause();
                break;
            case R.id.close:
            // The popup's close button and its background both dismiss it; they are wired to this
            // listener in showPopwindow.
            case R.id.background:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.shangyiqu:
                // Switching is refused while the service is still preparing a track.
                if (AppCache.getPlayService().isPreparing()) {
                    ToastUtils.ShowCenterToast(getContext(), "请稍后...");
                    return;
                }
                // The current index comes from the service. For example, index 3 becomes 2: the
                // list and 2 go to the service, a play event is posted for musicList.get(2), and
                // only entry 2 is flagged as playing.
                playingPosi = AppCache.getPlayService().getPlayingPosition();
                if (playingPosi == 0) {
                    ToastUtils.show("已经是第一首歌了.");
                    return;
                }
                playingPosi--;//前一首
                // Also covers an empty list, where no play event is posted at all.
                if (musicList != null && musicList.size() > 0 && playingPosi>= 0) {
                    AppCache.getPlayService().updatePlayMusicList((ArrayList<Music>) musicList, playingPosi);
                    EventBus.getDefault().post(new PlayMusicEvent(musicList.get(playingPosi), "com.evterio.douting.ACTION_MEDIA_PLAY"));
                    for (int i = 0; i < musicList.size(); i++) {
                        if (i == playingPosi) {
                            musicList.get(i).setPlaying(true);
                        } else {
                            musicList.get(i).setPlaying(false);
                        }
                    }
                    // The adapter exists only after the popup has been opened once.
                    if(audioAdapter!=null){
                        audioAdapter.notifyDataSetChanged();
                    }

                }

                break;
            case R.id.nextjm:
                // Same flow as the previous button, one step forward.
                if (AppCache.getPlayService().isPreparing()) {
                    ToastUtils.ShowCenterToast(getContext(), "请稍后...");
                    return;
                }
                playingPosi = AppCache.getPlayService().getPlayingPosition();
                // The last index is size - 1, so there is nothing after it.
                if (playingPosi >= musicList.size() - 1) {
                    ToastUtils.show("已经是最后一首歌了.");
                    return;
                }
                playingPosi++;//下一首
                // For example, with 5 entries, index 3 becomes 4 and entry 4 is played and
                // flagged. At index 4 the check above stops first.
                if (musicList != null && musicList.size() > 0&&playingPosi<musicList.size()) {
                    AppCache.getPlayService().updatePlayMusicList((ArrayList<Music>) musicList, playingPosi);
                    EventBus.getDefault().post(new PlayMusicEvent(musicList.get(playingPosi), "com.evterio.douting.ACTION_MEDIA_PLAY"));
                    for (int i = 0; i < musicList.size(); i++) {
                        if (i == playingPosi) {
                            musicList.get(i).setPlaying(true);
                        } else {
                            musicList.get(i).setPlaying(false);
                        }
                    }
                    if(audioAdapter!=null){
                        audioAdapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    @SuppressLint("ResourceAsColor")
    private void showPopwindow() {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_music_list, null);
        popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, true);
        mPopList = contentView.findViewById(R.id.recy);
        contentView.findViewById(R.id.background).setOnClickListener(this);
        contentView.findViewById(R.id.close).setOnClickListener(this);
        playercount=contentView.findViewById(R.id.playercount);
        if(musicList.size()>0){
            // The count shows the total record count carried by the first entry, not
            // musicList.size(), so it can differ from the number of rows shown.
            playercount.setText("播放列表("+musicList.get(0).getTotalRecor()+")");
        }
        mPopList.setLayoutManager(new LinearLayoutManager(getContext()));
        audioAdapter = new PlayerAudioShowAdapter(getContext(), musicList);
        mPopList.setAdapter(audioAdapter);
        mPopList.setHasFixedSize(true);//每个item高度一样，Recyclerview 优化
        mPopList.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, ScreenUtils.px2dp(5), getResources().getColor(R.color.purple_line_bg)));
        initDatas();
        // A fully transparent background, so only the inflated layout is seen.
        ColorDrawable dw = new ColorDrawable(0x00);
        popupWindow.setBackgroundDrawable(dw);
        int height = 0;
        if (hasSoftKeys(getActivity().getWindowManager())) {
            height = 150;
        }
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, height);
        // From here on, row taps reach onItemClick with the row position as an index into
        // musicList.
        audioAdapter.setOnItemClickListener(this);
    }

    /**
     * 判定是否含有虚拟键
     */
    private boolean hasSoftKeys(WindowManager windowManager) {
        Display d = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    /**
     * Requests page 1, up to 100 audio items, of the column the playing track belongs to (its
     * parentId), with -1 sort weights on weight and pushTimeLong. The result replaces musicList.
     */
    private void getDouBoRoom() {
        if (playService == null || playService.getPlayingMusic() == null) {
            return;
        }
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis());
            object.put("columnId", playService.getPlayingMusic().getParentId());
            object.put("type", "audio");

            JSONObject sort = new JSONObject();
            sort.put("weight", -1);
            sort.put("pushTimeLong", -1);
            object.put("sort", sort);
            object.put("currentPage", 1);
            object.put("pageNum", 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = object.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, jsonString, OnairApi.douXiuList(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e(TAG, "逗秀节目数据 " + response.get().toString());
                // The same response yields both the content entries and the list of subscribed
                // items, whose ids decide below which paid entries are included.
                contentDetails = JsonUtils.getDouXiuContentList(response.get().toString(), "");
                funIdList = new ArrayList<>();
                ArrayList<FunContent> funList = JsonUtils.getDouXiuPlayList(response.get().toString());
                if(funList!=null&&funList.size()>0){
                    for(FunContent content:funList){
                        funIdList.add(content.getBeSubscribeId());
                    }
                }
                // Cleared in place rather than replaced, so the adapter and any earlier handoff to
                // the service still see this same list object.
                musicList.clear();
                for (int i = 0; i < contentDetails.size(); i++) {
                    ArrayList<Music> mu = contentDetails.get(i).getMusicsList();
                    // Each entry that has at least one audio item becomes a Music playing its
                    // first item's path. The cover and parentId are copied from the playing track,
                    // the duration is 0 and the type is "dianbo".
                    if (mu != null && mu.size() != 0) {
                        Music music = new Music();
                        music.setId(contentDetails.get(i).getId());
                        music.setType(Music.Type.ONLINE);
                        music.setTitle(contentDetails.get(i).getTitle());
                        music.setAlbum(contentDetails.get(i).getThumbnail());
                        music.setAlbumId(123123);
                        music.setDuration(0);
                        music.setCoverPath(playService.getPlayingMusic().getCoverPath());
                        music.setPath(mu.get(0).getPath());
                        music.setParentId(playService.getPlayingMusic().getParentId());
                        music.setNewsType("dianbo");
                        music.setNewsId(contentDetails.get(i).getId());
                        music.setTotalRecor(contentDetails.get(i).getTotalRecord());
                        // Free entries (isCharge "no") are always added. Any other entry is added
                        // only when its id is among the subscribed ids.
                        if("no".equals(contentDetails.get(i).getIsCharge())){
                            musicList.add(music);
                        }else if(funIdList.contains(contentDetails.get(i).getId())){
                            musicList.add(music);
                        }
                    }else{
                        // An entry without audio is skipped, and the scan goes on with the next
                        // entry.
                        continue;
                    }
                }
                // Refreshes the popup when it has already been opened; otherwise showPopwindow
                // builds its adapter from the filled list later.
                if(audioAdapter!=null){
                    audioAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        });
    }

    /**
     * Rebuilds mAnchorlist with 14 AnchorCircle entries. Each takes a random index from 0 to 4,
     * since Math.random()*5 is truncated, so every name stays paired with the description at the
     * same index. add(i, data) appends, because i always equals the current size.
     */
    private void initDatas() {
        mAnchorlist = new ArrayList<>();
        String[] names = {"小黄", "小李", "小张", "老王", "小马"};
        String[] desc = {"小李的生活一团糟，每天忙忙碌碌不停。",
                "FM101.5",
                "FM115",
                "FM117",
                "FM119"};
        for (int i = 0; i < 14; i++) {
            int index = (int) (Math.random() * 5);
            AnchorCircle data = new AnchorCircle();
            data.setName(names[index]);
            data.setChannel(desc[index]);
            data.setThumbnail("http://imgsrc.baidu.com/imgad/pic/item/32fa828ba61ea8d3f7c2dc3d9c0a304e251f5822.jpg");
            data.setType("HOME_TYPE_TYPE2");
            mAnchorlist.add(i, data);
        }

    }

    /**
     * Each track change from the service redraws the whole screen through onChangeImpl.
     */
    @Override
    public void onChange(Music music) {
        onChangeImpl(music);
    }

    @Override
    public void onPlayerStart() {
        // The null check on playIcon skips events that arrive before the views exist. On KitKat
        // and later, resume continues the spin from the angle where it was paused; older versions
        // restart it from 0°.
        if (playIcon != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                animator.resume();
            }else {
                animator.start();
            }
            playIcon.setBackgroundResource(R.drawable.icon_pause);
        }
    }

    @Override
    public void onPlayerPause() {
        if (playIcon != null) {
            // On KitKat and later, pause freezes the cover at its current angle; older versions
            // cancel the spin instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                animator.pause();
            }else {
                animator.cancel();
            }
            playIcon.setBackgroundResource(R.drawable.icon_play);
        }
    }

    @Override
    public void onPublish(int progress) {
        // Runs on each progress tick. The first tick after playback starts while the UI still
        // shows paused switches the UI to playing and resets the maximum. For example, an
        // on-demand track of 180000 ms gets max 180000, and a live track gets Integer.MAX_VALUE.
        // Every tick then sets the progress.
        if (playService.isPlaying() && UIStatus == PAUSE) {
            play();
            if ("live".equals(playService.getPlayingMusic().getNewsType())) {
                seekBar.setMax(Integer.MAX_VALUE);
            } else {
                seekBar.setMax((int) playService.getPlayingMusic().getDuration());
            }
            seekBar.setProgress(progress);
        } else {
            seekBar.setProgress(progress);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        // The product is formed as a long because a live bar's max is Integer.MAX_VALUE, and
        // multiplying that by the percent would overflow an int. For example, max 200000 at 25
        // percent gives 50000.
        if (percent != 0) {
            // percent is the buffered share of the track, scale it to the seek bar range
            seekBar.setSecondaryProgress((int) ((long) seekBar.getMax() * percent / 100));
        } else {
            seekBar.setSecondaryProgress(0);
        }
    }

    @Override
    public void onMusicListUpdate() {

    }

    @Override
    public void onTimer(long remain) {

    }

    private void download() {
        // Without a stored user id the login screen opens instead; otherwise the playing track, if
        // any, is handed to DownloadUtils.
        if (TextUtil.isEmpty(Preferences.getUserId())) {
            EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
        } else {
            Music playingMusic = playService.getPlayingMusic();
            if (playingMusic != null) {
                DownloadUtils.getInstance(getContext()).download(playingMusic);
            }
        }
    }
    @Override
    public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
        // The tapped position goes to the service before it is clamped, and the clamp applies only
        // to the event below. For example, with 5 entries, position 7 posts entry 4. Every
        // non-null entry is then flagged as playing only at that position, and the adapter is not
        // null here because this callback comes from it.
        if (AppCache.getPlayService().isPreparing()) {
            ToastUtils.ShowCenterToast(getContext(), "请稍后...");
            return;
        }
        AppCache.getPlayService().updatePlayMusicList((ArrayList<Music>) musicList, position);
        if(position>=musicList.size()){
            position=musicList.size()-1;
        }
        EventBus.getDefault().post(new PlayMusicEvent(musicList.get(position), "com.evterio.douting.ACTION_MEDIA_PLAY"));
        for (int i = 0; i < musicList.size(); i++) {
            Music music = musicList.get(i);
            if (music != null) {
                if (i == position) {
                    music.setPlaying(true);
                } else {
                    music.setPlaying(false);
                }
            }
        }
        audioAdapter.notifyDataSetChanged();
    }
}
