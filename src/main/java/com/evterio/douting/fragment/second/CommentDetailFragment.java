/*
 * Shows one post or comment with its replies in a pull-to-refresh list, and lets the signed-in
 * user like it, reply to it or to one of its replies, and delete it. Arguments from newInstance
 * are read in onCreateView. With FLAG 1 the post content is fetched first through
 * queryPostByPostId; otherwise initDatas builds the list and adapter at once. Reply pages arrive
 * through getCommentData into mAnchorlist, whose first two rows are always header and divider
 * markers. The shared selectComment, commentType and sType decide whom a new reply from
 * addCommentData is aimed at, while like and count requests rewrite fields on the shared anchor
 * and redraw only the header row.
 */
package com.evterio.douting.fragment.second;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.andview.refreshview.XRefreshView;
import com.evterio.douting.R;
import com.evterio.douting.adapter.CommentDetailAdapter;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.SendEmotionEvent;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.fourth.LoginFragment;
import com.evterio.douting.model.Anchor;
import com.evterio.douting.model.CommentDetail;
import com.evterio.douting.model.Statistics;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.utils.AndroidBug5497Workaround;
import com.evterio.douting.utils.DeleteNoteUtils;
import com.evterio.douting.utils.JsonUtils;
import com.evterio.douting.utils.Preferences;
import com.evterio.douting.utils.ScreenUtils;
import com.evterio.douting.utils.ToastUtils;
import com.evterio.douting.utils.UserHistoryUtils;
import com.evterio.douting.view.CustomGifHeader;
import com.evterio.douting.view.CustomerFooter;
import com.evterio.douting.view.DeletePopWindow;
import com.evterio.douting.view.InputPopupWindow;
import com.evterio.douting.view.RecycleViewDivider;
import com.evterio.douting.view.timeselector.Utils.TextUtil;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as click listener for its own views and for the adapter's item controls, as item click
 * listener for reply rows and as the adapter's delete listener, so every user action lands in this
 * fragment.
 */
public class CommentDetailFragment extends SupportFragment implements OnItemClickListener, View.OnClickListener, CommentDetailAdapter.DeleteListener {

    /**
     * Type literals sent to the server: CONTENT_TYPE and NEW_CONTENT_TYPE name the kind of root a
     * reply belongs to, and COMMENT_TYPE marks a reply to a reply.
     */
    public static String CONTENT_TYPE = "post";
    public static String NEW_CONTENT_TYPE = "anchorPost";
    public static String COMMENT_TYPE = "comment";
    /**
     * Argument key for the id used only for the comment history record after a successful send;
     * newInstance(Anchor, String) leaves it out, so anchorid is null there.
     */
    public static String ANCHORID = "ANCHORID";
    /**
     * ptype of the next reply. It is set from source by initDefaultComment and switched to
     * COMMENT_TYPE once a reply row is picked.
     */
    private String commentType = CONTENT_TYPE;
    /**
     * Values of the TYPE argument. getCommentData, getCountData and the like calls test only
     * FROMNOTE, while initDefaultComment tests only FROMCOMMENT, so any other value acts like
     * FROMCOMMENT in queries and like a post in initDefaultComment.
     */
    public static String FROMCOMMENT = "FROMCOMMENT";
    public static String FROMNOTE = "FROMNOTE";
    /**
     * One-based page of replies: reset to 1 on refresh, raised on load-more and lowered again if
     * that load fails.
     */
    private int currentPage = 1;
    /**
     * Page size; a page holding exactly this many rows installs the load-more footer.
     */
    private int pageNum = 10;
    private XRefreshView mRefresh;
    private RecyclerView mRecyclerView;
    private CommentDetailAdapter mAdapter;
    private ArrayList<CommentDetail> mAnchorlist;
    private static String DATA = "DATA";
    private static String TYPE = "TYPE";
    private static String TAG = "CommentDetailFragment";
    private String source;
    private Anchor anchor;
    private View rootview;
    private LinearLayout addLayout;
    private ImageView back;
    /**
     * Sent as stype with replies and as beLikeType with likes: CONTENT_TYPE when the header is a
     * comment, NEW_CONTENT_TYPE otherwise.
     */
    private String sType = "";
    private String anchorid;
    /**
     * 1 only when the four-argument newInstance got 1: the post's images and text are then loaded
     * from the server before the list is built. A missing FLAG reads as 0.
     */
    private int flag = 0;

