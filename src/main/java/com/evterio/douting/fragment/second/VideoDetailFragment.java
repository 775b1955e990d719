/*
 * Shows one video item with its player, a header row and a comment list, and lets the user like
 * it, follow its column, comment on it, share it and send a tip chosen from eight preset amounts.
 * Loading runs as a chain of network callbacks. The detail request fills contentDetail and starts
 * the player. The column request then fills mAnchorHeadlist and copies the first anchor's name and
 * thumbnail into contentDetail. Last, the comment request builds the adapter with a header entry
 * at index 0, while a follow-status check runs alongside. Like and follow replies update flags on
 * contentDetail and refresh row 0, and EventBus carries navigation to login or recharge, a pause
 * request for other audio, and emoji comments.
 */
package com.evterio.douting.fragment.second;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.JZVideoPlayer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.adapter.VideoDetailAdapter;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.PlayMusicEvent;
import com.evterio.douting.event.SendEmotionEvent;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.first.fragment.player.MyJZVideoPlayerStandard;
import com.evterio.douting.fragment.fourth.LoginFragment;
import com.evterio.douting.fragment.fourth.RechargeCenterFragment;
import com.evterio.douting.model.Anchor;
import com.evterio.douting.model.CommentDetail;
import com.evterio.douting.model.ContentDetail;
import com.evterio.douting.model.Music;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.utils.AndroidBug5497Workaround;
import com.evterio.douting.utils.AnimationUtil;
import com.evterio.douting.utils.FansMoneyUtil;
import com.evterio.douting.utils.ImageTostUtil;
import com.evterio.douting.utils.JsonUtils;
import com.evterio.douting.utils.KeyboardUtils;
import com.evterio.douting.utils.Preferences;
import com.evterio.douting.utils.ToastUtils;
import com.evterio.douting.utils.UMengShareUtil;
import com.evterio.douting.utils.UserHistoryUtils;
import com.evterio.douting.view.InputPopupWindow;
import com.evterio.douting.view.SharePopWindow;
import com.evterio.douting.view.timeselector.Utils.TextUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoDetailFragment extends SupportFragment implements View.OnClickListener {

    /**
     * Bundle keys under which newInstance stores the item id, column id and column type that
     * onCreateView reads back.
     */
    private static final String DATA = "NEWSID";
    private static final String CHANNELID = "CHANNELID";
    private static final String CHANNELTYPE = "CHANNELTYPE";
    private String TAG = "NewsDetailFragment";
    private RecyclerView mRecyclerView;
    /**
     * newsId is the item id sent as docid, sid, beLikeId and in the share link; pid is the column
     * id used by the column list, follow, reward and share link; ptype only decides whether
     * findType is added in getChannelData.
     */
    private String newsId;
    private String pid;
    private String ptype;
    /**
     * Only read in the shown code, so every comment request asks for page 1 with 10 entries.
     */
    private int currentPage = 1;
    private int pageNum = 10;

    /**
     * Stays null until the getChannelData callback fills it; its first entry supplies the channel
     * name, the thumbnail and the reward recipient name.
     */
    public ArrayList<Anchor> mAnchorHeadlist;
    /**
     * After each comment load this list holds a header entry at index 0, with the comments from
     * index 1 on; the same list object is given to the adapter.
     */
    private ArrayList<CommentDetail> mAnchorlist = new ArrayList<>();
    VideoDetailAdapter mAdapter;

    private EditText editText;
    private LinearLayout addLayout;
    private LinearLayout editLayout;
    private TextView send;
    private MyJZVideoPlayerStandard myJZVideoPlayerStandard;

    View rootview;
    private View background;
    /**
     * Set by the detail callback, then changed by the column, like and follow callbacks, and
     * handed to the adapter when the adapter is built.
     */
    private ContentDetail contentDetail;
    private InputPopupWindow inputPopupWindow;
    private LinearLayout hongbaolin, lin1, lin2, lin3, lin4, lin5, lin6, lin7, lin8;
    private TextView showjftxt, gochongzhi;
    private String jifen;

    private Button addhongbao;
    /**
     * Tip amount sent by zendMoney; it starts at 10 to match lin1, which initView highlights as
     * the default choice.
     */
    private int count = 10;

    /**
     * The values travel in a Bundle so they are still there when the fragment is re-created;
     * onCreateView reads them back with the same keys.
     */
    public static VideoDetailFragment newInstance(String data, String pid, String pType) {
        Bundle args = new Bundle();
        args.putString(DATA, data);
        args.putString(CHANNELID, pid);
        args.putString(CHANNELTYPE, pType);

        VideoDetailFragment fragment = new VideoDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_douxiu_detail, container, false);
        // Registered here and unregistered in onDestroyView so the two stay paired if the view is
        // rebuilt; EventBus rejects a subscriber that is already registered.
        EventBus.getDefault().register(this);
        newsId = getArguments().getString(DATA);
        pid = getArguments().getString(CHANNELID);
        ptype = getArguments().getString(CHANNELTYPE);
        // initView starts the detail request, which sends newsId, so the arguments must be read
        // before this call.
        initView(rootview);
        //停止收音机
        EventBus.getDefault().post(new PlayMusicEvent(null, "com.evterio.douting.ACTION_MEDIA_PAUSE"));
        return rootview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Placed here and not in onCreateView because the workaround needs the host activity.
        AndroidBug5497Workaround.assistActivity(getActivity());
    }

    @Override
    public void onResume() {
        // Assumes the host is MainActivity; its dragLayout is hidden while this screen is visible
        // and shown again in onPause.
        if (((MainActivity) getActivity()).dragLayout != null)
            ((MainActivity) getActivity()).dragLayout.setVisibility(View.GONE);
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (((MainActivity) getActivity()).dragLayout != null)
            ((MainActivity) getActivity()).dragLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Releases players through the library's static call so playback does not outlive this
        // view.
        JZVideoPlayer.releaseAllVideos();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Binds every view and click target, then starts the detail load and records the item in the
     * viewing history.
     */
    private void initView(View rootview) {
        addhongbao = (Button) rootview.findViewById(R.id.addhongbao);
        addhongbao.setOnClickListener(this);
        gochongzhi = (TextView) rootview.findViewById(R.id.gochongzhi);
        gochongzhi.setOnClickListener(this);
        showjftxt = (TextView) rootview.findViewById(R.id.showjftxt);
        hongbaolin = (LinearLayout) rootview.findViewById(R.id.hongbaolin);
        lin1 = (LinearLayout) rootview.findViewById(R.id.lin1);
        lin2 = (LinearLayout) rootview.findViewById(R.id.lin2);
        lin3 = (LinearLayout) rootview.findViewById(R.id.lin3);
        lin4 = (LinearLayout) rootview.findViewById(R.id.lin4);
        lin5 = (LinearLayout) rootview.findViewById(R.id.lin5);
        lin6 = (LinearLayout) rootview.findViewById(R.id.lin6);
        lin7 = (LinearLayout) rootview.findViewById(R.id.lin7);
        lin8 = (LinearLayout) rootview.findViewById(R.id.lin8);
        // Pre-highlights the first amount so the visible choice matches the initial count of 10.
        lin1.setBackgroundResource(R.drawable.moneyback);
        lin1.setOnClickListener(this);
        lin2.setOnClickListener(this);
        lin3.setOnClickListener(this);
        lin4.setOnClickListener(this);
        lin5.setOnClickListener(this);
        lin6.setOnClickListener(this);
        lin7.setOnClickListener(this);
        lin8.setOnClickListener(this);

        send = (TextView) rootview.findViewById(R.id.send);
        background = rootview.findViewById(R.id.background);
        addLayout = (LinearLayout) rootview.findViewById(R.id.comment_layout);
        editLayout = (LinearLayout) rootview.findViewById(R.id.edit_layout);
        editText = (EditText) rootview.findViewById(R.id.commentedit);


        mRecyclerView = (RecyclerView) rootview.findViewById(R.id.recy);
        addLayout.setOnClickListener(this);
        background.setOnClickListener(this);
        send.setOnClickListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        // One density-independent pixel converted to pixels, e.g. 3 px on a screen with density
        // 3.0; used as the gap under each row.
        final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());//分割线宽度
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the bottom offset is set, so each row gets the gap below it and none above
                // it.
                outRect.set(0, 0, 0, space);
            }
        });


        // The player gets this fragment now; initDatas gives it the video path and title later,
        // once the detail has loaded.
        myJZVideoPlayerStandard = (MyJZVideoPlayerStandard) rootview.findViewById(R.id.jz_video);
        myJZVideoPlayerStandard.setFragments(this);
        // Starts the asynchronous load chain; addComment only wires listeners and does not wait
        // for the data.
        getDetailData();
        addComment();
        //添加历史记录
        UserHistoryUtils.addLookHistory(newsId, "content");
    }

    private void addComment() {
        //评论编辑框焦点监听事件
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {//获得焦点
                    // Focusing the comment box while no user id is stored opens the login screen;
                    // the focus itself stays in place.
                    if (TextUtil.isEmpty(Preferences.getUserId())) {
                        EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
                    }
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The text is trimmed, so an entry made only of spaces counts as empty and is
                // swallowed by returning true.
                String comment = editText.getText().toString().trim();
                // Accepts either the search IME action or a hardware Enter key; any other action
                // returns false so the editor handles it as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (TextUtils.isEmpty(comment)) {
                        return true;
                    } else {
                        // IME actions arrive without a key event; key events are handled on release
                        if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                            // Shows the drag layout that onResume hid, matching the send-button
                            // path in onClick.
                            if (((MainActivity) getActivity()).dragLayout != null)
                                ((MainActivity) getActivity()).dragLayout.setVisibility(View.VISIBLE);
                            addCommentData(comment);
                            KeyboardUtils.hideKeyboard(editText);
                            editLayout.setVisibility(View.GONE);
                            addLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 获取内容详情
     */
    private void getDetailData() {
        // Each request body carries accessToken and the current time in milliseconds; a
        // JSONException here is only printed, and the request still goes out with the fields
        // already added.
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis());
            object.put("docid", newsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, json, OnairApi.douXiuContentDetail(),
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e(TAG, "详情数据 " + response.get().toString());
                        // contentDetail has to be set before getChannelData and checkFocus start,
                        // because both of their callbacks write into it.
                        contentDetail = JsonUtils.getDouXiuContentDetail(response.get().toString());
                        initDatas();
                        // The column and comment requests start only after the detail arrives, so
                        // a failed detail request leaves the screen without an adapter.
                        getChannelData();
                        checkFocus();
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                    }
                });
    }

    /**
     * 获取逗秀主播数据
     */
    private void getChannelData() {
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis());
            object.put("columnId", pid);
            object.put("currentPage", 1);
            object.put("pageNum", 5);
            // findType is added only when a column type was passed in; a null or empty ptype
            // leaves it out.
            if (!TextUtil.isEmpty(ptype)) {
                object.put("findType", "cibiao");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        NetworkService networkService = new NetworkService();
        // Asks for the first 5 anchors of the column identified by pid.
        networkService.setRequestForJson(0, json, OnairApi.douXiuDetail(),
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e(TAG, "逗秀主播数据 " + response.get().toString());
                        mAnchorHeadlist = JsonUtils.getDouXiuAnchorList(response.get().toString());
                        // The first anchor's name and thumbnail replace the detail's channel and
                        // thumbnail, which the follow request and the share later use; with an
                        // empty list the detail keeps its own values.
                        if (mAnchorHeadlist.size() > 0) {
                            contentDetail.setChannel(mAnchorHeadlist.get(0).getAnchorName());
                            contentDetail.setThumbnail(mAnchorHeadlist.get(0).getAnchorThumbnail());
                        }
                        // Called even when the anchor list is empty, so the comments load either
                        // way.
                        getCommentData(mAnchorHeadlist);
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                    }
                });
    }

    /**
     * 获取评论数据
     */
    private void getCommentData(final ArrayList<Anchor> mAnchorHeadlist) {
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis());
            object.put("userType", "fans");
            object.put("currentPage", currentPage);
            object.put("pageNum", pageNum);

            JSONObject object1 = new JSONObject();
            object1.put("sid", newsId);
            object.put("conditionParam", object1);

            JSONObject object2 = new JSONObject();
            object2.put("ctime_Long", -1);
            object.put("sort", object2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, json, OnairApi.commentList(),
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e(TAG, "评论数据 " + response.get().toString());
                        // Clearing first makes a reload after a new comment replace the list
                        // instead of appending to it. The header entry is then put back at index
                        // 0, so 3 comments give a list of 4 with the header first.
                        mAnchorlist.clear();
                        ArrayList<CommentDetail> commentDetails = JsonUtils.getComments(response.get().toString());
                        mAnchorlist.addAll(commentDetails);
                        CommentDetail commentDetail = new CommentDetail();
                        commentDetail.setType("HOME_TYPE_HEADER");
                        mAnchorlist.add(0, commentDetail);
                        // The adapter is built once, on the first successful load, and this
                        // fragment becomes its click listener; when the fragment is detached and
                        // has no context, creation waits for a later load.
                        if (mAdapter == null) {
                            if (getContext() != null) {
                                mAdapter = new VideoDetailAdapter(VideoDetailFragment.this, getContext(), contentDetail, mAnchorlist, mAnchorHeadlist);
                                mRecyclerView.setAdapter(mAdapter);
                                mAdapter.setOnClickListener(VideoDetailFragment.this);
                            }
                        } else {
                            // Later loads keep the existing adapter and ask for a full rebind.
                            mAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                    }
                });
    }

    /**
     * 取消点赞
     */
    private void cancelLike(final View view) {
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis());
            object.put("beLikeId", newsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, json, OnairApi.likeDelete(),
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e(TAG, "取消点赞数据 " + response.get().toString());
                        // Re-enables the like button that onClick disabled; both callbacks do
                        // this, so each tap has one request in flight.
                        view.setEnabled(true);
                        boolean flag = JsonUtils.cancelLike(response.get().toString());
                        // The parsed flag becomes the new like state. notifyItemChanged with
                        // payload 1 passes that payload to the adapter's bind for the header at
                        // position 0. This relies on mAdapter having been built by the comment
                        // load.
                        contentDetail.setCheckLike(flag);
                        mAdapter.notifyItemChanged(0, 1);
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        view.setEnabled(true);
                    }
                });
    }

    /**
     * 添加点赞任务
     */
    private void addLikeTask(final View view) {
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis() + "");
            object.put("beLikeId", newsId);
            object.put("beLikeName", contentDetail.getTitle());
            object.put("beLikeType", "content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, json, OnairApi.likeAdd(),
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e(TAG, "点赞数据 " + response.get().toString());
                        view.setEnabled(true);
                        // Same flow as cancelLike, with the reply parsed by JsonUtils.addLike.
                        boolean flag = JsonUtils.addLike(response.get().toString());
                        contentDetail.setCheckLike(flag);
                        mAdapter.notifyItemChanged(0, 1);
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        view.setEnabled(true);
                    }
                });
    }

    /**
     * 查看关注状态
     */
    private void checkFocus() {
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis());
            object.put("beFollowedId", pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, json, OnairApi.focusCheck(),
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e(TAG, "关注数据1 " + response.get().toString());
                        // The follow status is parsed with getCheckLike and stored as the follow
                        // flag.
                        boolean flag = JsonUtils.getCheckLike(response.get().toString());
                        contentDetail.setCheckFollow(flag);
                        // This request runs alongside the column and comment requests, so the
                        // adapter may not exist yet; the flag still lands in contentDetail, which
                        // the adapter is given when it is built.
                        if (mAdapter != null) {
                            mAdapter.notifyItemChanged(0, 1);
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                    }
                });
    }

    /**
     * 添加关注任务
     */
    private void addFollerTask() {
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis() + "");
            object.put("beFollowedId", pid);
            // The channel name comes from the first anchor if the column callback has already run,
            // and from the detail otherwise.
            object.put("beFollowedName", contentDetail.getChannel());
            object.put("beFollowedType", "column");

            JSONObject object2 = new JSONObject();
            object2.put("columnType", "video");
            object.put("others", object2);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, json, OnairApi.focusAdd(),
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e(TAG, "关注数据 " + response.get().toString());
                        // Parsed with addLike like the like task; notifyItemChanged(0) without a
                        // payload makes the header row bind in full.
                        boolean flag = JsonUtils.addLike(response.get().toString());
                        contentDetail.setCheckFollow(flag);
                        mAdapter.notifyItemChanged(0);
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                    }
                });
    }

    /**
     * 取消关注
     */
    private void cancelFoller() {
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis());
            object.put("beFollowedId", pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, json, OnairApi.focusDelete(),
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e(TAG, "取消关注数据 " + response.get().toString());
                        // The reply is parsed with cancelLike and stored as the follow flag.
                        boolean flag = JsonUtils.cancelLike(response.get().toString());
                        contentDetail.setCheckFollow(flag);
                        mAdapter.notifyItemChanged(0);
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                    }
                });
    }

    /**
     * 添加评论
     */
    private void addCommentData(String comment) {
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis());
            object.put("userType", "fans");
            // The item id fills sid, pid and beCommentedId, each typed as content; the author id,
            // name and portrait come from the stored user preferences.
            object.put("sid", newsId);
            object.put("stype", "content");
            object.put("pid", newsId);
            object.put("ptype", "content");
            object.put("beCommentedId", newsId);
            object.put("beCommentedName", contentDetail.getTitle());
            object.put("content", comment);
            object.put("doCommentId", Preferences.getUserId());
            object.put("doCommentName", Preferences.getNickName());
            object.put("doCommentPortrait", Preferences.getHeadpic());
            object.put("commentType", "content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, json, OnairApi.commentAdd(),
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        try {
                            JSONObject object = new JSONObject(response.get().toString());
                            // The reply's message picks the outcome. Three fixed server messages
                            // map to string-resource toasts, and any other message is shown as
                            // received. Only the success message reloads the comment list.
                            if (object.getString("message").equals("用户被禁言")) {
                                //发起的评论，被禁言
                                ToastUtils.ShowCenterToast(getContext(), getString(R.string.add_error_toast));
                            } else if (object.getString("message").equals("处理成功")) {
                                //发起的评论，评论成功
                                ToastUtils.ShowCenterToast(getContext(), getString(R.string.add_finish_toast));
                                getCommentData(mAnchorHeadlist);
                            } else if (object.getString("message").equals("评论失败")) {
                                //发起的评论，评论失败
                                ToastUtils.ShowCenterToast(getContext(), getString(R.string.add_close_toast));
                            } else {
                                ToastUtils.ShowCenterToast(getContext(), object.getString("message"));
                            }
                            // Runs for every reply that parses and has a message; a parse error or
                            // a missing message falls into the empty catch and leaves the typed
                            // text in place.
                            editText.setEnabled(true);
                            editText.setText("");
                        } catch (Exception e) {

                        }
                        Log.e(TAG, "添加评论 " + response.get().toString());
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                    }
                });
    }

    private void initDatas() {
        // Only the first video entry is played: its path and the item title go to the player, and
        // its cover loads into the thumbnail with a placeholder while DiskCacheStrategy.RESOURCE
        // keeps the decoded image on disk.
        if (contentDetail.getVideoList() != null) {
            Music music = (Music) contentDetail.getVideoList().get(0);
            myJZVideoPlayerStandard.setUp(music.getPath(), 0, contentDetail.getTitle());
            myJZVideoPlayerStandard.setOnClickListener(this);
            RequestOptions options = new RequestOptions();
            options.placeholder(R.drawable.default_img).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
            // The callback can arrive after the fragment has detached, so Glide starts only while
            // an activity is attached.
            if (getActivity() != null)
                Glide.with(getActivity()).load(music.getCoverPath()).apply(options).into(myJZVideoPlayerStandard.thumbImageView);
        }
    }

    @Override
    public void onClick(View v) {
        // Besides the views wired in initView, this fragment is also set as the click listener of
        // the player and handed to the adapter, so ids such as give_like, focus, share_view or
        // dashang can arrive here.
        switch (v.getId()) {
            case R.id.addhongbao:
                // Hides the soft keyboard through the decor view's window token, then sends the
                // tip with the currently selected count.
                InputMethodManager imm1 = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm1 != null) {
                    imm1.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
                zendMoney(count + "");
                break;
            case R.id.back:
                pop();
                break;
            case R.id.background:
                // Tapping the background closes the inline editor: it restores the drag layout,
                // hides the keyboard and swaps the edit bar back to the collapsed comment bar.
                if (((MainActivity) getActivity()).dragLayout != null)
                    ((MainActivity) getActivity()).dragLayout.setVisibility(View.VISIBLE);
                KeyboardUtils.hideKeyboard(editText);
                editLayout.setVisibility(View.GONE);
                addLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.comment_layout:
                // A new popup is built on each tap and kept in inputPopupWindow, where
                // popWindowOnClickListener and SendEmotionAction read and dismiss it.
                inputPopupWindow = new InputPopupWindow(VideoDetailFragment.this, popWindowOnClickListener);
                inputPopupWindow.showAtLocation(rootview.findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.give_like:
                if (contentDetail.isCheckLike()) {
                    Log.d("取消点赞");
                    // Disabled until the request's callback re-enables it, which blocks repeated
                    // taps while the like request is pending.
                    v.setEnabled(false);
                    cancelLike(v);
                } else {
                    Log.d("添加点赞");
                    v.setEnabled(false);
                    addLikeTask(v);
                }
                break;
            case R.id.focus:
                // Follow taps are ignored until the detail has loaded.
                if (contentDetail != null) {
                    if (contentDetail.isCheckFollow()) {
                        Log.d("取消关注");
                        cancelFoller();
                    } else {
                        Log.d("添加关注");
                        addFollerTask();
                    }
                }
                break;
            case R.id.gochongzhi:
                EventBus.getDefault().post(new StartBrotherEvent(RechargeCenterFragment.newInstance()));
                break;
            case R.id.send:
                // The emptiness check here runs on the untrimmed text, while the editor-action
                // path trims first.
                String comment = editText.getText().toString();
                if (TextUtils.isEmpty(comment)) {
                    ToastUtils.show("请发表您的言论");
                } else {
                    if (((MainActivity) getActivity()).dragLayout != null)
                        ((MainActivity) getActivity()).dragLayout.setVisibility(View.VISIBLE);
                    addCommentData(comment);
                    editLayout.setVisibility(View.GONE);
                    addLayout.setVisibility(View.VISIBLE);
                    KeyboardUtils.hideKeyboard(editText);
                }
                break;
            case R.id.share_view:
                new SharePopWindow().show(getActivity(), rootview, listener);
                break;
            case R.id.dashang:
                //打赏，弹出界面
                if (!TextUtils.isEmpty(Preferences.getUserId())) {
                    // Toggles the tip panel for a logged-in user. Opening it starts a balance
                    // refresh, and until that callback arrives showjftxt keeps its previous text,
                    // which zendMoney compares against.
                    if (hongbaolin.isShown()) {
                        hongbaolin.setVisibility(View.GONE);
                    } else {
                        queryFansMoneyById();
                        gochongzhi.setVisibility(View.VISIBLE);
                        hongbaolin.setVisibility(View.VISIBLE);
                        hongbaolin.setAnimation(AnimationUtil.moveToViewLocation());
                    }
                } else {
                    EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
                }
                break;
            case R.id.lin1:
                // Each amount chip highlights itself, clears the other seven and sets count: lin1
                // to lin8 give 10, 20, 30, 40, 50, 100, 200 and 500.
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
        }

    }

    public void queryFansMoneyById() {
        // Asynchronous: the balance text arrives in the callback and is written to showjftxt,
        // where zendMoney later parses it as an integer.
        FansMoneyUtil.queryFansMoney(new FansMoneyUtil.MoneyInterface() {
            @Override
            public void getMoneySuccess(String money) {
                showjftxt.setText(money);
            }
        });
    }

    //创建监听
    OnItemClickListener listener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
            // Positions 0, 1 and 2 pick the first three platform constants; any other position
            // falls to the default constant.
            SHARE_MEDIA plat = null;
            switch (position) {
                case 0:
                    plat = SHARE_MEDIA.SINA;
                    break;
                case 1:
                    plat = SHARE_MEDIA.WEIXIN;
                    break;
                case 2:
                    plat = SHARE_MEDIA.WEIXIN_CIRCLE;
                    break;
                default:
                    plat = SHARE_MEDIA.QQ;
                    break;
            }

            UMengShareUtil shareUtil = new UMengShareUtil();
            UMengShareUtil.ShareBean shareBean = shareUtil.new ShareBean();
            shareBean.setDescription("点击围观~");
            shareBean.setTitle(contentDetail.getTitle());
            shareBean.setPlatform(plat);
            // The link is the public base plus shareWeb, the item id, the column id and video,
            // e.g. newsId 42 and pid 7 give PUBLIC + "shareWeb/42/7/video".
            shareBean.setUrl(OnairApi.PUBLIC + "shareWeb" + "/" + newsId + "/" + pid + "/" + "video");
            // The thumbnail may be the first anchor's, if the column callback replaced it.
            shareBean.setThumbnail(contentDetail.getThumbnail());
            new UMengShareUtil().share(getActivity(), shareBean);
        }
    };

    View.OnClickListener popWindowOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the popup's send button is handled; other clicks inside the popup pass through
            // with no effect.
            if (v.getId() == R.id.send) {
                if (TextUtil.isEmpty(Preferences.getUserId())) {
                    inputPopupWindow.dismiss();
                    ToastUtils.show("请先登录");
                    EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
                } else {
                    //登录的用户添加评论
                    String data = inputPopupWindow.editText.getText().toString();
                    // Empty text keeps the popup open with a hint; non-empty text dismisses it and
                    // posts the comment.
                    if (TextUtils.isEmpty(data)) {
                        ToastUtils.show("请发表您的言论");
                    } else {
                        inputPopupWindow.dismiss();
                        addCommentData(data);
                    }
                }
            }
        }
    };

    public void zendMoney(String money) {
        JSONObject object = new JSONObject();
        // Stays 0 when money is empty, and the guard after the try block then refuses to send.
        int integralNum = 0;
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis());
            object.put("doRewardId", Preferences.getUserId());
            object.put("doRewardName", Preferences.getNickName());
            object.put("doRewardType", "fans");
            object.put("beRewardId", pid);//主播id
            // Needs mAnchorHeadlist to be loaded. It is filled only by the getChannelData callback;
            // when it is empty, the channel name from contentDetail is sent instead.
            object.put("beRewardName", mAnchorHeadlist == null || mAnchorHeadlist.isEmpty() ? contentDetail.getChannel() : mAnchorHeadlist.get(0).getAnchorName());//主播名字
            object.put("beRewardType", "column");//主播
            object.put("contentName", contentDetail.getTitle());//逗秀标题
            object.put("phone", Preferences.getPhone());//粉丝手机号
            object.put("os", "android");
            if (!TextUtil.isEmpty(money)) {
                object.put("money", integralNum = Integer.parseInt(money));//赠送的积分
            } else {
                object.put("money", integralNum);//赠送的积分
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends only when the amount is non-zero and strictly below the balance shown in
        // showjftxt. With a balance of 100, an amount of 50 is sent, while 100 or 500 lead to the
        // recharge toast.
        if (integralNum != 0 && integralNum < Integer.parseInt(showjftxt.getText().toString())) {
            String json = object.toString();
            NetworkService networkService = new NetworkService();
            Log.e("打赏", "打赏地址 " + OnairApi.updateMoneyByReward());
            // ONLY_REQUEST_NETWORK means a cached reply is never taken for a spend, unlike the
            // read requests above, which fall back to the cache.
            networkService.setRequestForJson(0, json, OnairApi.updateMoneyByReward(),
                    CacheMode.ONLY_REQUEST_NETWORK, new HttpListener<String>() {
                        @Override
                        public void onSucceed(int what, Response<String> response) {
                            Log.e("打赏", "打赏返回数据 " + response.get().toString());
                            try {
                                JSONObject json = new JSONObject(response.get().toString());
                                // Code 0 counts as success: the panel closes with a slide-down
                                // animation and the integral from data is shown in an image toast.
                                // Any other code shows a generic failure toast.
                                if (json.getInt("code") == 0) {
                                    hongbaolin.setVisibility(View.GONE);
                                    hongbaolin.setAnimation(AnimationUtil.moveToViewBottom());
                                    JSONObject data = json.getJSONObject("data");
                                    int integral = data.getInt("integral");
                                    if (getActivity() != null)
                                        ImageTostUtil.ToastShow(getActivity(), R.drawable.integration_img, "获得" + integral + "积分", 1);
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
        } else {
            ToastUtils.show("打赏逗豆与您的逗豆不符，请先充值");
        }
    }

    /**
     * 添加评论
     */
    @Subscribe
    public void SendEmotionAction(SendEmotionEvent event) {
        // The popup is dismissed before the login check, so it must have been created by an
        // earlier comment_layout tap; the emoji text in event.data is posted only for a logged-in
        // user.
        inputPopupWindow.dismiss();
        if (TextUtil.isEmpty(Preferences.getUserId())) {
            ToastUtils.show("请先登录");
            EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
        } else {
            addCommentData(event.data);
        }
    }

    /**
     * Marks the selected amount chip with the moneyback drawable.
     */
    private void setBackHui(LinearLayout linearLayout) {
        linearLayout.setBackgroundResource(R.drawable.moneyback);
    }

    /**
     * Resets an unselected amount chip to the white color resource.
     */
    private void setBackWhile(LinearLayout linearLayout) {
        linearLayout.setBackgroundResource(R.color.white);
    }

}
