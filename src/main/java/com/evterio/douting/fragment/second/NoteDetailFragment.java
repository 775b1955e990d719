/*
 * Shows a post's detail page: a RecyclerView whose first two rows are a header and a divider,
 * followed by pages of comments, with pull-down refresh and pull-up load-more. onCreateView reads
 * the NoteDetail from the arguments, and initView either loads straight away or first calls
 * queryPlayUrl and loads from its success callback. The comment list is created by initDatas and
 * shared by reference with NoteDetailAdapter, so getNoteData changes it in place and then notifies
 * the adapter. Votes run searchIsChecked, then createNumCount, then a local count bump, while
 * queryNumCount fills in the two vote counts from the server.
 */
package com.evterio.douting.fragment.second;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.andview.refreshview.XRefreshView;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.activity.UploadActivity;
import com.evterio.douting.adapter.NewsDetailAdapter;
import com.evterio.douting.adapter.NoteDetailAdapter;
import com.evterio.douting.application.FMApplication;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.fourth.LoginFragment;
import com.evterio.douting.fragment.p.NoteDetailView;
import com.evterio.douting.model.ActivityMode;
import com.evterio.douting.model.Anchor;
import com.evterio.douting.model.CommentDetail;
import com.evterio.douting.model.NoteDetail;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.service.OnMoreClickListener;
import com.evterio.douting.utils.JsonUtils;
import com.evterio.douting.utils.Preferences;
import com.evterio.douting.utils.ScreenUtils;
import com.evterio.douting.utils.ToastUtils;
import com.evterio.douting.utils.UserHistoryUtils;
import com.evterio.douting.view.CustomGifHeader;
import com.evterio.douting.view.CustomerFooter;
import com.evterio.douting.view.RecycleViewDivider;
import com.evterio.douting.view.timeselector.Utils.TextUtil;
import com.umeng.socialize.utils.Log;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, item-click and more-click listener, and as the NoteDetailView that
 * receives the deleteSuccess and deleteFail callbacks.
 */
public class NoteDetailFragment extends SupportFragment implements OnItemClickListener, View.OnClickListener, OnMoreClickListener, NoteDetailView {
    private String TAG = "NoteDetailFragment";
    private XRefreshView mRefresh;
    private RecyclerView mRecyclerView;
    private View rootView;
    /**
     * Bundle key shared by newInstance, which writes the NoteDetail, and onCreateView, which reads
     * it back.
     */
    private static String DATA = "noteDetail";
    private NoteDetail noteDetail;
    private ImageView back, add;
    /**
     * Sent as ptype when a vote is created, and used as the history type when the note is recorded
     * as viewed.
     */
    private String CONTENT_TYPE = "post";
    private String COMMENT_TYPE = "comment";
    /**
     * One-based page index sent with each comment request; refresh and deletion reset it to 1,
     * load-more adds 1, and a failed load-more takes the 1 back off.
     */
    private int currentPage = 1;
    /**
     * Page size; a reply holding exactly this many comments is taken to mean more may follow, so
     * the load-more footer is installed.
     */
    private int pageNum = 10;
    private NoteDetailAdapter mAdapter;
    /**
     * Index 0 is the header placeholder and index 1 the divider, so real comments start at index
     * 2; the list stays null until initDatas runs.
     */
    private ArrayList<CommentDetail> mCommentList;
    private String commentType = CONTENT_TYPE;