    /**
     * Leaves FLAG out, so onCreateView reads 0 and builds the list from the passed anchor without
     * fetching the post.
     */
    public static CommentDetailFragment newInstance(Anchor anchor, String id, String type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA, anchor);
        bundle.putString(TYPE, type);
        bundle.putString(ANCHORID, id);
        CommentDetailFragment fragment = new CommentDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The only overload that stores FLAG; passing 1 makes onActivityCreated fetch the post by
     * anchor.getId() first.
     */
    public static CommentDetailFragment newInstance(Anchor anchor, String id, String type, int i) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA, anchor);
        bundle.putString(TYPE, type);
        bundle.putString(ANCHORID, id);
        bundle.putInt("FLAG", i);
        CommentDetailFragment fragment = new CommentDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores neither ANCHORID nor FLAG, so anchorid is null, no comment history is recorded after
     * a send, and flag is 0.
     */
    public static CommentDetailFragment newInstance(Anchor anchor, String type) {
        Bundle bundle = new Bundle();
        bundle.putSerializable(DATA, anchor);
        bundle.putString(TYPE, type);
        CommentDetailFragment fragment = new CommentDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        rootview = inflater.inflate(R.layout.fragment_comment_detail, container, false);
        anchor = (Anchor) getArguments().getSerializable(DATA);
        source = getArguments().getString(TYPE);
        anchorid = getArguments().getString(ANCHORID);
        // Every argument is read before initView, because initView checks flag to decide whether
        // to build the list now.
        flag = getArguments().getInt("FLAG");
        // Paired with the unregister in onDestroyView. greenrobot EventBus throws when a
        // subscriber that is already registered registers again, so a recreated view relies on
        // that pairing.
        EventBus.getDefault().register(this);
        initView(rootview);
        return rootview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        AndroidBug5497Workaround.assistActivity(getActivity());
        // With flag 1 the list does not exist yet, so the reply load and the default target wait
        // for queryPostByPostId. Otherwise the header row from initDatas is already present, and
        // initDefaultComment can point selectComment at it while the first page is still loading.
        if (flag == 1) {
            queryPostByPostId();
        } else {
            getCommentData(0);
            initDefaultComment();
        }
        mRefresh.setPinnedTime(600);
        mRefresh.setPullRefreshEnable(true);
        mRefresh.setPullLoadEnable(true);
        mRefresh.setMoveForHorizontal(true);
        // Load-more runs only on an explicit pull.
        mRefresh.setAutoLoadMore(false);
        mRefresh.setCustomHeaderView(new CustomGifHeader(getContext()));
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // A refresh always restarts at page 1 and, through type 1, replaces the list
                // instead of appending to it.
                currentPage = 1;
                getCommentData(1);
            }

            @Override
            public void onLoadMore(boolean isSilent) {
                super.onLoadMore(isSilent);
                Log.e(TAG, "上啦加载更多");
                // Raised before the request, and getCommentData lowers it again on failure. For
                // example, from page 2 a failed load tries page 3 and falls back to 2, so the next
                // pull asks for page 3 again.
                currentPage = currentPage + 1;
                getCommentData(2);
            }

        });

    }

    /**
     * Points selectComment back at the header row and fills in the ids a reply to the shown item
     * needs.
     */
    private void initDefaultComment() {
        // A comment header means a new reply answers that comment (ptype COMMENT_TYPE, stype
        // post); anything else is a reply to the post itself.
        if (source.equals(FROMCOMMENT)) {
            commentType = COMMENT_TYPE;
            sType = CONTENT_TYPE;
        } else {
            commentType = CONTENT_TYPE;
            sType = NEW_CONTENT_TYPE;
        }
        // Index 0 is always the header marker from addHeadData. mAnchorlist must already exist,
        // which is why the flag 1 path calls this only after initDatas.
        selectComment = mAnchorlist.get(0);
        if (commentType.equals(COMMENT_TYPE)) {
            // For a comment header, pid and commentId are the comment's getFansId value, and the
            // author fields later feed beCommentedId, beCommentedName and alias in addCommentData.
            selectComment.setSid(anchor.getId());
            selectComment.setPid(anchor.getFansId());
            selectComment.setCommentId(anchor.getFansId());
            selectComment.setDoCommentName(anchor.getAnchorName());
            selectComment.setDoCommentId(anchor.getAnchorId());
        } else {
            // For a post header sid, pid and commentId all hold the post id, so addCommentData's
            // pid-equals-sid branch sends that same id.
            selectComment.setSid(anchor.getId());
            selectComment.setPid(anchor.getId());
            selectComment.setCommentId(anchor.getId());
            selectComment.setBeCommentName("");
            selectComment.setBeCommentId(anchor.getId());
        }
    }

    private void initView(View view) {
        mRefresh = (XRefreshView) view.findViewById(R.id.refresh_layout);
        addLayout = view.findViewById(R.id.comment_layout);
        back = view.findViewById(R.id.back);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recy);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, ScreenUtils.px2dp(5), getResources().getColor(R.color.user_bg)));
        back.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        // With flag 1 the adapter waits for the fetched content, so the list shows nothing until
        // queryPostByPostId succeeds.
        if (flag != 1) {
            initDatas();
        }
    }

    /**
     * Fetches the post's text and images by its id and copies them onto the shared anchor (content
     * into fansName, images into mCommentPics) before the adapter is built.
     */
    private void queryPostByPostId() {
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis());
            object.put("postId", anchor.getId());
            com.umeng.socialize.utils.Log.d("queryPostByPostId", object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = object.toString();
        com.umeng.socialize.utils.Log.d("queryPostByPostId", OnairApi.queryPostByPostId());
        NetworkService service = new NetworkService();
        service.setRequestForJson(0, json, OnairApi.queryPostByPostId(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                com.umeng.socialize.utils.Log.d("queryPostByPostId", response.get().toString());
                try {
                    JSONObject object = new JSONObject(response.get().toString());
                    String code = object.getString("code");
                    // Any code other than "0" leaves the screen without an adapter.
                    if (code.equals("0")) {
                        JSONObject dataObject = new JSONObject(object.getString("data"));
                        ArrayList<String> strings = new ArrayList<>();
                        // Each array element is stored in its string form; an empty array gives an
                        // empty list.
                        JSONArray jsonArray = new JSONArray(dataObject.getString("images"));
                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                strings.add(jsonArray.get(i).toString());
                            }
                        }
                        anchor.setmCommentPics(strings);
                        anchor.setFansName(dataObject.getString("content"));
                        // Order matters: initDatas creates mAnchorlist and the adapter,
                        // getCommentData fills the list later, and initDefaultComment reads the
                        // header at index 0, which exists only after initDatas.
                        initDatas();
                        getCommentData(0);
                        initDefaultComment();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Only the loading indicators are stopped; nothing is retried.
                mRefresh.stopLoadMore();
                mRefresh.stopRefresh();
            }
        });
    }

    /**
     * type 0 is the first load, 1 a pull refresh and 2 a load-more. Only 0 and 1 replace the list,
     * and only 2 rolls currentPage back on failure.
     */
    private void getCommentData(final int type) {
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis());
            object.put("userType", "fans");
            object.put("currentPage", currentPage);
            object.put("pageNum", pageNum);
            JSONObject conditionObject = new JSONObject();
            //当前这条评论的id为属性id
            if (source.equals(FROMNOTE)) {
                conditionObject.put("sid", anchor.getId());
            } else {//只请求评论的评论
                conditionObject.put("pid", anchor.getFansId());
            }
            object.put("conditionParam", conditionObject);
            JSONObject sortByTime = new JSONObject();
            sortByTime.put("ctime_Long", -1);
            object.put("sort", sortByTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s = object.toString();
        NetworkService service = new NetworkService();
        com.umeng.socialize.utils.Log.e(TAG, "评论 " + s);
        com.umeng.socialize.utils.Log.e(TAG, "评论 " + OnairApi.commentList());
        service.setRequestForJson(0, s, OnairApi.commentList(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String s = response.get();
                com.umeng.socialize.utils.Log.e(TAG, "评论 " + s);
                mRefresh.stopLoadMore();
                mRefresh.stopRefresh();
                // Left before the post arrived: initDatas made no list to fill.
                if (mAdapter == null) {
                    return;
                }
                ArrayList<CommentDetail> list = JsonUtils.getComments(response.get().toString());
                // A fresh header and divider are put back after the clear, so rows 0 and 1 stay
                // markers. A full first page therefore gives 12 rows, and a later load-more of 4
                // makes 16.
                if (type == 0 || type == 1) {
                    mAnchorlist.clear();
                    addHeadData();
                }
                mAnchorlist.addAll(list);
                // A shorter page adds no footer, and this code never removes a footer once it has
                // been set.
                if (list.size() == pageNum) {
                    CustomerFooter customerFooter = new CustomerFooter(getContext());
                    customerFooter.setRecyclerView(mRecyclerView);
                    mAdapter.setCustomLoadMoreView(customerFooter);
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                mRefresh.stopLoadMore();
                mRefresh.stopRefresh();
                // A failed first load or refresh keeps the list as it was.
                if (type == 2) {
                    currentPage = currentPage - 1;
                }
            }
        });
    }

    /**
     * Reloads the like and comment counts for the shown item, writes them onto anchor as strings,
     * then redraws only row 0 with payload 1.
     */
    private void getCountData() {
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis());
            // A post is counted by its own id and a comment by getFansId, the same split as in the
            // reply query.
            object.put("beCountId", source.equals(FROMNOTE) ? anchor.getId() : anchor.getFansId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s = object.toString();
        NetworkService service = new NetworkService();
        service.setRequestForJson(0, s, OnairApi.qureyNumCount(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                com.umeng.socialize.utils.Log.e(TAG, "统计数据 " + response.get().toString());
                try {
                    // Any parse failure, including a missing data key, is swallowed and leaves
                    // both the counts and the row unchanged.
                    JSONObject object1 = new JSONObject(response.get().toString());
                    String data = object1.getString("data");
                    if (!TextUtil.isEmpty(data)) {
                        JSONObject object2 = new JSONObject(data);
                        if (object2.has("likeNum")) {
                            String likeNum = object2.getString("likeNum");
                            // A negative like count such as "-2" is shown as "0".
                            if (likeNum.startsWith("-")) {
                                likeNum = "0";
                            }
                            anchor.setFansCommentLikeNum(likeNum);
                        }
                        if (object2.has("commentNum")) {
                            String commentNum = object2.getString("commentNum");
                            anchor.setFansCommentNum(commentNum);
                        }
                    } else {
                        // When TextUtil finds data empty, both counts reset to "0".
                        anchor.setFansCommentLikeNum("0");
                        anchor.setFansCommentNum("0");
                    }
                    mAdapter.notifyItemChanged(0, 1);
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        });
    }

    /**
     * Removes the user's like on the shown item. Counts are reloaded only when the server reports
     * one affected record; otherwise nothing changes on screen.
     */
    private void cancelLike() {
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis());
            object.put("beLikeId", source.equals(FROMNOTE) ? anchor.getId() : anchor.getFansId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s = object.toString();
        NetworkService service = new NetworkService();
        service.setRequestForJson(0, s, OnairApi.likeDelete(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                com.umeng.socialize.utils.Log.e(TAG, "取消点赞数据 " + response.get().toString());
                try {
                    JSONObject object = new JSONObject(response.get().toString());
                    String data = object.getString("data");
                    JSONObject object1 = new JSONObject(data);
                    int influenceNum = object1.getInt("influenceNum");
                    if (influenceNum == 1) {
                        getCountData();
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
     * onClick disables v before this call, and every path that ends here (success, parse failure
     * and HTTP failure) turns it back on.
     */
    private void addLike(final View v) {
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            // Unlike the other requests, which send timeStamp as a number, this one sends it as a
            // string.
            object.put("timeStamp", System.currentTimeMillis() + "");
            object.put("beLikeId", source.equals(FROMNOTE) ? anchor.getId() : anchor.getFansId());
            object.put("beLikeName", anchor.getFansName());
            object.put("beLikeType", sType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s = object.toString();
        NetworkService service = new NetworkService();
        service.setRequestForJson(0, s, OnairApi.likeAdd(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                com.umeng.socialize.utils.Log.e(TAG, "点赞数据 " + response.get().toString());
                v.setEnabled(true);
                try {
                    JSONObject object = new JSONObject(response.get().toString());
                    String data = object.getString("data");
                    JSONObject object1 = new JSONObject(data);
                    int influenceNum = object1.getInt("influenceNum");
                    // One affected record means the like was stored. Any other value sends a like
                    // removal through cancelLike instead.
                    if (influenceNum == 1) {
                        ToastUtils.ShowCenterToast(getContext(), "感谢您的参与");
                        getCountData();
                    } else {
                        cancelLike();
                    }
                    // The like control is re-enabled and the header redrawn now; the new numbers
                    // arrive later from getCountData.
                    mAdapter.setAddLikeEnable(true);
                    mAdapter.notifyItemChanged(0, 1);
                } catch (Exception e) {
                    v.setEnabled(true);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                v.setEnabled(true);
            }
        });
    }

    /**
     * Sends one reply with text or emotion data, aimed by selectComment, commentType and sType.
     * These must already be set by initDefaultComment or onItemClick.
     */
    private void addCommentData(String commentString) {
        JSONObject object = new JSONObject();
        JSONObject fansMap = new JSONObject();
        try {
            fansMap.put("name", Preferences.getNickName());
            fansMap.put("sid", selectComment.getSid());
            fansMap.put("thumbnail", Preferences.getHeadpic());
            object.put("fansMap", fansMap);
            // alias starts as the anchor's author and is overwritten with the replied-to author
            // when commentType is COMMENT_TYPE.
            object.put("alias", anchor.getAnchorId());
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis());
            object.put("userType", "fans");
            object.put("sid", selectComment.getSid());
            if (source.equals(FROMNOTE)) {
                // When pid equals sid, commentId is sent as pid instead; a row with a distinct pid
                // keeps its own.
                if (selectComment.getPid().equals(selectComment.getSid())) {
                    object.put("pid", selectComment.getCommentId());
                } else {
                    object.put("pid", selectComment.getPid());
                }
                object.put("ptype", commentType);
                // commentType names the root kind: CONTENT_TYPE under a post, NEW_CONTENT_TYPE
                // otherwise.
                object.put("commentType", CONTENT_TYPE);
            } else {
                object.put("pid", selectComment.getPid());
                object.put("ptype", commentType);
                object.put("commentType", NEW_CONTENT_TYPE);
            }
            object.put("stype", sType);
            // A reply to a reply is addressed to that row's author; a reply to the item itself
            // goes to the anchor's author.
            if (commentType.equals(COMMENT_TYPE)) {
                object.put("beCommentedId", selectComment.getDoCommentId());
                object.put("alias", selectComment.getDoCommentId());
                object.put("beCommentedName", selectComment.getDoCommentName());
            } else {
                object.put("beCommentedId", anchor.getAnchorId());
                object.put("beCommentedName", anchor.getAnchorName());
            }
            object.put("content", commentString);
            object.put("doCommentId", Preferences.getUserId());
            object.put("doCommentName", Preferences.getNickName());
            object.put("doCommentPortrait", Preferences.getHeadpic());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s = object.toString();
        NetworkService service = new NetworkService();
        com.umeng.socialize.utils.Log.e("TAG", "OnairApi.commentAdd()" + OnairApi.commentAdd());
        service.setRequestForJson(0, s, OnairApi.commentAdd(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String s = response.get();
                boolean added = false;
                try {
                    JSONObject object = new JSONObject(response.get().toString());
                    String message = object.getString("message");
                    // Only the exact success message counts as stored. The muted-user message
                    // shows add_error_toast, and any other message is shown as received.
                    if (message.equals("用户被禁言")) {
                        ToastUtils.ShowCenterToast(getContext(), getString(R.string.add_error_toast));
                    } else if (message.equals("处理成功")) {
                        added = true;
                        if (!TextUtil.isEmpty(anchorid)) {
                            UserHistoryUtils.addCommentHistory(anchorid, "anchor");
                        }
                        // startRefresh hands reloading to the refresh view, whose onRefresh
                        // handler here reloads from page 1.
                        mRefresh.startRefresh();
                        ToastUtils.ShowCenterToast(getContext(), getString(R.string.add_finish_toast));
                    } else {
                        ToastUtils.ShowCenterToast(getContext(), object.getString("message"));
                    }
                } catch (Exception e) {
                }
                com.umeng.socialize.utils.Log.e(TAG, "添加评论 " + response.get().toString());
                // The reset below runs for every successful HTTP response, whatever the
                // message. It resets the reply target to the header; the local comment count is
                // raised by one only when the comment was stored.
                initDefaultComment();
                if (added) {
                    // A null count is taken as "0", so "7" becomes "8" and null becomes "1"
                    // without waiting for getCountData.
                    String commentNum = anchor.getFansCommentNum();
                    if (commentNum == null) {
                        commentNum = "0";
                    }
                    int num = Integer.valueOf(commentNum) + 1;
                    anchor.setFansCommentNum(String.valueOf(num));
                    mAdapter.notifyItemChanged(0, 1);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        });
    }

    @Override
    public void onDestroyView() {
        // Unregistering at view teardown stops SendEmotionAction from receiving events once the
        // view is gone.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void initDatas() {
        // The list and its two marker rows are made before the context check, so mAnchorlist
        // exists even when no adapter is built, and mAdapter then stays null.
        mAnchorlist = new ArrayList<CommentDetail>();
        addHeadData();
        if (getContext() == null) {
            return;
        }
        mAdapter = new CommentDetailAdapter(getContext(), anchor, mAnchorlist, source);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        //为ITEM里的控件加监听
        mAdapter.setOnClickListener(this);
        mAdapter.setDeleteListener(this);
        // Counts are loaded only after mAdapter is set, because the response redraws row 0 through
        // it.
        getCountData();
    }

    /**
     * Appends the two string-typed marker rows that take positions 0 and 1 ahead of the replies.
     */
    private void addHeadData() {
        String type = "HOME_TYPE_HEADER";
        CommentDetail detail = new CommentDetail();
        detail.setType(type);
        mAnchorlist.add(detail);
        CommentDetail detail2 = new CommentDetail();
        detail2.setType("HOME_TYPE_DIVIDER");
        mAnchorlist.add(detail2);
    }

    /**
     * Reply target: a list row, or the header row as filled in by initDefaultComment. Objects keep
     * their ids after a reload swaps the list, so a target picked before a reload keeps them.
     */
    private CommentDetail selectComment;

    @Override
    public void onItemClick(int position, View parentView, RecyclerView.ViewHolder fansHolder) {
        // position indexes mAnchorlist directly, marker rows included.
        selectComment = mAnchorlist.get(position);
        // A user cannot reply to their own comment. The target falls back to the header row so a
        // later send goes to the default post or comment; initDefaultComment gives that row its
        // ids again, since a reload puts a fresh header row in the list.
        if (selectComment.getDoCommentId().equals(Preferences.getUserId())) {
            initDefaultComment();
            ToastUtils.show("不能对自己言论发表评论");
        } else {
            // Only commentType changes here; sType keeps the value set by initDefaultComment.
            commentType = COMMENT_TYPE;
            inputPopupWindow = new InputPopupWindow(this, popWindowOnClickListener);
            inputPopupWindow.setListener(listener);
            inputPopupWindow.showAtLocation(rootview.findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
        }
    }

    private InputPopupWindow inputPopupWindow;
    /**
     * The keyboard action sends the same way as the send button; the passed text is ignored, and
     * commitComment reads the edit field itself.
     */
    private InputPopupWindow.SoftActionClickListener listener = new InputPopupWindow.SoftActionClickListener() {
        @Override
        public void enter(String s) {
            commitComment();
        }
    };

    //弹出框各个按钮监听事件
    View.OnClickListener popWindowOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the send button is handled; other ids in the popup do nothing here.
            switch (v.getId()) {
                case R.id.send:
                    commitComment();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hot_num:
            case R.id.icon_givelike:
                // Stays disabled until addLike gets a response, so repeat taps send no second
                // request meanwhile.
                v.setEnabled(false);
                addLike(v);
                break;
            case R.id.comment_layout:
                // Opens the input without changing selectComment or commentType, so the reply goes
                // to whichever target is current; after a send or a self-reply reset that is the
                // header row.
                inputPopupWindow = new InputPopupWindow(this, popWindowOnClickListener);
                inputPopupWindow.setListener(listener);
                inputPopupWindow.showAtLocation(rootview.findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.back:
                pop();
                break;
        }
    }

    /**
     * Signed-out users lose the popup and get the login screen through a StartBrotherEvent.
     * Signed-in users with empty text keep the popup open and see a prompt.
     */
    private void commitComment() {
        if (TextUtil.isEmpty(Preferences.getUserId())) {
            inputPopupWindow.dismiss();
            ToastUtils.show("请先登录");
            EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
            return;
        }
        String s = inputPopupWindow.editText.getText().toString();
        if (TextUtils.isEmpty(s)) {
            ToastUtils.show("请发表您的言论");
        } else {
            inputPopupWindow.dismiss();
            addCommentData(s);
        }
    }

    @Subscribe
    public void SendEmotionAction(SendEmotionEvent event) {
        inputPopupWindow.dismiss();
        if (TextUtil.isEmpty(Preferences.getUserId())) {
            ToastUtils.show("请先登录");
            EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
            return;
        }
        addCommentData(event.data);
    }

    /**
     * Asks for confirmation and deletes only when makeSure fires; the Anchor passed in comes from
     * the adapter, not from the field.
     */
    @Override
    public void delete(final Anchor mInfo) {
        DeletePopWindow window = new DeletePopWindow();
        window.setListener(new DeletePopWindow.ActionListener() {
            @Override
            public void makeSure() {
                deleteNote(mInfo);
            }
        });
        window.show(getActivity(), rootview, "确定删除帖子?");
    }

    /**
     * The parameter hides the anchor field, so the id comes from the adapter's Anchor. Success
     * needs code 0 and exactly one affected record, after which the fragment closes itself with
     * pop; anything else, including an HTTP failure, only shows the failure toast.
     */
    private void deleteNote(Anchor anchor) {
        DeleteNoteUtils.deleteComment(anchor.getCommentId(), new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                com.umeng.socialize.utils.Log.e(TAG, "删除评论 " + response.get().toString());
                Gson gson = new Gson();
                Statistics statistics = gson.fromJson(response.get().toString(), Statistics.class);
                if (statistics != null && statistics.getCode() == 0 && statistics.getData() != null && statistics.getData().getInfluenceNum() == 1) {
                    ToastUtils.show("删除成功！");
                    pop();
                } else {
                    ToastUtils.show("删除失败！");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                ToastUtils.show("删除失败！");
            }
        });
    }
}
