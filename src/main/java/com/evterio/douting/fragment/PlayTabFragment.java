/*
 * Plays one live room's video and overlays a chat and interaction layer that it keeps current by
 * polling the server. onCreateView finds the views, wires the listeners and builds the player.
 * Each onResume then calls forCommentData, whose reply supplies the stream url and status, starts
 * playback and starts commentHandler's one-second loop. On even seconds that loop calls
 * getLiveInfoAll and getCountData. getLiveInfoAll sends cursor fields that it updates from each
 * reply, and merges goods, the notice, viewer heads, deletions, mutes, rewards and comments into
 * shared lists that the adapters display. The isLive status, "0" to "3", decides which controls
 * are enabled and whether playback runs, stops or gives way to a three-second detail refresh;
 * myHandler moves the progress bar every 200 ms, and the lifecycle callbacks stop both handlers
 * and release the player.
 */
package com.evterio.douting.fragment;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.adapter.GoodsListAdapter;
import com.evterio.douting.adapter.LiveCommentAdapter1;
import com.evterio.douting.adapter.PaiHangListAdapter;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.SendEmotionEvent;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.fourth.LoginFragment;
import com.evterio.douting.fragment.fourth.RechargeCenterFragment;
import com.evterio.douting.fragment.third.ShopFragment;
import com.evterio.douting.model.LiveComment;
import com.evterio.douting.model.LiveDeleteComment;
import com.evterio.douting.model.PaiHangInfo;
import com.evterio.douting.model.PlayerHeadInfo;
import com.evterio.douting.model.ProhibitFans;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.player.MediaPlayer;
import com.evterio.douting.player.VideoPlayerListener;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.utils.AndroidBug5497Workaround;
import com.evterio.douting.utils.AnimationUtil;
import com.evterio.douting.utils.CheckUtil;
import com.evterio.douting.utils.DateUtil;
import com.evterio.douting.utils.FansMoneyUtil;
import com.evterio.douting.utils.GlideCircleTransform;
import com.evterio.douting.utils.ImageTostUtil;
import com.evterio.douting.utils.JsonUtils;
import com.evterio.douting.utils.Preferences;
import com.evterio.douting.utils.RomUtil;
import com.evterio.douting.utils.ScreenUtils;
import com.evterio.douting.utils.ToastUtils;
import com.evterio.douting.utils.UMengShareUtil;
import com.evterio.douting.utils.UserHistoryUtils;
import com.evterio.douting.utils.Utils;
import com.evterio.douting.view.CustomProgress;
import com.evterio.douting.view.InputPopupWindow;
import com.evterio.douting.view.MarqueeTextView;
import com.evterio.douting.view.SharePopWindow;
import com.evterio.douting.view.timeselector.Utils.TextUtil;
import com.evterio.douting.view.tyrantgit.HeartLayout;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class PlayTabFragment extends SupportFragment implements View.OnClickListener {
    /**
     * Argument keys for the Bundle that newInstance builds and onActivityCreated reads back. The
     * value stored under DATA becomes `id`, the room id that every request in this class sends.
     */
    public static String DATA = "VIDEOINFO";
    public static String NAME = "name";
    public static String IMGURL = "imgurl";
    public static String FLAG = "flag";
    private RecyclerView commentlist;
    private HeartLayout mHeartLayout;
    private String TAG = "PlayTabFragment";
    private Random mRandom = new Random();
    /**
     * Backing list of the comment RecyclerView. notifyList hands this same instance to
     * LiveCommentAdapter1, so rows are only appended to it or removed from it in place, and the
     * field is never reassigned.
     */
    public List<LiveComment> mNewInfoList = new ArrayList<>();
    /**
     * Collects deletion entries across polls. upDataList removes an entry once it has removed the
     * matching comment, so an entry whose comment has not arrived yet stays here and is checked
     * again on later polls.
     */
    public List<LiveDeleteComment> mDeleteCommentList = new ArrayList<>();
    /**
     * Filled from "prohibitFansList" in each poll. It is checked and cleared in getLiveInfoAll
     * only when mNewInfoList is non-empty, so before the first comment arrives the entries pile
     * up.
     */
    public List<ProhibitFans> mProhibitFansList = new ArrayList<>();
    /**
     * Staging list for reward messages from one poll. Each entry is copied into mNewInfoList as a
     * chat row and the list is then cleared, so nothing carries over to the next poll.
     */
    public List<LiveComment> mDashangList = new ArrayList<>();
    private int i = 0;
    private boolean checkFlag = false;
    /**
     * headList is cleared at the start of every poll reply and holds only that reply's viewers.
     * oldheadList keeps the previous non-empty set, so the head strip is rebuilt only when the
     * count changes.
     */
    private List<PlayerHeadInfo> oldheadList = new ArrayList<>();
    private List<PlayerHeadInfo> headList = new ArrayList<>();
    private String id;
    private String name;
    private String imgurl;
    private int flag;
    /**
     * Poll cursors sent with every getLiveInfoAll request and replaced from the "size" and
     * "poolId" fields of the matching reply section. A section missing from a reply leaves its
     * cursor unchanged, so the next poll repeats the old one.
     */
    private String delCommentLastPoolId = "1";
    private int delCommentLastSize = 1;
    private int fansLastSize = -1;
    private String lastPoolId = "1";
    private int lastSize = 1;
    private int rewardLastSize = -1;
    private int nowzancount = 0;
    /**
     * Room status as a string. In the code below, "0" disables commenting and shows the tip, "1"
     * restarts a stopped player, "2" releases the player and shows huifutxt, and "3" shows the
     * seek controls and hands the loop to message 2. It is seeded from the `flag` argument and
     * reset to "0" in onStop.
     */
    private String isLive = "0";
    private boolean isStop = false;
    int pv = 0;
    /**
     * The viewer count is shown as lookNum * lookRate + baseNum, and baseNum stays -1 until
     * forCommentData loads it. Example: lookNum 40, lookRate 3 and baseNum 100 give "220" followed
     * by the suffix.
     */
    private int baseNum = -1;
    private int lookRate = 1;
    private boolean mIsVideoSizeKnown = false;
    private boolean mIsVideoReadyToBePlayed = false;
    private boolean isStreamLive = false;
    View rootView;
    String path = "";
    private Button addhongbao;

    private EditText moneytxt;
    private ImageView paihangbang, closepaihang;
    private LinearLayout hongbaolin;

    /**
     * isFisrtGetMoney lets the first red envelope seen animate the icon even though oldMoneyId is
     * still null. hasNoNotice records whether the last notice was empty, so leaving full screen
     * restores the notice bar only when there is text.
     */
    private boolean isFisrtGetMoney = true, hasNoNotice = true;
    /**
     * Set by the scroll listener. notifyList scrolls to the newest row only while this is true, so
     * reading older comments is not interrupted.
     */
    private boolean isBottom = true;
    private CustomProgress dialog;
    private int isGetMoneyEd;
    /**
     * Static, so it is shared by every instance of this fragment and outlives it. An envelope
     * grabbed once still counts as taken when the room is opened again in the same process.
     */
    private static String oldMoneyId;
    /**
     * Id of the first entry in the latest "redEnvelopeList", cut at the first underscore. A poll
     * with an empty list keeps the previous value.
     */
    private String MoneyId;
    private MarqueeTextView livename, gundongview;

    private TextView tips, seecount, showjftxt, huifutxt, dianzancount, mydoubi, gochongzhi;
    private LinearLayout goodlin;
    private ImageView hongbao, more, getmenoyimg, comment, share, exit, goods;
    private RelativeLayout getmoneyrel, paihangrel, dianjirel;
    private TextView getmoneytxt;
    private ListView listview, shangpinlistview;
    private LinearLayout headview, gonggaolin, linlist;
    private LiveCommentAdapter1 liveCommentAdapter;
    /**
     * Reward amount chosen with the lin1 to lin8 buttons. The default 10 matches lin1, which
     * initView highlights at start.
     */
    private int count = 10;
    private GoodsListAdapter goodsAdapter;
    private PaiHangListAdapter listAdapter;
    private String goodurl = "";
    private FrameLayout playcenterlayout;
    private View topView;

    /**
     * Message 0 drives the live poll, message 1 hides the grab-result banner, and message 2
     * refreshes room details and counts every three seconds. Each looping case posts its own next
     * message, so the matching removeMessages call is the only way to stop it.
     */
    Handler commentHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            int what = msg.what;
            switch (what) {
                case 0:
                    requestLiveInfo();
                    // The next tick is queued after the current one runs. Because requestLiveInfo
                    // does work only on even seconds, roughly every other tick reaches the server.
                    if (null != commentHandler)
                        commentHandler.sendEmptyMessageDelayed(0, 1000);
                    break;
                case 1:
                    getmoneyrel.setVisibility(View.GONE);
                    break;
                case 2:
                    forCommentData(id);
                    getCountData();
                    // Message 2 reposts itself without a condition. The pending message is dropped
                    // in forCommentData when a reply brings a non-empty url, and in onDestroyView.
                    commentHandler.sendEmptyMessageDelayed(2, 3000);
                    break;
            }

        }
    };

    /**
     * Puts the values in the arguments Bundle instead of fields, so they are read again in
     * onActivityCreated whenever the fragment's view is created.
     */
    public static PlayTabFragment newInstance(String imgurl, String id, String name, int flag) {
        Bundle args = new Bundle();
        args.putString(DATA, id);
        args.putString(NAME, name);
        args.putInt(FLAG, flag);
        args.putString(IMGURL, imgurl);
        PlayTabFragment fragment = new PlayTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the screen on while the room is open. onDestroyView clears the flag again.
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        rootView = inflater.inflate(R.layout.fragment_tab_player, container, false);
        // Registers for the SendEmotionEvent handled in SendEmotionAction. The matching unregister
        // is in onDestroyView; EventBus rejects a second registration of the same subscriber, so
        // the two calls must stay paired.
        EventBus.getDefault().register(this);
        AndroidBug5497Workaround.assistActivity(getActivity());
        initView(rootView);
        addListener();
        // initView must run first, because the player callbacks and the later status handling use
        // views it looks up, such as mLeftControlLayout and mPlayState.
        initPlayer();
        // The loading dialog stays up until onPrepared or onCompletion, or until a "0" status
        // reply dismisses it.
        dialog = CustomProgress.show(getContext(), "正在加载...", true, null);
        dialog.setCanceledOnTouchOutside(false);
        return rootView;
    }

    private void addListener() {
        // Decides whether new comments should keep the list pinned to its last row, based on where
        // the user leaves the list after scrolling.
        commentlist.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Decides only once the list has settled. Results during a fling would flip
                // isBottom back and forth.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Despite the name, this is the adapter position of the last visible row, not
                    // a count.
                    int itemCount = manager.findLastVisibleItemPosition();
                    if (manager.findViewByPosition(itemCount) == null) {
                        return;
                    }
                    // Auto-scroll only while the last item is fully visible; stop once scrolled back to the top
                    if (itemCount == manager.getItemCount() - 1 && manager.findViewByPosition(itemCount).getBottom() <= commentlist.getHeight()) {
                        isBottom = true;
                    } else if (manager.findFirstVisibleItemPosition() == 0) {
                        isBottom = false;
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * Loads the room's details and applies them. The reply sets the stream url, name, thumbnail,
     * viewer-count factors and status, and then decides whether to play and whether to start the
     * poll loop. The request also sends the stored user and "yes" or "no" for whether a user id is
     * stored.
     */
    private void forCommentData(String videoRoomId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("fansId", Preferences.getUserId());
            jsonObject.put("fansName", Preferences.getNickName());
            jsonObject.put("thumbnailUrl", Preferences.getHeadpic());
            if (!TextUtil.isEmpty(Preferences.getUserId())) {
                jsonObject.put("isFans", "yes");
            } else {
                jsonObject.put("isFans", "no");
            }
            jsonObject.put("videoRoomId", videoRoomId);// 视频ID
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = jsonObject.toString();
        NetworkService service = new NetworkService();
        // With this NoHttp cache mode a failed network request is answered from the cache, so a
        // stale reply can restart playback or the loop.
        service.setRequestForJson(0, param, OnairApi.getVideoDetail(),
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e("播放", "数据返回 " + response.get().toString());
                        try {
                            JSONObject object = new JSONObject(response.get().toString());
                            int codeResult = object.getInt("code");
                            if (codeResult == 0) {
                                JSONObject objectdata = new JSONObject(object.getString("data"));
                                path = objectdata.getString("url");
                                name = objectdata.getString("name");
                                imgurl = objectdata.getString("thumbnailUrl");
                                livename.setText(name);
                                livename.setSelected(true);
                                lookRate = objectdata.getInt("lookRate");
                                baseNum = objectdata.getInt("baseNum");
                                isStreamLive = objectdata.getBoolean("isStream");
                                isLive = objectdata.getInt("isLive") + "";
                                // The full-screen button is offered only for rooms the reply marks
                                // as streams.
                                if (isStreamLive) {
                                    mOpenScreen.setVisibility(View.VISIBLE);
                                } else {
                                    mOpenScreen.setVisibility(View.GONE);
                                }

                                Log.e("播放", "播放地址 " + path);
                                // A non-empty url ends the three-second refresh from message 2.
                                // Playback starts unless the reply's status is "0"; an empty url
                                // leaves the player and the message 2 loop untouched.
                                if (!TextUtil.isEmpty(path)) {
                                    if (null != commentHandler)
                                        commentHandler.removeMessages(2);
                                    if (!isLive.equals("0"))
                                        playVideo(path);
                                }
                                getCountData();
                            }
                            // This branch also runs when the code is not 0, using whatever isLive
                            // held before. Status "3" takes the first branch without the tip: the
                            // envelope turns grey and both the envelope and the comment button are
                            // disabled.
                            if (!isLive.equals("1") && !isLive.equals("2")) {
                                if (isLive.equals("0")) {
                                    tips.setVisibility(View.VISIBLE);
                                    dialog.dismiss();
                                    tips.setText("直播未开始");
                                }
                                hongbao.setImageResource(R.drawable.red_envelope_hui);
                                hongbao.setEnabled(false);
                                comment.setEnabled(false);
                            } else {
                                hongbao.setEnabled(true);
                                comment.setEnabled(true);
                                // Removing before sending keeps a single loop running when
                                // onResume, and so this reply, happens more than once.
                                commentHandler.removeMessages(0);
                                commentHandler.sendEmptyMessage(0);
                                tips.setVisibility(View.GONE);
                            }

                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }

                });
    }

    /**
     * Fetches everything that changed since the last poll and merges it into the lists and views.
     * The cursor fields sent here are updated from the reply, so calls must run one reply at a
     * time for the cursors to advance in order.
     */
    public void getLiveInfoAll() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", (long) (System.currentTimeMillis()));
            jsonObject.put("id", id);
            jsonObject.put("delCommentLastSize", delCommentLastSize);
            jsonObject.put("delCommentLastPoolId", delCommentLastPoolId);
            jsonObject.put("fansLastSize", fansLastSize);
            jsonObject.put("lastPoolId", lastPoolId);
            jsonObject.put("lastSize", lastSize);
            jsonObject.put("rewardLastSize", rewardLastSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = jsonObject.toString();
        NetworkService service = new NetworkService();
        Log.e("TAG", "OnairApi.getPollingLiveData()" + OnairApi.getPollingLiveData());
        service.setRequestForJson(
                0,
                param,
                OnairApi.getPollingLiveData(),
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE,
                new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        android.util.Log.e("轮训", "轮询返回数据 " + response.get().toString());
                        // Cleared before parsing so headList holds only this reply's viewers, even
                        // when the reply has no "fansList".
                        headList.clear();
                        try {
                            // A reply that arrives after the fragment has lost its context is
                            // dropped without touching views or lists.
                            if (getContext() != null) {
                                JSONObject object = new JSONObject(response.get().toString());
                                JSONObject obj = new JSONObject(object.getString("data"));
                                if (obj.has("goodsList")) {
                                    JSONArray array = new JSONArray(obj.getString("goodsList"));
                                    if (array.length() > 0) {
                                        // The list is replaced in place only when the reply has
                                        // goods. The adapter holds this same list and is notified
                                        // here once it exists.
                                        goodsArrayList.clear();
                                        for (int s = 0; s < array.length(); s++) {
                                            JSONObject listobj = array.getJSONObject(s);
                                            PaiHangInfo info = new PaiHangInfo();
                                            String count = listobj.getString("price");
                                            info.setCount(count);
                                            String name = listobj.getString("name");
                                            info.setName(name);
                                            String imgurl = listobj.getString("goodsPicture");
                                            info.setImgurl(imgurl);
                                            String bind = listobj.getString("goodsUrl");
                                            info.setBind(bind);
                                            goodsArrayList.add(info);
                                        }
                                        if (goodsAdapter != null)
                                            goodsAdapter.notifyDataSetChanged();
                                    }
                                }
                                if (obj.has("notice")) {
                                    moveString = obj.getString("notice");
                                    if (!moveString.equals(oldmoveString)) {
                                        // org.json returns the text "null" for a JSON null, so a
                                        // null notice and an empty notice both hide the bar. The
                                        // first notice is always applied because oldmoveString
                                        // starts as null.
                                        if (moveString.equals("null") || moveString.equals("") || moveString == null) {
                                            gonggaolin.setVisibility(View.GONE);
                                            gundongview.setText("暂无公告");
                                            hasNoNotice = true;
                                        } else {
                                            gonggaolin.setVisibility(View.VISIBLE);
                                            gundongview.setText(moveString);
                                            hasNoNotice = false;
                                        }
                                    }
                                    oldmoveString = moveString;
                                }
                                // Status "3" shows the seek controls here; the status block at the
                                // end of this method applies the other effects.
                                if (obj.has("isLive")) {
                                    isLive = obj.getInt("isLive") + "";
                                    if (!TextUtil.isEmpty(isLive)) {
                                        if (isLive.equals("3")) {
                                            mLeftControlLayout.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                                if (obj.has("fansList")) {
                                    JSONArray array = new JSONArray(obj.getString("fansList"));
                                    if (array.length() > 0) {
                                        for (int s = 0; s < array.length(); s++) {
                                            JSONObject listobj = array.getJSONObject(s);
                                            PlayerHeadInfo headInfo = new PlayerHeadInfo();
                                            headInfo.setFansId(listobj.getString("fansId"));
                                            headInfo.setFansName(listobj.getString("fansName"));
                                            headInfo.setThumbnailUrl(listobj.getString("thumbnailUrl"));
                                            headList.add(headInfo);
                                        }

                                        if (headList != null && headList.size() > 0) {
                                            // The strip is rebuilt only when the viewer count
                                            // changes. A reply with the same number of different
                                            // viewers leaves the old avatars.
                                            if (headList.size() != oldheadList.size()) {
                                                headview.removeAllViews();
                                                for (int d = 0; d < headList.size(); d++) {
                                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                            Utils.px2dip(getContext(), 220), Utils.px2dip(getContext(), 220));
                                                    ImageView imageView = new ImageView(getContext());
                                                    imageView.setLayoutParams(params);
                                                    params.gravity = Gravity.CENTER;
                                                    params.leftMargin = 5;
                                                    RequestOptions options = new RequestOptions().transform(new GlideCircleTransform(getContext()))
                                                            .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                                                    Glide.with(getContext()).load(headList.get(d).getThumbnailUrl()).apply(options).into(imageView);
                                                    headview.addView(imageView);
                                                }
                                            }
                                        }
                                        // Runs only when the reply had at least one viewer, so an
                                        // empty "fansList" keeps the previous snapshot for the
                                        // next comparison.
                                        oldheadList.clear();
                                        oldheadList.addAll(headList);
                                    }
                                }
                                if (obj.has("deleteCommentIdsList")) {
                                    JSONObject listobj = new JSONObject(obj.getString("deleteCommentIdsList"));
                                    if (listobj.has("results")) {
                                        JSONArray array = listobj.getJSONArray("results");
                                        if (array.length() > 0) {
                                            for (int w = 0; w < array.length(); w++) {
                                                LiveDeleteComment deleteComment = new LiveDeleteComment();
                                                // Each entry is "id_name" and split at underscores.
                                                // Example: "c42_Ann" gives id "c42" and name "Ann";
                                                // an entry must contain an underscore to have a
                                                // second part.
                                                String deleteStr = array.get(w).toString();
                                                deleteComment.setDeleteId(deleteStr.split("_")[0]);
                                                deleteComment.setDeleteName(deleteStr.split("_")[1]);
                                                mDeleteCommentList.add(deleteComment);
                                                android.util.Log.d("删除数组", deleteStr);
                                            }
                                        }
                                    }
                                    if (listobj.has("size")) {
                                        delCommentLastSize = listobj.getInt("size");
                                    }
                                    if (listobj.has("poolId")) {
                                        delCommentLastPoolId = listobj.getString("poolId");
                                    }
                                }
                                // Only the first envelope in the reply is tracked.
                                if (obj.has("redEnvelopeList")) {
                                    JSONArray array = new JSONArray(obj.getString("redEnvelopeList"));
                                    if (array.length() > 0) {
                                        MoneyId = array.get(0).toString();
                                        if (!TextUtil.isEmpty(MoneyId)) {
                                            MoneyId = MoneyId.split("_")[0];
                                        }
                                    }
                                }
                                // The "size" cursor is read before the results, so it advances
                                // even when the results are empty.
                                if (obj.has("prohibitFansList")) {
                                    JSONObject listobj = new JSONObject(obj.getString("prohibitFansList"));
                                    if (listobj.has("size")) {
                                        fansLastSize = listobj.getInt("size");
                                    }
                                    if (listobj.has("results")) {
                                        JSONArray array = listobj.getJSONArray("results");
                                        if (array.length() > 0) {
                                            for (int r = 0; r < array.length(); r++) {
                                                JSONObject object2 = array.optJSONObject(r);
                                                ProhibitFans prohibitFans = new ProhibitFans();
                                                prohibitFans.setFansId(object2.getString("fansId"));
                                                prohibitFans.setFansName(object2.getString("name"));
                                                prohibitFans.setFansPhone(object2.getString("phone"));
                                                prohibitFans.setFansTime(object2.getString("time"));
                                                mProhibitFansList.add(prohibitFans);
                                            }
                                        }
                                    }
                                }
                                // Size before this poll's rows are added. Every notifyList call
                                // below compares against it to tell whether anything changed.
                                int itemCountOld = 0;
                                if (mNewInfoList != null) {
                                    itemCountOld = mNewInfoList.size();
                                }
                                if (obj.has("commentList")) {
                                    JSONObject object2 = new JSONObject(obj.getString("commentList"));
                                    if (object2.has("results")) {
                                        JSONArray array = object2.getJSONArray("results");
                                        // The seed is compared with each commentId in turn, so
                                        // only a repeat of the entry just before it in this reply
                                        // is skipped. Repeats that come from earlier polls are
                                        // added again.
                                        String commentId = "123";
                                        if (array.length() > 0) {
                                            for (int t = 0; t < array.length(); t++) {
                                                JSONObject object3 = array.getJSONObject(t);
                                                LiveComment newInfo = new LiveComment();
                                                String commentIdnew = object3.getString("commentId");
                                                if (!commentId.equals(commentIdnew)) {
                                                    commentId = commentIdnew;
                                                    newInfo.setCommentId(commentId);
                                                    newInfo.setCommentName(object3.getString("content"));
                                                    newInfo.setCommentNickName(object3.getString("doCommentName"));
                                                    if (object3.has("doCommentIdentity")) {
                                                        newInfo.setDoCommentIdentity(object3.getString("doCommentIdentity"));
                                                    }
                                                    mNewInfoList.add(newInfo);
                                                }
                                            }
                                            int itemCountNew = mNewInfoList.size();
                                            notifyList(itemCountOld, itemCountNew);
                                        }
                                    }

                                    // The comment cursors advance even when "results" is empty or
                                    // missing, so later polls ask only for newer comments.
                                    if (object2.has("size")) {
                                        lastSize = object2.getInt("size");
                                    }
                                    if (object2.has("poolId")) {
                                        lastPoolId = object2.getString("poolId");
                                    }
                                }
                                // A "results" field replaces any staged rewards.
                                if (obj.has("rewardMsgList")) {
                                    JSONObject dashangobj = new JSONObject(obj.getString("rewardMsgList"));
                                    if (dashangobj.has("size")) {
                                        rewardLastSize = dashangobj.getInt("size");
                                    }
                                    if (dashangobj.has("results")) {
                                        mDashangList.clear();
                                        JSONArray dashangobjarray = dashangobj.getJSONArray("results");
                                        if (dashangobjarray.length() > 0) {
                                            for (int b = 0; b < dashangobjarray.length(); b++) {
                                                LiveComment dashang = new LiveComment();
                                                dashang.setCommentName(dashangobjarray.get(b).toString());
                                                mDashangList.add(dashang);
                                            }
                                        }
                                    }
                                }
                                // Rewards become chat rows with a fixed nickname. Their id is the
                                // current time in milliseconds, so rows added in one pass can
                                // share an id.
                                if (mDashangList.size() > 0) {
                                    for (int c = 0; c < mDashangList.size(); c++) {
                                        LiveComment dashangcom = new LiveComment();
                                        dashangcom.setCommentId(System.currentTimeMillis() + "");
                                        dashangcom.setCommentNickName("打赏");
                                        dashangcom.setCommentName(mDashangList.get(c).getCommentName());
                                        mNewInfoList.add(dashangcom);
                                    }
                                    int count = mNewInfoList.size();
                                    notifyList(itemCountOld, count);
                                    mDashangList.clear();
                                }
                                if (mNewInfoList.size() > 0) {
                                    if (mProhibitFansList.size() > 0) {
                                        // Matches the stored user id against the muted fans
                                        // collected so far; mProhibitFansList is cleared after
                                        // the check.
                                        if (isNoTalk(mProhibitFansList)) {
                                            ToastUtils.show(Preferences.getPhone() + "被禁言");
                                            LiveComment dashangcom = new LiveComment();
                                            dashangcom.setCommentId(System.currentTimeMillis() + "");
                                            dashangcom.setCommentNickName("系统消息");
                                            dashangcom.setCommentName(Preferences.getPhone() + "被禁言");
                                            mNewInfoList.add(dashangcom);
                                        }
                                        mProhibitFansList.clear();
                                    }
                                    // Deletions run after this poll's comments are appended, so a
                                    // comment that arrives and is deleted in the same reply is
                                    // removed before it is shown.
                                    if (mDeleteCommentList.size() > 0) {
                                        upDataList(mNewInfoList, mDeleteCommentList);
                                    }
                                    // notifyList can run up to three times per poll with the same
                                    // start size. Each call compares sizes, so the first one that
                                    // sees growth builds or refreshes the adapter and the later
                                    // ones only refresh again.
                                    int count = mNewInfoList.size();
                                    notifyList(itemCountOld, count);
                                }
                                // Example trace: MoneyId "e1" with oldMoneyId null shows the icon
                                // through the first-time branch; after a successful grab sets
                                // oldMoneyId to "e1", the next poll hides it; a later "e2" differs
                                // and shows it again.
                                if (!TextUtil.isEmpty(MoneyId)) {
                                    if (isFisrtGetMoney) {
                                        getmenoyimg.setVisibility(View.VISIBLE);
                                        getmenoyimg.startAnimation(AnimationUtil.leftrightanim());
                                        isFisrtGetMoney = false;
                                    }
                                    if (!MoneyId.equals(oldMoneyId)) {
                                        if (oldMoneyId != null) {
                                            getmenoyimg.setVisibility(View.VISIBLE);
                                            getmenoyimg.startAnimation(AnimationUtil.leftrightanim());
                                        }
                                    } else {
                                        getmenoyimg.setVisibility(View.GONE);
                                    }
                                }

                                // Applies the status that this reply may have changed. When "1"
                                // follows a "2" that set isStop, the player is rebuilt with the
                                // current path.
                                if (!TextUtil.isEmpty(isLive) && isLive.equals("0")) {
                                    huifutxt.setVisibility(View.GONE);
                                } else if (!TextUtil.isEmpty(isLive) && isLive.equals("1")) {
                                    huifutxt.setVisibility(View.GONE);
                                    if (isStop) {
                                        playcenterlayout.setVisibility(View.VISIBLE);
                                        Log.d("2222播放", "path=" + path);
                                        if (!isLive.equals("0"))
                                            playVideo(path);
                                        isStop = false;
                                    }
                                } else if (!TextUtil.isEmpty(isLive) && isLive.equals("2")) {
                                    // isStop lets a later "1" know that the player was released
                                    // here and must be recreated.
                                    isStop = true;
                                    releaseMediaPlayer();
                                    playcenterlayout.setVisibility(View.GONE);
                                    huifutxt.setVisibility(View.VISIBLE);
                                } else if (!TextUtil.isEmpty(isLive) && isLive.equals("3")) {
                                    huifutxt.setVisibility(View.GONE);
                                    ToastUtils.show("直播已结束");
                                    releaseMediaPlayer();
                                    // Ending the one-second poll and starting message 2 turns the
                                    // room into a three-second detail refresh. That loop continues
                                    // until a detail reply brings a non-empty url.
                                    commentHandler.removeMessages(0);
                                    commentHandler.sendEmptyMessage(2);
                                }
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
     * The two arguments are the list sizes before and after an update, and equal sizes mean
     * nothing changes. The first change creates the adapter on mNewInfoList, the layout manager
     * and a 2 dp gap above and below each row; later changes refresh the whole list.
     */
    private void notifyList(int positionStart, int itemCount) {
        if (positionStart != itemCount) {
            if (liveCommentAdapter == null) {
                liveCommentAdapter = new LiveCommentAdapter1(getContext(), mNewInfoList);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                commentlist.setLayoutManager(linearLayoutManager);
                commentlist.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        outRect.bottom = ScreenUtils.dp2px(2);
                        outRect.top = ScreenUtils.dp2px(2);
                    }
                });
                commentlist.setAdapter(liveCommentAdapter);
            } else {
                // Scrolls to the last row only while isBottom is set, so a user reading older
                // comments keeps their place.
                liveCommentAdapter.notifyDataSetChanged();
                if (isBottom) {
                    commentlist.scrollToPosition(liveCommentAdapter.getItemCount() - 1);
                }
            }
        }
    }

    /**
     * For each deletion entry, removes the first comment whose id equals the entry's id and drops
     * that entry. Entries with no match stay in the list for later polls.
     */
    public void upDataList(List<LiveComment> dataList, List<LiveDeleteComment> deleteCommentsList) {
        for (int z = 0; z < deleteCommentsList.size(); z++) {
            for (int n = 0; n < dataList.size(); n++) {
                if (deleteCommentsList.get(z).getDeleteId().equals(dataList.get(n).getCommentId())) {
                    dataList.remove(n);
                    deleteCommentsList.remove(z);
                    break;
                }
            }
        }
    }

    /**
     * Returns true when any entry's fansId equals the stored user id. An empty list returns false.
     */
    public boolean isNoTalk(List<ProhibitFans> dataList) {
        boolean isflag = false;
        for (int z = 0; z < dataList.size(); z++) {
            if (dataList.get(z).getFansId().equals(Preferences.getUserId())) {
                isflag = true;
                break;
            }
        }
        return isflag;
    }

    /**
     * Reads the arguments here rather than in onCreateView. The views from initView already exist
     * at this point, so livename can be filled.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "onActivityCreated");
        id = getArguments().getString(DATA);
        name = getArguments().getString(NAME);
        imgurl = getArguments().getString(IMGURL);
        flag = getArguments().getInt(FLAG);
        // Seeds isLive from the caller's flag, so the status checks work before the first detail
        // reply.
        isLive = flag + "";
        livename.setText(name);
        livename.setSelected(true);
        if (!TextUtil.isEmpty(Preferences.getUserId())) {
            UserHistoryUtils.addLookHistory(id, "videoRoom");
        }
        getCountData();
        // For flag 0 or 3 the envelope turns grey and commenting is disabled, but the envelope
        // stays clickable until a detail reply disables it.
        if (flag == 0 || flag == 3) {
            hongbao.setImageResource(R.drawable.red_envelope_hui);
            comment.setEnabled(false);
        }
    }

    @ColorInt
    private int randomColor() {
        // nextInt(255) yields 0 to 254, so each channel stays below full intensity.
        return Color.rgb(mRandom.nextInt(255), mRandom.nextInt(255), mRandom.nextInt(255));
    }

    private int mVideoWidth;
    private int mVideoHeight;
    private MediaPlayer mediaPlayer;
    private SeekBar mProgress;
    private TextView mCurrentTime;
    private TextView mTotalTime;
    private ImageView mPlayState;
    private LinearLayout mBottomLayout;
    private LinearLayout mLeftControlLayout;
    private ImageView mOpenScreen;
    private ImageView mCloseScreen;
    private ImageView mCloseScreen2;
    private RelativeLayout rootLayout;

    /**
     * Builds a new MediaPlayer on playcenterlayout and attaches the callbacks below. playVideo
     * calls it again when releaseMediaPlayer has set the field to null.
     */
    private void initPlayer() {
        playcenterlayout = rootView.findViewById(R.id.playcenterlayout);
        // Uses the activity and playcenterlayout found just above, so rootView must already be
        // inflated.
        mediaPlayer = new MediaPlayer(getActivity(), playcenterlayout);
        mediaPlayer.setListener(new VideoPlayerListener() {
            @Override
            public void onBufferingUpdate(IMediaPlayer mp, int percent) {

            }

            @Override
            public void onCompletion(IMediaPlayer mp) {
                dialog.dismiss();
            }

            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                return false;
            }

            @Override
            public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                return false;
            }

            @Override
            public void onPrepared(IMediaPlayer mp) {
                dialog.dismiss();
                // Example: a 1280x720 video gives a rate of about 1.778, and on a 1080 px wide
                // screen the surface becomes 1080 by 607. changeSurfaceViewSize reuses this rate
                // when it leaves full screen.
                videoRate = mp.getVideoWidth() / (float) mp.getVideoHeight();
                android.util.Log.d(TAG, "onPrepared called" + videoRate);
                ViewGroup.LayoutParams params = mediaPlayer.getSurfaceView().getLayoutParams();
                params.width = ScreenUtils.getScreenWidth();
                params.height = (int) (ScreenUtils.getScreenWidth() / videoRate);
                mediaPlayer.getSurfaceView().setLayoutParams(params);
                mIsVideoReadyToBePlayed = true;
                mIsVideoSizeKnown = true;
                // Only replays, with status "3", get the duration, seek bar range and 200 ms
                // progress ticker. For live statuses the bar stays unused.
                if (!TextUtil.isEmpty(isLive))
                    if (isLive.equals("3")) {
                        mLeftControlLayout.setVisibility(View.VISIBLE);
                        mTotalTime.setText(DateUtil.formatDuration(mp.getDuration()));
                        mProgress.setMax((int) mp.getDuration());
                        myHandler.sendEmptyMessage(0);
                        startPlay();
                    }
                mediaPlayer.start();
                // currentPosition comes from onSupportInvisible and is zeroed in onStop, so only a
                // return to a hidden page resumes at the saved point.
                if (currentPosition > 0) {
                    mediaPlayer.seekTo(currentPosition);
                }
            }

            @Override
            public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                // Keep seeking until the player has reached the dragged target position
                if ((dragRight && mediaPlayer.getCurrentPosition() < targetPosition) || (!dragRight && mediaPlayer.getCurrentPosition() > targetPosition)) {
                    if (!dialog.isShowing())
                        dialog.show();
                    mediaPlayer.seekTo(targetPosition);
                } else {
                    dialog.dismiss();
                    if (!iMediaPlayer.isPlaying()) {
                        iMediaPlayer.start();
                    }
                    // Restarts the progress ticker that onStartTrackingTouch stopped. The 200 ms
                    // delay lets the position settle first.
                    myHandler.sendEmptyMessageDelayed(0, 200);
                }
            }

            @Override
            public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
                Log.v(TAG, "onVideoSizeChanged called");
                // Zero sizes are ignored, so the flags below stay as they were.
                if (width == 0 || height == 0) {
                    android.util.Log.e(TAG, "invalid video width(" + width + ") or height(" + height + ")");
                    return;
                }
                mIsVideoSizeKnown = true;
                mVideoWidth = width;
                mVideoHeight = height;
                // Starts playback only when onPrepared has already run and the size is known, and
                // only if the player is not already playing.
                if (!mediaPlayer.isPlaying() && mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
                    mediaPlayer.start();
                }
            }
        });
    }

    /**
     * Only looks up views and attaches listeners. Data arrives later from the network callbacks,
     * which assume that every field set here is non-null.
     */
    public void initView(View rootView) {
        toplin = rootView.findViewById(R.id.toplin);
        mBottomLayout = rootView.findViewById(R.id.bottonlin);
        rootLayout = rootView.findViewById(R.id.root);
        mOpenScreen = rootView.findViewById(R.id.open_full);
        mCloseScreen = rootView.findViewById(R.id.close_full);
        mCloseScreen2 = rootView.findViewById(R.id.close_full2);
        gonggaolin = rootView.findViewById(R.id.gonggaolin);
        paihangrel = rootView.findViewById(R.id.paihangrel);
        lin1 = rootView.findViewById(R.id.lin1);
        lin2 = rootView.findViewById(R.id.lin2);
        lin3 = rootView.findViewById(R.id.lin3);
        lin4 = rootView.findViewById(R.id.lin4);
        lin5 = rootView.findViewById(R.id.lin5);
        lin6 = rootView.findViewById(R.id.lin6);
        lin7 = rootView.findViewById(R.id.lin7);
        lin8 = rootView.findViewById(R.id.lin8);
        // lin1 starts highlighted to match the default amount of 10.
        lin1.setBackgroundResource(R.drawable.moneyback);
        lin1.setOnClickListener(this);
        lin2.setOnClickListener(this);
        lin3.setOnClickListener(this);
        lin4.setOnClickListener(this);
        lin5.setOnClickListener(this);
        lin6.setOnClickListener(this);
        lin7.setOnClickListener(this);
        lin8.setOnClickListener(this);
        mOpenScreen.setOnClickListener(this);
        mCloseScreen.setOnClickListener(this);
        mCloseScreen2.setOnClickListener(this);
        headview = rootView.findViewById(R.id.headview);
        showjftxt = rootView.findViewById(R.id.showjftxt);
        tips = rootView.findViewById(R.id.tips);
        gundongview = rootView.findViewById(R.id.gundongview);
        dianzancount = rootView.findViewById(R.id.dianzancount);
        addhongbao = rootView.findViewById(R.id.addhongbao);
        addhongbao.setOnClickListener(this);
        moneytxt = rootView.findViewById(R.id.moneytxt);
        getmenoyimg = rootView.findViewById(R.id.getmenoyimg);
        getmenoyimg.setOnClickListener(this);
        livename = rootView.findViewById(R.id.livename);
        seecount = rootView.findViewById(R.id.seecount);
        hongbaolin = rootView.findViewById(R.id.hongbaolin);
        listview = rootView.findViewById(R.id.listview);
        mHeartLayout = rootView.findViewById(R.id.heart_layout);
        dianjirel = rootView.findViewById(R.id.dianjirel);
        dianjirel.setOnClickListener(this);
        comment = rootView.findViewById(R.id.comment);
        comment.setOnClickListener(this);
        mydoubi = rootView.findViewById(R.id.mydoubi);
        mydoubi.setText("我的逗豆");
        gochongzhi = rootView.findViewById(R.id.gochongzhi);
        gochongzhi.setVisibility(View.VISIBLE);
        gochongzhi.setOnClickListener(this);
        commentlist = rootView.findViewById(R.id.commentlist);
        hongbao = rootView.findViewById(R.id.hongbao);
        share = rootView.findViewById(R.id.share);
        exit = rootView.findViewById(R.id.exit);
        topView = rootView.findViewById(R.id.topbackground);
        topView.setOnClickListener(this);
        hongbao.setOnClickListener(this);
        share.setOnClickListener(this);
        exit.setOnClickListener(this);
        getmoneyrel = rootView.findViewById(R.id.getmoneyrel);
        getmoneytxt = rootView.findViewById(R.id.getmoneytxt);
        linlist = rootView.findViewById(R.id.linlist);
        mCurrentTime = rootView.findViewById(R.id.currenttime);
        mTotalTime = rootView.findViewById(R.id.totaltime);
        mProgress = rootView.findViewById(R.id.media_progress);
        mLeftControlLayout = rootView.findViewById(R.id.leftControl);
        mPlayState = rootView.findViewById(R.id.play_control);
        linlist.setOnClickListener(this);
        mPlayState.setOnClickListener(this);
        huifutxt = rootView.findViewById(R.id.huifutxt);
        paihangbang = rootView.findViewById(R.id.paihangbang);
        paihangbang.setOnClickListener(this);
        closepaihang = rootView.findViewById(R.id.closepaihang);
        closepaihang.setOnClickListener(this);
        shangpinlistview = rootView.findViewById(R.id.shangpinlistview);
        // Opening a goods item first refreshes the balance, with flag 1. The balance callback then
        // opens the shop page with goodurl.
        shangpinlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes goodsArrayList directly, because the adapter shows that
                // same list.
                goodurl = goodsArrayList.get(position).getBind();
                queryFansMoneyById(1);
            }
        });
        goods = rootView.findViewById(R.id.goods);
        goods.setOnClickListener(this);
        goodlin = rootView.findViewById(R.id.goodlin);
        otherView = rootView.findViewById(R.id.otherView);
        otherView.setOnClickListener(this);
        mProgress.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    /**
     * Example: at 5000 ms the second is 5, which is odd, so nothing is sent; at 6400 ms it is 6,
     * so both the poll and the count query go out.
     */
    private void requestLiveInfo() {
        // Poll only on even seconds
        long timestart = System.currentTimeMillis() / 1000;
        long timeend = timestart % 2;
        if (timeend == 0) {
            getLiveInfoAll();
            getCountData();
        }
    }

    /**
     * Stops messages 0 and 2, clears the keep-screen-on flag, unregisters from EventBus and
     * releases the player. releaseMediaPlayer also removes the progress ticker, and doCleanUp
     * resets the size flags for the next view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != commentHandler) {
            commentHandler.removeMessages(0);
            commentHandler.removeMessages(2);
        }
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        EventBus.getDefault().unregister(this);
        releaseMediaPlayer();
        doCleanUp();
    }

    /**
     * Fetches the room details on every resume. Their reply is what restarts playback and the poll
     * loop after onStop released the player and stopped the loop.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
        forCommentData(id);
        // The cast requires the host activity to be MainActivity. Any other host fails here with a
        // ClassCastException.
        if (((MainActivity) getActivity()).dragLayout != null)
            ((MainActivity) getActivity()).dragLayout.setVisibility(View.GONE);

        if (isPageStop && mediaPlayer != null) {
            isPageStop = false;
            if (mediaPlayer != null) {
                mediaPlayer.start();
            }
        }
        super.onResume();
    }

    /**
     * Stops the live loop and releases the player while the page is hidden. Resetting isLive to
     * "0" treats the room as not started until the next detail reply.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (null != commentHandler)
            commentHandler.removeMessages(0);
        releaseMediaPlayer();
        isPageStop = true;
        currentPosition = 0;
        isLive = "0";
    }

    /**
     * Fragmentation's visibility callback: resumes playback and sets the pause icon.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        startPlay();
    }

    @Override
    public void onSupportInvisible() {
        super.onSupportInvisible();
        // targetPosition follows every progress change, including the ticker's updates, so it
        // holds the latest played position. onPrepared later seeks there.
        currentPosition = targetPosition;
        stopPlay();
    }

    boolean isPageStop = false;

    /**
     * Handles the send button of the comment popup; other clicks are ignored. Logged-out users are
     * sent to the login page, and empty text only shows a toast.
     */
    View.OnClickListener popWindowOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.send) {
                if (TextUtil.isEmpty(Preferences.getUserId())) {
                    inputPopupWindow.dismiss();
                    ToastUtils.show("请先登录");
                    EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
                } else {
                    String content = inputPopupWindow.editText.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        ToastUtils.show("请发表您的言论");
                    } else {
                        inputPopupWindow.dismiss();
                        addComment(content);
                    }
                }

            }
        }
    };
    private InputPopupWindow inputPopupWindow;

    /**
     * The room id goes into sid, pid and beCommentedId, with the room name as the commented name.
     * A successful post changes nothing locally; the comment appears when a later poll returns it.
     */
    public void addComment(String content) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", (long) (System.currentTimeMillis()));
            jsonObject.put("userType", "fans");
            jsonObject.put("sid", id);
            jsonObject.put("stype", "liveRoom");
            jsonObject.put("pid", id);
            jsonObject.put("ptype", "liveRoom");
            jsonObject.put("beCommentedId", id);
            jsonObject.put("beCommentedName", name);
            jsonObject.put("content", content);
            jsonObject.put("doCommentId", Preferences.getUserId());
            jsonObject.put("doCommentName", Preferences.getNickName());
            jsonObject.put("doCommentPortrait", Preferences.getHeadpic());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = jsonObject.toString();
        NetworkService service = new NetworkService();
        service.setRequestForJson(0, param, OnairApi.addCommentUrl(),
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {

                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e(TAG, "评论返回数据 " + response.get().toString());

                        try {
                            JSONObject object = new JSONObject(response.get().toString());
                            int code = object.getInt("code");
                            // A code of 0 needs no local action, and any other code shows a
                            // failure toast.
                            if (code == 0) {
                            } else {
                                ToastUtils.show("评论失败");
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
     * Requests the top 10 reward rankings for the room and shows them in the ranking panel.
     */
    public void rewardRankings() {//打赏排行榜
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", (long) (System.currentTimeMillis()));
            jsonObject.put("id", id);
            jsonObject.put("limit", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = jsonObject.toString();
        NetworkService service = new NetworkService();
        service.setRequestForJson(0, param, OnairApi.rewardRankings(),
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {

                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        android.util.Log.e(TAG, "排行榜返回数据 " + response.get().toString());
                        // Cleared before parsing, so a non-zero code or an empty reply leaves the
                        // list empty. A new adapter is built only when entries arrive.
                        paiHangInfosList.clear();
                        try {
                            JSONObject objectdata = new JSONObject(response.get().toString());
                            int code = objectdata.getInt("code");
                            if (code == 0) {
                                JSONArray array = new JSONArray(objectdata.getString("data"));
                                for (int u = 0; u < array.length(); u++) {
                                    JSONObject object = array.getJSONObject(u);
                                    PaiHangInfo apaiHangInfo = new PaiHangInfo();
                                    apaiHangInfo.setName(object.getString("name"));
                                    apaiHangInfo.setCount(object.getString("money"));
                                    paiHangInfosList.add(apaiHangInfo);
                                }
                            }
                            if (paiHangInfosList.size() > 0) {
                                listAdapter = new PaiHangListAdapter(getActivity(), paiHangInfosList);
                                listview.setAdapter(listAdapter);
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
     * goodsArrayList is filled by getLiveInfoAll and shared with GoodsListAdapter.
     * paiHangInfosList is filled by rewardRankings and shared with PaiHangListAdapter.
     */
    private ArrayList<PaiHangInfo> goodsArrayList = new ArrayList<>();
    private ArrayList<PaiHangInfo> paiHangInfosList = new ArrayList<>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_full:
            case R.id.close_full2:
                // Each toggle acts only when the requested orientation is the opposite one, so a
                // repeated tap cannot run changeSurfaceViewSize twice in the same direction.
                if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    changeSurfaceViewSize(false);
                }
                break;
            case R.id.open_full:
                if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    changeSurfaceViewSize(true);
                }
                break;
            case R.id.comment://评论
                // A new popup is created on each tap. SendEmotionAction dismisses whichever popup
                // this field last held.
                inputPopupWindow = new InputPopupWindow(this, popWindowOnClickListener);
                inputPopupWindow.showAtLocation(rootView.findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.dianjirel:
            case R.id.linlist:
                // The heart animation plays even for logged-out users. The same tap closes the
                // reward panel and the goods list.
                mHeartLayout.addHeart(randomColor());
                if (hongbaolin.isShown()) {
                    hongbaolin.setVisibility(View.GONE);
                    hongbaolin.setAnimation(AnimationUtil.moveToViewBottom());
                }

                // Without a stored user id, the tap opens the login page instead of sending a
                // like.
                if (TextUtil.isEmpty(Preferences.getUserId())) {
                    EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
                } else {
                    addLikeTask();
                }
                goodlin.setVisibility(View.GONE);
                break;
            case R.id.hongbao:
                // Refreshes the balance, with flag 0, before the reward panel opens, because
                // zendMoney checks the amount against the balance text.
                if (!TextUtils.isEmpty(Preferences.getUserId())) {
                    queryFansMoneyById(0);
                    hongbaolin.setVisibility(View.VISIBLE);
                    hongbaolin.setAnimation(AnimationUtil.moveToViewLocation());
                } else {
                    EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
                }
                break;
            case R.id.share:
                SharePopWindow sharePopWindow = new SharePopWindow();
                sharePopWindow.show(getActivity(), v, sharelistener);
                break;
            case R.id.exit:
                // Stops the poll and releases the player before pop, so neither outlives the page.
                if (null != commentHandler)
                    commentHandler.removeMessages(0);
                releaseMediaPlayer();
                pop();
                break;
            case R.id.addhongbao:
                // Hides the keyboard that may be open from moneytxt before the reward is sent.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
                zendMoney(count + "");
                break;
            case R.id.lin1:
                // The eight buttons set 10, 20, 30, 40, 50, 100, 200 and 500, and each case
                // highlights its own button and whitens the other seven.
                count = 10;
                setBackHui(lin1);
                setBackWhile(lin2);
                setBackWhile(lin3);
                setBackWhile(lin4);
                setBackWhile(lin5);
                setBackWhile(lin6);
                setBackWhile(lin7);
                setBackWhile(lin8);
                break;
            case R.id.lin2:
                setBackWhile(lin1);
                setBackHui(lin2);
                setBackWhile(lin3);
                setBackWhile(lin4);
                setBackWhile(lin5);
                setBackWhile(lin6);
                setBackWhile(lin7);
                setBackWhile(lin8);
                count = 20;
                break;
            case R.id.lin3:
                setBackWhile(lin1);
                setBackWhile(lin2);
                setBackHui(lin3);
                setBackWhile(lin4);
                setBackWhile(lin5);
                setBackWhile(lin6);
                setBackWhile(lin7);
                setBackWhile(lin8);
                count = 30;
                break;
            case R.id.lin4:
                setBackWhile(lin1);
                setBackWhile(lin2);
                setBackWhile(lin3);
                setBackHui(lin4);
                setBackWhile(lin5);
                setBackWhile(lin6);
                setBackWhile(lin7);
                setBackWhile(lin8);
                count = 40;
                break;
            case R.id.lin5:
                setBackWhile(lin1);
                setBackWhile(lin2);
                setBackWhile(lin3);
                setBackWhile(lin4);
                setBackHui(lin5);
                setBackWhile(lin6);
                setBackWhile(lin7);
                setBackWhile(lin8);
                count = 50;
                break;
            case R.id.lin6:
                setBackWhile(lin1);
                setBackWhile(lin2);
                setBackWhile(lin3);
                setBackWhile(lin4);
                setBackWhile(lin5);
                setBackHui(lin6);
                setBackWhile(lin7);
                setBackWhile(lin8);
                count = 100;
                break;
            case R.id.lin7:
                setBackWhile(lin1);
                setBackWhile(lin2);
                setBackWhile(lin3);
                setBackWhile(lin4);
                setBackWhile(lin5);
                setBackWhile(lin6);
                setBackHui(lin7);
                setBackWhile(lin8);
                count = 200;
                break;
            case R.id.lin8:
                setBackWhile(lin1);
                setBackWhile(lin2);
                setBackWhile(lin3);
                setBackWhile(lin4);
                setBackWhile(lin5);
                setBackWhile(lin6);
                setBackWhile(lin7);
                setBackHui(lin8);
                count = 500;
                break;
            case R.id.getmenoyimg:
                getMoney();
                break;
            case R.id.paihangbang:
                // The rankings are requested again each time the panel opens.
                if (!paihangrel.isShown()) {
                    paihangrel.setVisibility(View.VISIBLE);
                    rewardRankings();
                } else {
                    paihangrel.setVisibility(View.GONE);
                }
                break;
            case R.id.closepaihang:
                paihangrel.setVisibility(View.GONE);
                break;
            case R.id.goods:
                // The adapter is created on the first open and later only refreshed. It shares
                // goodsArrayList, so poll updates also reach it through getLiveInfoAll.
                if (goodsArrayList.size() > 0) {
                    if (!goodlin.isShown()) {
                        goodlin.setVisibility(View.VISIBLE);
                        otherView.setVisibility(View.VISIBLE);
                        if (goodsAdapter == null) {
                            goodsAdapter = new GoodsListAdapter(getActivity(), goodsArrayList);
                            shangpinlistview.setAdapter(goodsAdapter);
                        } else {
                            goodsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        goodlin.setVisibility(View.GONE);
                        otherView.setVisibility(View.GONE);
                    }
                } else {
                    ToastUtils.show("暂无数据");
                }
                break;
            case R.id.otherView:
                goodlin.setVisibility(View.GONE);
                otherView.setVisibility(View.GONE);
                break;
            case R.id.gochongzhi:
                EventBus.getDefault().post(new StartBrotherEvent(RechargeCenterFragment.newInstance()));
                break;
            case R.id.topbackground:
                hongbaolin.setVisibility(View.GONE);
                hongbaolin.setAnimation(AnimationUtil.moveToViewBottom());
                break;
            case R.id.play_control:
                // Before the first player exists, or after release, the tap does nothing.
                if (null == mediaPlayer) return;
                if (mediaPlayer.isPlaying()) {
                    stopPlay();
                } else {
                    startPlay();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Marks the selected amount button with the highlighted background; setBackWhile gives the
     * others a white one.
     */
    public void setBackHui(LinearLayout linearLayout) {
        linearLayout.setBackgroundResource(R.drawable.moneyback);
    }

    public void setBackWhile(LinearLayout linearLayout) {
        linearLayout.setBackgroundResource(R.color.white);
    }

    /**
     * moveString holds the latest notice text and oldmoveString the previous one. getLiveInfoAll
     * touches the notice views only when the two differ.
     */
    public String moveString, oldmoveString;
    /**
     * Stays 1.0 until onPrepared computes it from the video. Leaving full screen before then gives
     * a square player.
     */
    private float videoRate = 1.0f;
    private LinearLayout toplin;
    private View otherView;

    /**
     * Tries to grab the envelope named by MoneyId. On success the icon is hidden and the amount is
     * shown in a banner that message 1 hides after 1500 ms.
     */
    public void getMoney() {//抢红包
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", (long) (System.currentTimeMillis()));
            jsonObject.put("redEnvelopeId", MoneyId);
            jsonObject.put("pid", id);
            jsonObject.put("os", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = jsonObject.toString();
        NetworkService service = new NetworkService();
        service.setRequestForJson(0, param, OnairApi.grabRedEnvelope(),
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {

                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.d("抢红包", "抢红包返回数据 " + response.get().toString());
                        try {
                            JSONObject objectdata = new JSONObject(response.get().toString());
                            int code = objectdata.getInt("code");
                            // data is parsed before the code is checked, so a reply without a data
                            // object ends in the catch and neither branch runs.
                            JSONObject object = new JSONObject(objectdata.getString("data"));
                            if (code == 0) {
                                isGetMoneyEd = object.getInt("money");
                                // Remembering the id lets getLiveInfoAll hide the icon while the
                                // same envelope is still listed.
                                oldMoneyId = MoneyId;
                                getmenoyimg.setVisibility(View.GONE);
                                // Scales the banner vertically from 1 to 2 and back to 1 over 500
                                // ms.
                                final ObjectAnimator animator = ObjectAnimator.ofFloat(getmoneyrel, "scaleY", 1, 2, 1);
                                animator.setDuration(500);
                                getmoneyrel.setVisibility(View.VISIBLE);
                                getmoneytxt.setText(isGetMoneyEd + "");
                                animator.start();
                                commentHandler.sendEmptyMessageDelayed(1, 1500);
                            } else {
                                getmenoyimg.setVisibility(View.GONE);
                                ToastUtils.show("没抢到！！！");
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
     * Sends a reward of moneyStr to the room, after a check against the displayed balance. On
     * success it closes the panel and shows the points earned.
     */
    public void zendMoney(String moneyStr) {//打赏
        int myMoney = 0;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", (long) (System.currentTimeMillis()));
            jsonObject.put("doRewardId", Preferences.getUserId());
            jsonObject.put("doRewardName", Preferences.getNickName()); // 打赏者昵称
            jsonObject.put("beRewardName", name); // 视频名称或直播间名称
            jsonObject.put("beRewardId", id); // 视频或者直播间主键
            jsonObject.put("phone", Preferences.getPhone());
            // 金额
            if (!TextUtil.isEmpty(moneyStr))
                myMoney = Integer.parseInt(moneyStr);
            jsonObject.put("money", myMoney);
            jsonObject.put("beRewardType", "videoRoom");
            jsonObject.put("doRewardType", "fans"); // 打赏人类型fans
            jsonObject.put("os", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The check uses the balance text shown in the panel. Example: with a balance of "80" a
        // reward of 50 is sent; with "50" the same reward is refused, because an amount equal to
        // the balance also fails. An empty or "0" amount is refused as well.
        if (myMoney == 0 || myMoney >= Integer.parseInt(showjftxt.getText().toString())) {
            ToastUtils.show("打赏逗豆与您的逗豆不符，请先充值");
            return;
        }
        String param = jsonObject.toString();
        NetworkService service = new NetworkService();
        // Unlike the other requests here, this one is never answered from the cache.
        service.setRequestForJson(0, param, OnairApi.updateMoneyByReward(),
                CacheMode.ONLY_REQUEST_NETWORK, new HttpListener<String>() {

                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e("打赏", "打赏返回数据 " + response.get().toString());
                        JSONObject object;
                        try {
                            object = new JSONObject(response.get().toString());
                            int codeResult = object.getInt("code");
                            // The "integral" value in data is the number of points shown in the
                            // toast.
                            if (codeResult == 0) {
                                hongbaolin.setVisibility(View.GONE);
                                hongbaolin.setAnimation(AnimationUtil.moveToViewBottom());
                                JSONObject obj = object.getJSONObject("data");
                                int value = obj.getInt("integral");
                                ImageTostUtil.ToastShow(getActivity(), R.drawable.integration_img, "获得" + value + "积分", 1);
                            } else {
                                ToastUtils.show("不知道什么原因，您的打赏失败了！！！");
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
     * The parameter hides the field of the same name. A value of 1 opens the shop page with
     * goodurl once the balance arrives, and any other value only updates the balance text.
     */
    public void queryFansMoneyById(int flag) {
        FansMoneyUtil.MoneyInterface in = new FansMoneyUtil.MoneyInterface() {
            @Override
            public void getMoneySuccess(String money) {
                showjftxt.setText(money);
                // The shop opens only after a successful balance query.
                if (flag == 1) {
                    ShopFragment f = new ShopFragment();
                    Bundle b = new Bundle();
                    b.putString("url", goodurl);
                    f.setArguments(b);
                    EventBus.getDefault().post(new StartBrotherEvent(f));
                }
            }
        };
        FansMoneyUtil.queryFansMoney(in);
    }

    /**
     * Reports a share to the server. The listener is null, so the reply is not handled.
     */
    public void fansShareTask() {
        String uriStr = OnairApi.fansShareTask();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = jsonObject.toString();
        NetworkService service = new NetworkService();
        service.setRequestForJson(0, param, uriStr, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE,
                null);
    }

    private void addLikeTask() {//点赞（视频格式为"videoRoom"）
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            // The timestamp is sent as a string here, while the other requests send it as a
            // number.
            jsonObject.put("timeStamp", System.currentTimeMillis() + "");
            jsonObject.put("beLikeId", id);
            jsonObject.put("beLikeName", name);
            jsonObject.put("beLikeType", "videoRoom");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = jsonObject.toString();
        NetworkService service = new NetworkService();
        service.setRequestForJson(0, param, OnairApi.likeAdd(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e("点赞", "点赞数据 " + response.get().toString());
                // The like count on screen is not changed here. The next getCountData reply shows
                // the new total.
                JsonUtils.addLike(response.get().toString());
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

        });
    }

    /**
     * Fetches the like and viewer counts for the room and writes them to dianzancount and
     * seecount. It runs from onActivityCreated, forCommentData, each even-second poll tick and
     * message 2.
     */
    private void getCountData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("beCountId", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = jsonObject.toString();
        NetworkService service = new NetworkService();
        service.setRequestForJson(0, param, OnairApi.qureyNumCount(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e("查询点赞数", "返回 " + response.get().toString());
                try {
                    JSONObject objectall = new JSONObject(response.get().toString());
                    String dataStr = objectall.getString("data");
                    // An empty data field means no counts yet, so the like count shows "0" and the
                    // viewer count keeps its old text.
                    if (TextUtil.isEmpty(dataStr)) {
                        dianzancount.setText("0");
                    } else {
                        JSONObject object = new JSONObject(dataStr);
                        if (object.has("likeNum")) {
                            nowzancount = Integer.parseInt(object.getString("likeNum"));
                            dianzancount.setText(object.getString("likeNum"));
                        }
                        if (object.has("lookNum")) {
                            int lookNum = object.getInt("lookNum");
                            // Skipped until forCommentData has set baseNum, so the call from
                            // onActivityCreated never shows a viewer count.
                            if (baseNum != -1)
                                seecount.setText(lookNum * lookRate + baseNum + "人");
                        }
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }

        });
    }

    /**
     * Reset the known video size and ready state.
     */
    private void doCleanUp() {
        mVideoWidth = 0;
        mVideoHeight = 0;
        // Clearing the flags before a new path is set keeps onVideoSizeChanged from starting the
        // player before onPrepared has run for that path.
        mIsVideoReadyToBePlayed = false;
        mIsVideoSizeKnown = false;
    }

    /**
     * Start video playback, creating the media player if needed.
     */
    private void playVideo(String path) {
        Log.d(TAG, "playVideo");
        doCleanUp();
        // After releaseMediaPlayer the field is null, so a new player with its callbacks is built
        // first.
        if (null != mediaPlayer) {
            mediaPlayer.setVideoPath(path);
        } else {
            initPlayer();
            mediaPlayer.setVideoPath(path);
        }
    }

    /**
     * Start playback.
     */
    private void startPlay() {
        if (mediaPlayer != null)
            mediaPlayer.start();
        // The icon changes even without a player, so the button state can differ from playback
        // until a player exists.
        mPlayState.setImageResource(R.drawable.play_pause);
    }

    /**
     * Pause playback.
     */
    private void stopPlay() {
        if (mediaPlayer != null)
            mediaPlayer.pause();
        mPlayState.setImageResource(R.drawable.play_start);
    }

    /**
     * Always call this release method when done.
     */
    private void releaseMediaPlayer() {
        // Removing the tick first keeps setProgress from reaching a released player.
        myHandler.removeMessages(0);
        if (null != mediaPlayer) {
            mediaPlayer.release();
            // With the field null, startPlay, stopPlay, the ticker and this method all skip the
            // player.
            mediaPlayer = null;
        }
    }

    /**
     * In full screen the first back press only returns to portrait and is consumed. Otherwise the
     * poll stops and the player is released before the default handling.
     */
    @Override
    public boolean onBackPressedSupport() {
        // The orientation checked is the one this class requests, not the device's actual
        // rotation.
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            changeSurfaceViewSize(false);
            return true;
        }
        if (null != commentHandler)
            commentHandler.removeMessages(0);
        releaseMediaPlayer();
        return super.onBackPressedSupport();
    }

    /**
     * Receives emoji sent through EventBus and posts them as comments. It dismisses the popup
     * first, so a comment popup must already have been opened.
     */
    @Subscribe
    public void SendEmotionAction(SendEmotionEvent event) {
        // Relies on the comment button having created inputPopupWindow.
        inputPopupWindow.dismiss();
        if (TextUtil.isEmpty(Preferences.getUserId())) {
            ToastUtils.show("请先登录");
            EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
        } else {
            addComment(event.data);
        }
    }

    private int setProgress() {
        // Returns 0 without moving the bar while the user drags, so the ticker does not pull the
        // thumb away from the finger.
        if (null == mediaPlayer || mDragging) return 0;
        int position = mediaPlayer.getCurrentPosition();
        int duration = mediaPlayer.getDuration();
        if (mProgress != null) {
            // A duration of 0 or less leaves the bar and time labels alone.
            if (duration > 0) {
                mProgress.setProgress(position);
                // Counts one unit of listening time for each full second of advance. For example,
                // prePosition 3000 and position 4200 add 1 and move prePosition to 4200. After a
                // backward seek the mark moves down to the new position.
                if (position < prePosition) {
                    prePosition = position;
                }
                if (position - prePosition >= 1000) {
                    prePosition = position;
                    OnairApi.listenTime++;
                }
                mCurrentTime.setText(DateUtil.formatDuration(position));
            }
        }
        // The position is returned even when the bar or duration checks skip the display update.
        return position;
    }

    /**
     * Resume point for onPrepared. It is saved in onSupportInvisible and zeroed in onStop.
     */
    private int currentPosition = 0;
    /**
     * Progress ticker running every 200 ms. It stops by itself once mediaPlayer is null, and
     * releaseMediaPlayer also removes its pending tick.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Not reposting here is what ends the loop after a release.
                    if (mediaPlayer != null) {
                        setProgress();
                        sendEmptyMessageDelayed(0, 200);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private LinearLayout lin1, lin2, lin3, lin4, lin5, lin6, lin7, lin8;

    /**
     * Seeks while the user drags and records the drag direction. onSeekComplete uses that
     * direction to keep seeking until the target is reached.
     */
    SeekBar.OnSeekBarChangeListener onSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        private int preProgress = 0;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Set before the fromUser check, so the ticker's setProgress calls also move
            // targetPosition; onSupportInvisible relies on this to save the played position.
            targetPosition = progress;
            if (!fromUser) {
                return;
            }
            mediaPlayer.seekTo(progress);
            mCurrentTime.setText(DateUtil.formatDuration(progress));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Stopping the ticker and setting mDragging together keeps setProgress from moving the
            // thumb during the drag.
            myHandler.removeMessages(0);
            mDragging = true;
            preProgress = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mDragging = false;
            dialog.show();
            targetPosition = seekBar.getProgress();
            mediaPlayer.seekTo(targetPosition);
            // Example: a drag that starts at 10000 and ends at 25000 gives dragRight true, so
            // onSeekComplete seeks again while the position is below 25000.
            dragRight = targetPosition - preProgress > 0;
        }
    };
    /**
     * targetPosition is where seeks aim; mDragging pauses setProgress; dragRight gives the seek
     * direction; prePosition is the listen-time mark used in setProgress.
     */
    private int targetPosition = 0;
    private boolean mDragging = false;
    private boolean dragRight = true;
    private int prePosition = 0;

    /**
     * Switches between full-screen landscape and portrait, resizing the root and the player
     * surface and hiding or restoring the surrounding controls, then asks the activity for the
     * matching orientation. Before the first player exists, the surface sizes go into a throwaway
     * LayoutParams.
     */
    public void changeSurfaceViewSize(boolean isLandscape) {
        ViewGroup.LayoutParams rootLayoutParams = rootLayout.getLayoutParams();
        ViewGroup.LayoutParams playerLayoutParams = mediaPlayer != null ? mediaPlayer.getSurfaceView().getLayoutParams() : new ViewGroup.LayoutParams(0, 0);
        // Both branches start from the screen size swapped. Example: with width 1080 and height
        // 1920, entering full screen gives a root 1920 wide and 1080 high and a player 1080 high.
        rootLayoutParams.width = ScreenUtils.getScreenHeight();
        rootLayoutParams.height = ScreenUtils.getScreenWidth();
        if (isLandscape) {
            rootLayout.setLayoutParams(rootLayoutParams);
            playerLayoutParams.height = ScreenUtils.getScreenWidth();
            // The landscape player width starts from CheckUtil.getHasVirtualKey. On the ROMs that
            // RomUtil detects, the navigation bar height is added or subtracted depending on that
            // ROM's setting or on whether the bar is showing.
            if (CheckUtil.checkDeviceHasNavigationBar(getContext()) && RomUtil.checkIsMiuiRom()) {
                if (Settings.Global.getInt(getContext().getContentResolver(), "force_fsg_nav_bar", 0) != 0) {
                    playerLayoutParams.width = CheckUtil.getHasVirtualKey((Activity) getContext()) + CheckUtil.getNavigationBarHeight(getContext());
                } else {
                    playerLayoutParams.width = CheckUtil.getHasVirtualKey((Activity) getContext()) - CheckUtil.getNavigationBarHeight(getContext());
                }
            } else if (CheckUtil.checkDeviceHasNavigationBar(getContext()) && RomUtil.isEmui()) {
                if (CheckUtil.checkNavigationBarShow(getContext(), ((Activity) getContext()).getWindow())) {
                    playerLayoutParams.width = CheckUtil.getHasVirtualKey((Activity) getContext()) - CheckUtil.getNavigationBarHeight(getContext());
                } else {
                    playerLayoutParams.width = CheckUtil.getHasVirtualKey((Activity) getContext()) + CheckUtil.getNavigationBarHeight(getContext());
                }
            } else {
                playerLayoutParams.width = CheckUtil.getHasVirtualKey((Activity) getContext());
            }
            if (mediaPlayer != null)
                mediaPlayer.getSurfaceView().setLayoutParams(playerLayoutParams);
            mBottomLayout.setVisibility(View.GONE);
            linlist.setVisibility(View.GONE);
            gonggaolin.setVisibility(View.GONE);
            toplin.setVisibility(View.GONE);
            mCloseScreen.setVisibility(View.VISIBLE);
            // The tag records whether the envelope icon was visible, so that leaving full screen
            // brings it back.
            if (getmenoyimg.isShown()) {
                getmenoyimg.setTag("1");
                getmenoyimg.setVisibility(View.GONE);
            } else {
                getmenoyimg.setTag("0");
            }
            mCloseScreen2.setVisibility(View.VISIBLE);
            mOpenScreen.setBackgroundResource(R.drawable.icon_full_close);
        } else {
            // On devices with a navigation bar, the portrait root fills its parent in height
            // instead of taking the swapped screen width.
            if (CheckUtil.checkDeviceHasNavigationBar(getContext()))
                rootLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            rootLayout.setLayoutParams(rootLayoutParams);
            playerLayoutParams.width = ScreenUtils.getScreenHeight();
            playerLayoutParams.height = (int) (ScreenUtils.getScreenHeight() / videoRate);
            if (mediaPlayer != null)
                mediaPlayer.getSurfaceView().setLayoutParams(playerLayoutParams);
            mBottomLayout.setVisibility(View.VISIBLE);
            linlist.setVisibility(View.VISIBLE);
            if (hasNoNotice) {
                gonggaolin.setVisibility(View.GONE);
            } else
                gonggaolin.setVisibility(View.VISIBLE);
            toplin.setVisibility(View.VISIBLE);
            mCloseScreen.setVisibility(View.GONE);
            // Reads the tag that the landscape branch set. The callers here request portrait only
            // while the requested orientation is landscape, which that branch sets.
            String tag = getmenoyimg.getTag().toString();
            if (!TextUtils.isEmpty(tag) && tag.equals("1")) {
                getmenoyimg.setVisibility(View.VISIBLE);
            }
            mCloseScreen2.setVisibility(View.GONE);
            mOpenScreen.setBackgroundResource(R.drawable.icon_full_open);
        }
        // The orientation changes only after the sizes are applied.
        changeActivityOrientation();
    }

    /**
     * Swaps the requested orientation and sets full-screen mode only for landscape. Any other
     * requested orientation is left unchanged.
     */
    private void changeActivityOrientation() {
        if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Handles a choice in the share popup: shares the room page with the room name and thumbnail,
     * then reports the share.
     */
    OnItemClickListener sharelistener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
            SHARE_MEDIA share_media;
            // Positions 0, 1 and 2 pick the first three platforms, and any other position falls
            // through to the last one.
            if (position == 0) {
                share_media = SHARE_MEDIA.SINA;
            } else if (position == 1)
                share_media = SHARE_MEDIA.WEIXIN;
            else if (position == 2)
                share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
            else
                share_media = SHARE_MEDIA.QQ;
            UMengShareUtil uMengShareUtil = new UMengShareUtil();
            UMengShareUtil.ShareBean shareBean = uMengShareUtil.new ShareBean();
            shareBean.setDescription("点击围观~");
            shareBean.setTitle(name);
            shareBean.setPlatform(share_media);
            // The shared link is OnairApi.PUBLIC followed by "shareLive/" and the room id.
            String url = OnairApi.PUBLIC + "shareLive/" + id + "";
            shareBean.setUrl(url);
            shareBean.setThumbnail(imgurl);
            UMengShareUtil util = new UMengShareUtil();
            util.share(getActivity(), shareBean);
            // The share is reported right after it starts, whatever its outcome.
            fansShareTask();
        }
    };

}