    /**
     * Stores the NoteDetail as a Serializable argument; onCreateView depends on the fragment
     * having been built here, because it reads the arguments without a null check.
     */
    public static NoteDetailFragment newInstance(NoteDetail noteDetail) {
        Bundle args = new Bundle();
        args.putSerializable(DATA, noteDetail);
        NoteDetailFragment fragment = new NoteDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_note_detail, container, false);
        noteDetail = (NoteDetail) getArguments().getSerializable(DATA);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        mRefresh = (XRefreshView) view.findViewById(R.id.refresh_layout);
        back = (ImageView) view.findViewById(R.id.back);
        add = (ImageView) view.findViewById(R.id.fab);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recy);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);
        // Adds a gap of ScreenUtils.px2dp(5) in the user_bg color between rows.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(
                getContext(), 0, ScreenUtils.px2dp(5), getResources().getColor(R.color.user_bg)));


        add.setOnClickListener(this);
        back.setOnClickListener(this);

        // 没有播放地址时先查询，查询成功后再加载数据
        if (noteDetail.getParentUrl() == null) {
            queryPlayUrl();
        } else {
            initDatas();
            getNoteData(0);
            UserHistoryUtils.addLookHistory(noteDetail.getNoteId(), CONTENT_TYPE);
            // Only "activity" notes show voting, and they need at least two activity modes, since
            // index 0 and index 1 are read without a size check.
            if (noteDetail.getNoteType().equals("activity")){
                queryNumCount(noteDetail.getActivityModes().get(0).getType());
                queryNumCount(noteDetail.getActivityModes().get(1).getType());
            }

        }
    }

    /**
     * 查询播放地址
     */
    public void queryPlayUrl() {

        // Asks the server for the broadcast by the note's zhibojianid and postId; the reply
        // supplies the playback URL, thumbnail, title and look count.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("id", noteDetail.getZhibojianid());
            jsonObject.put("postId", noteDetail.getPostId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("播放", "支持" + jsonObject.toString());
        String requestJson = jsonObject.toString();

        Log.e("播放", "支持" + OnairApi.queryBroadcastById());
        // Every request in this class uses what 0 and a cache mode that goes to the network first
        // and falls back to the cache when the network fails.
        new NetworkService().setRequestForJson(0, requestJson, OnairApi.queryBroadcastById(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e("播放", "支持" + response.get().toString());

                try {
                    JSONObject jsonObject = new JSONObject(response.get().toString());
                    int res = jsonObject.getInt("code");
                    if (res == 0) {
                        // The data value is read with getString and parsed again, which accepts
                        // both a nested JSON object and a JSON string that holds one.
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        String paramMsg = data.getString("url");
                        String focusNum = data.getString("lookNum");
                        noteDetail.setParentUrl(paramMsg);
                        noteDetail.setParentThumbnail(data.getString("thumbnailUrl"));
                        noteDetail.setParentTitle(data.getString("name"));
                        noteDetail.setFocusNum(focusNum);

                        // These are the same loading steps as the direct path in initView; they
                        // run only after the URL fields are set, so the adapter is built with the
                        // updated NoteDetail.
                        initDatas();
                        getNoteData(0);
                        UserHistoryUtils.addLookHistory(noteDetail.getNoteId(), CONTENT_TYPE);
                        if (noteDetail.getNoteType().equals("activity")){
                            queryNumCount(noteDetail.getActivityModes().get(0).getType());
                            queryNumCount(noteDetail.getActivityModes().get(1).getType());
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // With no success, mCommentList stays null, and the next pull-down refresh sees that
            // and calls this query again.
            @Override
            public void onFailed(int what, Response<String> response) {

            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Pull-down and pull-up are both enabled, but load-more starts only on an explicit pull
        // because auto load-more is off.
        mRefresh.setPinnedTime(600);
        mRefresh.setPullRefreshEnable(true);
        mRefresh.setPullLoadEnable(true);
        mRefresh.setMoveForHorizontal(true);
        mRefresh.setAutoLoadMore(false);

        CustomGifHeader CustomGifHeader = new CustomGifHeader(getContext());
        mRefresh.setCustomHeaderView(CustomGifHeader);
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                currentPage = 1;
                // A null list means queryPlayUrl has not succeeded yet, so the spinner is stopped
                // and the whole query is retried instead of fetching a comment page.
                if (mCommentList == null) {
                    mRefresh.stopRefresh();
                    queryPlayUrl();
                    return;
                }
                getNoteData(1);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                android.util.Log.e(TAG, "上拉加载更多");
                // The page is advanced before the request is sent; getNoteData's failure branch
                // for type 2 undoes this.
                currentPage++;
                getNoteData(2);
            }
        });
    }

    @Override
    public void onResume() {
        // Assumes the host is MainActivity and hides its dragLayout while this page is in front.
        if (((MainActivity) getActivity()).dragLayout != null) {
            ((MainActivity) getActivity()).dragLayout.setVisibility(View.GONE);
        }
        super.onResume();
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // Notifies position 0, the header placeholder, with payload 2; what each payload redraws
        // is decided by NoteDetailAdapter.
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(0, 2);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * 查询数量
     */
    public void queryNumCount(String type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("beCountId", noteDetail.getNoteId());
            jsonObject.put("countType", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestJson = jsonObject.toString();
        new NetworkService().setRequestForJson(0, requestJson, OnairApi.queryNumCount(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e(TAG, "查询数量" + response.get().toString());
                // Only a code-0 response with a readable body updates the stored count.
                int count = 0;
                try {
                    JSONObject jsonObject = new JSONObject(response.get().toString());
                    int res = jsonObject.getInt("code");
                    if (res == 0) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        count = data.getInt("count");
                    } else {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }

                if (type.equals("positive")) {
                    // If the fragment was detached before initDatas built the adapter, only the
                    // model is updated; the null check below skips the redraw.
                    noteDetail.getActivityModes().get(0).setCount(count);
                }else {
                    noteDetail.getActivityModes().get(1).setCount(count);
                }
                if (mAdapter != null) {
                    // Payload 3 asks the header row to redraw the vote counts.
                    mAdapter.notifyItemChanged(0,3);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        });
    }

    /**
     * 创建支持数和反对数
     */
    public void createNumCount(ActivityMode activityMode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("type", activityMode.getType());
            jsonObject.put("pid", noteDetail.getNoteId());
            jsonObject.put("name", activityMode.getName());
            jsonObject.put("describe", activityMode.getDescribe());
            jsonObject.put("ptype", CONTENT_TYPE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestJson = jsonObject.toString();
        new NetworkService().setRequestForJson(0, requestJson, OnairApi.createNumCount(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e(TAG, "支持" + response.get().toString());
                // The count is bumped locally by one rather than queried again. This runs only
                // when the response code is 0.
                try {
                    if (new JSONObject(response.get().toString()).getInt("code") != 0) {
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // For example, a positive count of 4 becomes 5 on activity mode 0, and any other
                // type raises activity mode 1's count.
                if (activityMode.getType().equals("positive")) {
                    int count = noteDetail.getActivityModes().get(0).getCount();
                    noteDetail.getActivityModes().get(0).setCount(count+1);
                }else {
                    int count = noteDetail.getActivityModes().get(1).getCount();
                    noteDetail.getActivityModes().get(1).setCount(count+1);
                }
                if (mAdapter != null) {
                    mAdapter.notifyItemChanged(0,3);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        });
    }

    /**
     * @param type 0 首次加载  1 下拉刷新   2上拉加载
     */
    private void getNoteData(final int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("userType", "fans");
            jsonObject.put("currentPage", currentPage);
            jsonObject.put("pageNum", pageNum);
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("pid", noteDetail.getNoteId());
            // The comments are filtered to this note's id through the pid condition.
            jsonObject.put("conditionParam", jsonObject1);
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("ctime_Long", -1);
            jsonObject.put("sort", jsonObject2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String requestJson = jsonObject.toString();
        new NetworkService().setRequestForJson(0, requestJson, OnairApi.commentList(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String activityListStr = response.get();
                Log.e(TAG, "活动列表 " + activityListStr);
                // Both indicators are stopped for every type, because only one of them is running
                // and stopping the other does nothing.
                mRefresh.stopRefresh();
                mRefresh.stopLoadMore();

                ArrayList<CommentDetail> newsDetailArrayList = JsonUtils.getComments(response.get().toString());
                // For a first load or refresh, the list is cleared and its two placeholders are
                // put back first. For example, after a refresh from page 3, currentPage is 1 and
                // the list becomes header, divider and at most 10 comments.
                if (type == 0 || type == 1) {
                    mCommentList.clear();
                    CommentDetail detail = new CommentDetail();
                    detail.setType("HOME_TYPE_HEADER");
                    mCommentList.add(detail);
                    CommentDetail commentDetail = new CommentDetail();
                    commentDetail.setType("HOME_TYPE_DIVIDER");
                    mCommentList.add(commentDetail);
                }

                mCommentList.addAll(newsDetailArrayList);
                // A short page leaves the footer as it was; a full page of 10 installs a new
                // CustomerFooter tied to this RecyclerView.
                if (newsDetailArrayList.size() == pageNum) {
                    // Built with the application context rather than the fragment's.
                    CustomerFooter footer = new CustomerFooter(FMApplication.getInstance());
                    footer.setRecyclerView(mRecyclerView);
                    mAdapter.setCustomLoadMoreView(footer);
                }
                // A full notify is used because the list may have been rebuilt, not just appended
                // to.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                mRefresh.stopRefresh();
                mRefresh.stopLoadMore();
                // Only load-more rolls back the page. For example, currentPage 3 falls back to 2
                // on failure, so the next pull asks for page 3 again.
                if (type == 2) {
                    currentPage--;
                }
            }
        });
    }


    private void initDatas() {
        // Seeds the list with the header and divider placeholders so the header row can show
        // before any comments arrive.
        mCommentList = new ArrayList<>();
        CommentDetail detail = new CommentDetail();
        detail.setType("HOME_TYPE_HEADER");
        mCommentList.add(detail);
        CommentDetail detail2 = new CommentDetail();
        detail2.setType("HOME_TYPE_DIVIDER");
        mCommentList.add(detail2);


        // If the fragment is no longer attached, the list is created but no adapter is built, and
        // getNoteData later uses mAdapter.
        if (getContext() == null) {
            return;
        }
        // The adapter receives the same list instance this class changes, the vote listener, the
        // root view, the activity, and this fragment as its NoteDetailView.
        mAdapter = new NoteDetailAdapter(getContext(), noteDetail, mCommentList, myClickListener, rootView, getActivity(), this);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setOnMoreClickListener(this);

    }

    /**
     * The zhichi button votes with activity mode 0 and the zhichi1 button with activity mode 1;
     * both first check through searchIsChecked whether a vote was already cast.
     */
    NewsDetailAdapter.MyClickListener myClickListener = new NewsDetailAdapter.MyClickListener() {

        @Override
        public void clickListener(View v) {
            switch (v.getId()) {
                case R.id.zhichi:
                    ActivityMode activityMode = noteDetail.getActivityModes().get(0);
                    searchIsChecked(activityMode);
                    break;
                case R.id.zhichi1:
                    ActivityMode activityMode1 = noteDetail.getActivityModes().get(1);
                    searchIsChecked(activityMode1);

                    break;
            }
        }

    };


    @Override
    public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
        CommentDetail commentDetail = mCommentList.get(position);
        Anchor anchor = new Anchor();
        // Fields are copied as shown; the comment id fills both setFansId and setCommentId, and
        // the note id becomes the anchor id.
        anchor.setFansId(commentDetail.getCommentId());
        anchor.setFansName(commentDetail.getComment());
        anchor.setFansCommentTime(commentDetail.getCommentTime());
        anchor.setId(noteDetail.getNoteId());

        anchor.setAnchorThumbnail(commentDetail.getDoCommentHead());
        anchor.setAnchorName(commentDetail.getDoCommentName());
        anchor.setAnchorId(commentDetail.getDoCommentId());

        anchor.setmCommentPics(commentDetail.getmPiclist());
        anchor.setCommentId(commentDetail.getCommentId());
        EventBus.getDefault().post(new StartBrotherEvent(CommentDetailFragment.newInstance(anchor, CommentDetailFragment.FROMCOMMENT)));
    }

    @Override
    public void onMoreClick(int position, View view, RecyclerView.ViewHolder holder) {

    }


    @Override
    public void onClick(View v) {
        // back pops this fragment; fab opens the comment upload screen, but only for a signed-in
        // user.
        switch (v.getId()) {
            case R.id.back:
                pop();
                break;
            case R.id.fab:
                // With an empty stored user id, the login fragment is opened instead of the upload
                // screen.
                if (TextUtil.isEmpty(Preferences.getUserId())) {
                    EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
                } else {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), UploadActivity.class);
                    // CLEAR_TOP together with SINGLE_TOP reuses an UploadActivity already on the
                    // task instead of stacking a new copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra(UploadActivity.TITLE, noteDetail.getTitle());
                    // Type "comment" with this note as the parent id makes the upload a comment on
                    // this note.
                    intent.putExtra(UploadActivity.TYPE, "comment");
                    intent.putExtra(UploadActivity.PARENTID, noteDetail.getNoteId());
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 查看是否参加过投票，未参加则提交
     *
     * @param activityMode 所选的投票项
     */
    public void searchIsChecked(final ActivityMode activityMode) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("pid", noteDetail.getNoteId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String requestJson = jsonObject.toString();
        new NetworkService().setRequestForJson(0, requestJson, OnairApi.seachIsChecked(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e(TAG, "支持" + response.get().toString());

                try {
                    JSONObject jsonObject = new JSONObject(response.get().toString());
                    int res = jsonObject.getInt("code");
                    if (res == 0) {
                        JSONObject data = new JSONObject(jsonObject.getString("data"));
                        String typem = data.getString("type");


                        if (TextUtil.isEmpty(typem)) {
                            createNumCount(activityMode);
                        }else {
                            ToastUtils.ShowCenterToast(getContext(),"您已参与过投票");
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
     * 刷新UI
     */
    public void refreshUI() {
        // Payload 1 asks the header row to redraw; this does nothing before initDatas has built
        // the adapter.
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(0, 1);
        }
    }

    @Override
    public void deleteSuccess() {
        // Type 0 clears the list and reloads the comments from page 1 after a deletion.
        currentPage = 1;
        // The first-load type rebuilds the list from page 1, so the deleted comment disappears
        // without a manual refresh.
        getNoteData(0);
    }

    @Override
    public void deleteFail() {

    }

}
