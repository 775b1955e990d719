/*
 * Shows one content item by id: it loads the detail, then fills a list whose row 0 is a header
 * placeholder and whose later rows are comments. A successful detail load creates the adapter and
 * schedules mHandler messages. Anchor and follow state are loaded after 100 ms, and the first
 * track's duration is probed after 1500 ms. Click handlers for like, follow, download, play,
 * tipping and commenting read the shared fields contentDetail, mAnchorHeadlist and the cached
 * anchor fields, so most of them depend on those loads having finished. EventBus registration in
 * initView is paired with unregistration in onDestroyView.
 */
package com.evterio.douting.fragment.second;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.adapter.NewsDetailAdapter;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.PlayMusicEvent;
import com.evterio.douting.event.SendEmotionEvent;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.first.AnchorAudioListFragment;
import com.evterio.douting.fragment.first.AnchorShowListFragment;
import com.evterio.douting.fragment.fourth.LoginFragment;
import com.evterio.douting.fragment.fourth.RechargeCenterFragment;
import com.evterio.douting.model.Anchor;
import com.evterio.douting.model.CommentDetail;
import com.evterio.douting.model.ContentDetail;
import com.evterio.douting.model.Music;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.service.OnMoreClickListener;
import com.evterio.douting.utils.AndroidBug5497Workaround;
import com.evterio.douting.utils.AnimationUtil;
import com.evterio.douting.utils.DownloadUtils;
import com.evterio.douting.utils.FansMoneyUtil;
import com.evterio.douting.utils.HandlerUtils;
import com.evterio.douting.utils.ImageTostUtil;
import com.evterio.douting.utils.ImageUtils;
import com.evterio.douting.utils.JsonUtils;
import com.evterio.douting.utils.KeyboardUtils;
import com.evterio.douting.utils.Preferences;
import com.evterio.douting.utils.ToastUtils;
import com.evterio.douting.utils.UMengShareUtil;
import com.evterio.douting.utils.UserHistoryUtils;
import com.evterio.douting.view.CustomProgress;
import com.evterio.douting.view.InputPopupWindow;
import com.evterio.douting.view.SharePopWindow;
import com.evterio.douting.view.timeselector.Utils.TextUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import java.io.IOException;
import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Detail screen for one content item. It shows a header row followed by comments, and handles
 * like, follow, share, download, play, tipping and commenting. Every request body carries
 * accessToken and timeStamp. Every request except the tip uses REQUEST_NETWORK_FAILED_READ_CACHE, so NoHttp tries
 * the network first and falls back to its cache only when that fails.
 */
public class NewsDetailFragment extends SupportFragment implements OnMoreClickListener, View.OnClickListener {

    /**
     * Bundle keys written by newInstance and read back in onCreateView; both sides must use the
     * same constant.
     */
    private static final String DATA = "NEWSID";
    private static final String CHANNELID = "CHANNELID";
    private static final String CHANNELTYPE = "CHANNELTYPE";
    private String TAG = "NewsDetailFragment";
    private Toolbar mToolbar;
    private RecyclerView mRecyclerView;
    /**
     * Rows for the adapter: index 0 is always a placeholder whose type is "HOME_TYPE_HEADER", and
     * comments follow from index 1. It stays null until getDetailData succeeds, which is why the
     * scroll listener tests it for null.
     */
    private ArrayList<CommentDetail> mAnchorlist;
    /**
     * Anchors returned by getChannelData; only the first entry is read. It is null until that
     * request succeeds, and it stays null if the request fails.
     */
    private ArrayList<Anchor> mAnchorHeadlist;
    private NewsDetailAdapter mAdapter;

    private LinearLayout addLayout;
    private LinearLayout editLayout;
    private LinearLayout hongbaolin;
    private TextView send;
    private ImageView back;
    private ImageView dashang;
    private ImageView share;
    private EditText editText;
    /**
     * Parsed detail, set in getDetailData's success callback and null before then. The share,
     * focus and play paths test it for null; the like listener, download, comment and tip paths
     * read it directly, so they need the detail to have loaded.
     */
    private ContentDetail contentDetail;
    private TextView detail;
    private ImageView follow;
    private ImageView list;
    private ImageView channelBg;

    /**
     * Taken from the arguments. pid serves as the column id for the anchor request, the follow and
     * tip target and part of the share link; a non-empty ptype adds findType to the anchor
     * request.
     */
    private String newsId;
    private String pid;
    private String ptype;

    /**
     * Copied from the first anchor in getChannelData and null until then. They feed the share
     * thumbnail and title, the download cover, the follow name and the blurred header background.
     */
    private String mAnchorThumbnail;
    private String mAnchorTitle;
    private String mAnchorDetail;

    private TextView gochongzhi;
    private LinearLayout lin1;
    private LinearLayout lin2;
    private LinearLayout lin3;
    private LinearLayout lin4;
    private LinearLayout lin5;
    private LinearLayout lin6;
    private LinearLayout lin7;
    private LinearLayout lin8;
    private Button addhongbao;
    /**
     * Sent unchanged by getCommentData as the page number and page size, so each request asks for
     * page 1 with up to 50 comments.
     */
    private int currentPage = 1;
    private int pageNum = 50;
    /**
     * Starts true. getCommentData sets it false, and the scroll listener loads comments only while
     * it is true.
     */
    private boolean isEnd = true;
    CollapsingToolbarLayout mToolBarLayout;

    private View refreshLayout;
    /**
     * Progress dialog opened by getDetailData; dismissed() closes it from the detail and comment
     * callbacks.
     */
    CustomProgress dialog;

    private TextView showjftxt;
    private String jifen;
    /**
     * The what codes that mHandler switches on.
     */
    private final int DELAYADDCOMMNET = 0;
    private final int DELAYADDSTATUS = 1;
    private final int DELAYSHOWDURATION = 2;
    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that constructs the
     * fragment, so handleMessage runs there and can touch views and mAdapter.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DELAYADDCOMMNET:
                    getCommentData();
                    break;
                // Sent 100 ms after the detail arrives, so contentDetail is already set when
                // checkFocus writes the follow flag into it.
                case DELAYADDSTATUS:
                    getChannelData();
                    checkFocus();
                    break;
                // MediaPlayer.prepare blocks while it reads the source, so the probe runs on its
                // own thread. The adapter refresh is handed to HandlerUtils.post rather than run
                // on that worker thread.
                case DELAYSHOWDURATION:
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // With a null or empty track list the thread ends at once, and the
                            // track's duration keeps whatever value the parser gave it.
                            if (contentDetail.getMusicsList() == null || contentDetail.getMusicsList().size() <= 0) {
                                return;
                            }
                            Music play = contentDetail.getMusicsList().get(0);
                            MediaPlayer mediaPlayer = new MediaPlayer();
                            try {
                                mediaPlayer.setDataSource(play.getPath());
                                mediaPlayer.prepare();
                                // MediaPlayer.getDuration reports milliseconds. The value is
                                // stored on the first Music object, which playMusic later reads
                                // through play.getDuration().
                                play.setDuration(mediaPlayer.getDuration());
                                HandlerUtils.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        mAdapter.notifyItemChanged(0, 4);
                                    }
                                });
                            } catch (IOException e) {
                                // An IOException from setDataSource or prepare is only printed;
                                // the header row is not refreshed.
                                e.printStackTrace();
                            } finally {
                                // Releasing in finally frees the native player on both the success
                                // and the IOException path.
                                mediaPlayer.release();
                            }
                        }
                    }).start();
                    break;
            }
        }
    };

    /**
     * Maps the share popup position to a platform: 0 is SINA, 1 is WEIXIN, 2 is WEIXIN_CIRCLE and
     * any other position is QQ. The initial WEIXIN value is therefore always replaced.
     */
    OnItemClickListener listener = new OnItemClickListener() {
        public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
            SHARE_MEDIA mPlatform = SHARE_MEDIA.WEIXIN;
            if (position == 0) {
                mPlatform = SHARE_MEDIA.SINA;
            } else if (position == 1) {
                mPlatform = SHARE_MEDIA.WEIXIN;
            } else if (position == 2) {
                mPlatform = SHARE_MEDIA.WEIXIN_CIRCLE;
            } else {
                mPlatform = SHARE_MEDIA.QQ;
            }
            UMengShareUtil umShareUtil = new UMengShareUtil();
            UMengShareUtil.ShareBean bean = umShareUtil.new ShareBean();
            // The description comes from the content passed through splitAndFilterString, at most
            // 30 characters, then trimmed. A null detail or empty content uses the fixed fallback
            // text.
            bean.setDescription(((contentDetail != null && !TextUtils.isEmpty(contentDetail.getContent()))
                    ? splitAndFilterString(contentDetail
                    .getContent()) : "点击围观～").trim());
            bean.setTitle(mAnchorTitle);
            bean.setPlatform(mPlatform);
            // Example: newsId "a1" and pid "c9" give OnairApi.PUBLIC + "shareWeb/a1/c9/audio".
            bean.setUrl(OnairApi.PUBLIC + "shareWeb/" + newsId + "/" + pid + "/" + "audio");
            bean.setThumbnail(mAnchorThumbnail);
            umShareUtil.share(getActivity(), bean);
            // The share task is reported as soon as share(...) returns; this code does not wait
            // for a share result.
            NewsDetailFragment.this.fansShareTask();
        }
    };
    NewsDetailAdapter.MyClickListener myClickListener = new NewsDetailAdapter.MyClickListener() {
        @Override
        public void clickListener(View view) {
            // The button is disabled before the request, so repeated taps cannot send a second
            // like or unlike while one is pending. onSucceed or onFailed enables it again.
            if (view.getId() == R.id.give_like) {
                // Which request is sent depends on the like flag held in contentDetail. The
                // success callbacks overwrite that flag with the server's answer, so the next tap
                // picks the opposite request.
                if (contentDetail.isCheckLike()) {
                    Log.d("取消点赞");
                    view.setEnabled(false);
                    cancelLike(view);
                } else {
                    Log.d("添加点赞");
                    view.setEnabled(false);
                    addLikeTask(view);
                }

            }
        }
    };

    /**
     * Packs the three strings under the key constants. Null values are stored as given, and
     * onCreateView reads them back unchecked.
     */
    public static NewsDetailFragment newInstance(String newsId, String channelId, String ptype) {
        Bundle args = new Bundle();
        args.putString(DATA, newsId);
        args.putString(CHANNELID, channelId);
        args.putString(CHANNELTYPE, ptype);
        NewsDetailFragment fragment = new NewsDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android re-creates fragments through a public no-argument constructor, so state must travel
     * in the arguments Bundle and not in constructor parameters.
     */
    public NewsDetailFragment() {

    }

    /**
     * When this fragment returns to the front, the header row is re-bound with the same payload
     * the duration probe uses. Before the detail has loaded there is no adapter, and nothing
     * happens.
     */
    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        if (mAdapter != null) {
            mAdapter.notifyItemChanged(0, 4);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.fragment_news_detail, container, false);
        // getArguments() is assumed non-null; instances made through newInstance always have it
        // set.
        newsId = getArguments().getString(DATA);
        pid = getArguments().getString(CHANNELID);
        ptype = getArguments().getString(CHANNELTYPE);
        initView(rootview);
        return rootview;
    }

    /**
     * Kept for the share popup and for finding R.id.root when the comment input popup is shown.
     */
    View rootview;

    /**
     * Looks up the views and binds the toolbar, tip panel and comment bar to this fragment's
     * onClick. It also sets up the list's layout manager, row spacing and lazy comment loading.
     */
    private void initView(final View view) {
        addhongbao = (Button) view.findViewById(R.id.addhongbao);
        addhongbao.setOnClickListener(this);
        gochongzhi = (TextView) view.findViewById(R.id.gochongzhi);
        gochongzhi.setOnClickListener(this);
        lin1 = (LinearLayout) view.findViewById(R.id.lin1);
        lin2 = (LinearLayout) view.findViewById(R.id.lin2);
        lin3 = (LinearLayout) view.findViewById(R.id.lin3);
        lin4 = (LinearLayout) view.findViewById(R.id.lin4);
        lin5 = (LinearLayout) view.findViewById(R.id.lin5);
        lin6 = (LinearLayout) view.findViewById(R.id.lin6);
        lin7 = (LinearLayout) view.findViewById(R.id.lin7);
        lin8 = (LinearLayout) view.findViewById(R.id.lin8);

        // lin1 starts highlighted to match the default tip amount of 10 held in count.
        lin1.setBackgroundResource(R.drawable.moneyback);
        lin1.setOnClickListener(this);
        lin2.setOnClickListener(this);
        lin3.setOnClickListener(this);
        lin4.setOnClickListener(this);
        lin5.setOnClickListener(this);
        lin6.setOnClickListener(this);
        lin7.setOnClickListener(this);
        lin8.setOnClickListener(this);

        // Registering here pairs with the unregister in onDestroyView. EventBus throws if the same
        // subscriber registers twice, and the pairing keeps each new view registered exactly once.
        EventBus.getDefault().register(this);
        showjftxt = (TextView) view.findViewById(R.id.showjftxt);
        hongbaolin = (LinearLayout) view.findViewById(R.id.hongbaolin);
        dashang = (ImageView) view.findViewById(R.id.dashang);
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        refreshLayout = view.findViewById(R.id.refresh_layout);
        addLayout = (LinearLayout) view.findViewById(R.id.comment_layout);
        share = (ImageView) view.findViewById(R.id.share);
        back = (ImageView) view.findViewById(R.id.back);
        list = (ImageView) view.findViewById(R.id.list);
        channelBg = (ImageView) view.findViewById(R.id.backdrop);
        list.setOnClickListener(this);
        editText = (EditText) view.findViewById(R.id.commentedit);
        detail = (TextView) view.findViewById(R.id.detail);
        follow = (ImageView) view.findViewById(R.id.focus);
        follow.setOnClickListener(this);
        share.setOnClickListener(this);
        back.setOnClickListener(this);
        addLayout.setOnClickListener(this);
        dashang.setOnClickListener(this);

        mToolBarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsingtoolbar);
        mToolBarLayout.setExpandedTitleGravity(Gravity.CENTER);
        mToolBarLayout.setExpandedTitleTextAppearance(R.style.Toolbar_TextAppearance_Expanded);
        mToolBarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.user_title_dark));
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recy);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        // One dip converted to pixels, used as the bottom gap under every row; at a density of 3.0
        // that is 3 px.
        final int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, space);
            }
        });
        // Comments are loaded on demand: when scrolling stops, only the header row is present and
        // the bottom has been reached, getCommentData runs.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        if (mAnchorlist == null) {
                            return;
                        }
                        // A size of 1 means only the header placeholder is present. Once comments
                        // have been added, this listener does nothing more.
                        if (mAnchorlist.size() == 1) {
                            if (isSlideToBottom(recyclerView) && isEnd == true) {
                                getCommentData();
                            }
                        }
                        break;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Applied to the host activity before any request starts.
        AndroidBug5497Workaround.assistActivity(getActivity());


        getDetailData();

        // Records the visit as "content" history under newsId; this happens whether or not the
        // detail request succeeds.
        UserHistoryUtils.addLookHistory(newsId, "content");
    }


    /**
     * Requests the first 5 anchors of column pid. On success the first anchor fills the cached
     * thumbnail, title and detail fields, and its image is blurred into the header background. On
     * failure nothing changes, and those fields stay null.
     */
    private void getChannelData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("columnId", pid);
            jsonObject.put("currentPage", 1);
            jsonObject.put("pageNum", 5);
            // The findType field is sent only when ptype is non-empty.
            if (!TextUtil.isEmpty(ptype)) {
                jsonObject.put("findType", "cibiao");
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = jsonObject.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, url, OnairApi.douXiuDetail(),
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        android.util.Log.e(TAG, "逗秀主播数据 " + response.get().toString());
                        // The parser's result is used without a null check, so it must return a
                        // list, possibly empty.
                        mAnchorHeadlist = JsonUtils.getDouXiuAnchorList(response.get().toString());
                        if (mAnchorHeadlist.size() > 0) {
                            mAnchorThumbnail = mAnchorHeadlist.get(0).getAnchorThumbnail();
                            mAnchorTitle = mAnchorHeadlist.get(0).getAnchorName();
                            mAnchorDetail = mAnchorHeadlist.get(0).getAnchorDetail();
                            // Fetching the image and blurring it run on a new thread.
                            // setBlurBackground posts only the final view update, and any
                            // exception is just printed.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Bitmap bt = ImageUtils.getImage(mAnchorThumbnail);
                                        setBlurBackground(bt, channelBg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();

                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }
                });
    }


    /**
     * Called from the worker thread in getChannelData. The blur runs on the calling thread, and
     * only setting the background is posted to the view's queue, because views may only be changed
     * on the UI thread.
     */
    private void setBlurBackground(Bitmap bkg, ImageView mRLHead) {
        // The bitmap and the number 15 are passed as they stand to ImageUtils.fastblur, which
        // returns the overlay bitmap.
        Bitmap overlay = ImageUtils.fastblur(bkg, 15);
        final Drawable drawable = new BitmapDrawable(overlay);
        mRLHead.post(new Runnable() {
            @Override
            public void run() {
                mRLHead.setBackgroundDrawable(drawable);
            }
        });
    }

    /**
     * Loads the detail for docid newsId behind a progress dialog. On success it builds the list
     * with the header row, creates the adapter and schedules the follow-up messages. On failure
     * only the dialog is closed, which leaves contentDetail and mAnchorlist null.
     */
    private void getDetailData() {
        dialog = CustomProgress.show(getContext(), "正在加载...", true, null);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("docid", newsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = jsonObject.toString();
        NetworkService networkService = new NetworkService();
        Log.e("TAG", "OnairApi.douXiuContentDetail():" + OnairApi.douXiuContentDetail());
        networkService.setRequestForJson(0, url, OnairApi.douXiuContentDetail(),
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e(TAG, "详情数据 " + response.get().toString());
                        // contentDetail and the header row are set before the context check, so
                        // they exist even when the views are not touched.
                        contentDetail = JsonUtils.getDouXiuContentDetail(response.get().toString());
                        mAnchorlist = new ArrayList<>();
                        CommentDetail comment = new CommentDetail();
                        comment.setType("HOME_TYPE_HEADER");
                        mAnchorlist.add(comment);
                        // A null context means the fragment is no longer attached, so the views
                        // and adapter are left alone.
                        if (getContext() == null) {
                            return;
                        }
                        refreshLayout.setVisibility(View.GONE);
                        dismissed();
                        mAdapter = new NewsDetailAdapter(NewsDetailFragment.this, getContext(), contentDetail, mAnchorlist, myClickListener);
                        mRecyclerView.setAdapter(mAdapter);
                        mAdapter.setOnClickListener(NewsDetailFragment.this);
                        // Both messages are sent only after mAdapter exists, because the duration
                        // probe refreshes it. The follow check needs contentDetail, which is set
                        // above.
                        mHandler.sendEmptyMessageDelayed(DELAYADDSTATUS, 100);
                        mHandler.sendEmptyMessageDelayed(DELAYSHOWDURATION, 1500);
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        // Failure only closes the dialog. With mAnchorlist still null, the scroll
                        // listener never loads comments.
                        dismissed();
                    }
                });
    }

    /**
     * 判断是否滑动到底部
     *
     * @param mRecyclerView
     * @return
     */
    private boolean isSlideToBottom(RecyclerView mRecyclerView) {
        if (mRecyclerView == null) return false;
        // Reports the bottom when the visible extent plus the scrolled offset reaches the full
        // range. Example: range 2000, extent 800, offset 1200 gives 2000 >= 2000, which is true;
        // with offset 1100 the result is false.
        if (mRecyclerView.computeVerticalScrollExtent() + mRecyclerView.computeVerticalScrollOffset()
                >= mRecyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

    /**
     * 结束加载动画
     */
    public void dismissed() {
        // Several callbacks call this, some possibly before the dialog exists, so a null dialog is
        // skipped.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Fetches one page of comments for sid newsId, with sort key ctime_Long set to -1. It relies
     * on mAnchorlist and mAdapter already existing; its callers are the scroll listener and a
     * successful comment post, and both run after the detail has loaded.
     */
    private void getCommentData() {
        isEnd = false;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("userType", "fans");
            jsonObject.put("currentPage", currentPage);
            jsonObject.put("pageNum", pageNum);
            JSONObject cond = new JSONObject();
            cond.put("sid", newsId);
            jsonObject.put("conditionParam", cond);
            JSONObject sort = new JSONObject();
            sort.put("ctime_Long", -1);
            jsonObject.put("sort", sort);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = jsonObject.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, url, OnairApi.commentList(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE
                , new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e(TAG, "评论数据 " + response.get().toString());
                        // The parsed list is used without a null check; an empty list adds no
                        // rows.
                        ArrayList<CommentDetail> commentList = JsonUtils.getComments(response.get().toString());
                        // When any comment row is already present (size > 1), the list
                        // is rebuilt as header plus the fresh page and the whole list is reported
                        // changed. Otherwise the page is inserted after the header.
                        // Example: header + 3 comments (size 4) with a reply of 5 gives header +
                        // 5.
                        if (mAnchorlist.size() > 1) {
                            mAnchorlist.clear();
                            CommentDetail comment = new CommentDetail();
                            comment.setType("HOME_TYPE_HEADER");
                            mAnchorlist.add(comment);
                            mAnchorlist.addAll(commentList);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mAnchorlist.addAll(commentList);
                            // Example: with only the header present and 3 new comments, rows 1 to
                            // 3 are reported inserted. With 0 comments the insert notice covers no
                            // rows.
                            mAdapter.notifyItemRangeInserted(1, commentList.size());
                        }

                        dismissed();
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        dismissed();
                    }
                });

    }

    /**
     * Posts a comment on this item. sid, pid and beCommentedId are all newsId, and the commenter's
     * id, name and picture come from Preferences. contentDetail must be set, because its title is
     * read.
     */
    private void addCommentData(String commentString) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("userType", "fans");
            jsonObject.put("sid", newsId);
            jsonObject.put("stype", "content");
            jsonObject.put("pid", newsId);
            jsonObject.put("ptype", "content");
            jsonObject.put("beCommentedId", newsId);
            jsonObject.put("beCommentedName", contentDetail.getTitle());
            jsonObject.put("content", commentString);
            jsonObject.put("doCommentId", Preferences.getUserId());
            jsonObject.put("doCommentName", Preferences.getNickName());
            jsonObject.put("doCommentPortrait", Preferences.getHeadpic());
            jsonObject.put("commentType", "content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = jsonObject.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, url, OnairApi.commentAdd(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE,
                new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.get().toString());
                            // The reply's message text is matched exactly against three known
                            // values; any other text is shown to the user as it is.
                            if (jsonObject.getString("message").equals("用户被禁言")) {
                                ToastUtils.ShowCenterToast(getContext(), getString(R.string.add_error_toast));
                            } else if (jsonObject.getString("message").equals("处理成功")) {
                                ToastUtils.ShowCenterToast(getContext(), getString(R.string.add_finish_toast));
                                // After a successful post the comments are fetched again. If
                                // comment rows already exist, getCommentData rebuilds the list
                                // with the new page.
                                getCommentData();
                            } else if (jsonObject.getString("message").equals("评论失败")) {
                                ToastUtils.ShowCenterToast(getContext(), getString(R.string.add_close_toast));
                            } else {
                                ToastUtils.ShowCenterToast(getContext(), jsonObject.getString("message"));
                            }
                            // Re-enabled and cleared after every parsed reply. A missing message
                            // key or another exception skips this, is swallowed, and the log line
                            // below still runs.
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

    /**
     * Adds a like for newsId. The button passed in was disabled by the click listener; both
     * callbacks enable it again. On success, the like flag returned by JsonUtils.addLike replaces
     * the stored flag, and the header row is re-bound with payload 3.
     */
    private void addLikeTask(final View view) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            // timeStamp is sent as a string here, while the other requests send a number.
            jsonObject.put("timeStamp", System.currentTimeMillis() + "");
            jsonObject.put("beLikeId", newsId);
            jsonObject.put("beLikeName", contentDetail.getTitle());
            jsonObject.put("beLikeType", "content");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = jsonObject.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, url, OnairApi.likeAdd(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE,
                new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e(TAG, "点赞数据 " + response.get().toString());
                        view.setEnabled(true);
                        boolean checkLike = JsonUtils.addLike(response.get().toString());
                        contentDetail.setCheckLike(checkLike);
                        mAdapter.notifyItemChanged(0, 3);
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        // On failure the stored like flag is unchanged, so the header keeps its
                        // previous state.
                        view.setEnabled(true);
                    }
                });
    }

    /**
     * Removes the like on newsId and mirrors addLikeTask: the button is re-enabled in both
     * callbacks, and on success JsonUtils.cancelLike's result becomes the stored flag.
     */
    private void cancelLike(final View view) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("beLikeId", newsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = jsonObject.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, url, OnairApi.likeDelete(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE,
                new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e(TAG, "取消点赞数据 " + response.get().toString());
                        view.setEnabled(true);
                        boolean checkLike = JsonUtils.cancelLike(response.get().toString());
                        contentDetail.setCheckLike(checkLike);
                        mAdapter.notifyItemChanged(0, 3);
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        view.setEnabled(true);
                    }
                });
    }


    /**
     * Asks whether the user follows column pid. It is run by the DELAYADDSTATUS message. On
     * success it stores the answer in contentDetail and sets the follow icon's selected state; on
     * failure the icon is left as it was.
     */
    private void checkFocus() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("beFollowedId", pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = jsonObject.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, url, OnairApi.focusCheck(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE,
                new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e(TAG, "关注数据1 " + response.get().toString());
                        boolean checkLike = JsonUtils.getCheckLike(response.get().toString());
                        contentDetail.setCheckFollow(checkLike);
                        if (checkLike) {
                            follow.setSelected(true);
                        } else {
                            follow.setSelected(false);
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                    }
                });
    }

    /**
     * Follows column pid. The name sent is mAnchorTitle, which is null until getChannelData
     * succeeds. The result parsed from the reply sets the stored follow flag, the icon and the
     * toast.
     */
    private void addFollerTask() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis() + "");
            jsonObject.put("beFollowedId", pid);
            // JSONObject.put with a null value removes the key instead of storing null, so
            // beFollowedName is absent before the anchor data has arrived.
            jsonObject.put("beFollowedName", mAnchorTitle);
            jsonObject.put("beFollowedType", "column");
            JSONObject object = new JSONObject();
            object.put("columnType", "audio");
            jsonObject.put("others", object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = jsonObject.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, url, OnairApi.focusAdd(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE,
                new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e(TAG, "关注数据 " + response.get().toString());
                        // The reply is read with the same parser as a like, and true counts as
                        // followed.
                        boolean checkLike = JsonUtils.addLike(response.get().toString());
                        contentDetail.setCheckFollow(checkLike);
                        if (checkLike) {
                            follow.setSelected(true);
                            ToastUtils.show("关注成功");
                        } else {
                            follow.setSelected(false);
                            ToastUtils.show("取消关注");
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                    }
                });
    }

    /**
     * Unfollows column pid. The reply is read with JsonUtils.cancelLike: true leaves the icon
     * selected with the followed toast, and false clears it with the unfollowed toast.
     */
    private void cancelFoller() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("beFollowedId", pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = jsonObject.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, url, OnairApi.focusDelete(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE,
                new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e(TAG, "取消关注数据 " + response.get().toString());
                        boolean checkLike = JsonUtils.cancelLike(response.get().toString());
                        contentDetail.setCheckFollow(checkLike);
                        if (checkLike) {
                            follow.setSelected(true);
                            ToastUtils.show("关注成功");
                        } else {
                            follow.setSelected(false);
                            ToastUtils.show("取消关注");
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // Focus is moved to the list before the fragment pauses.
        mRecyclerView.requestFocus();
        super.onPause();
    }

    @Override
    public boolean onBackPressedSupport() {
        // Pending delayed requests are dropped on back, so none fires for a screen that is being
        // left.
        mHandler.removeMessages(DELAYSHOWDURATION);
        mHandler.removeMessages(DELAYADDCOMMNET);
        mHandler.removeMessages(DELAYADDSTATUS);
        return super.onBackPressedSupport();
    }

    @Override
    public void onDestroyView() {
        // Removing the messages first stops delayed callbacks that would touch views or mAdapter
        // after the view is gone. A duration probe thread that has already started is not stopped
        // by this.
        mHandler.removeMessages(DELAYSHOWDURATION);
        mHandler.removeMessages(DELAYADDCOMMNET);
        mHandler.removeMessages(DELAYADDSTATUS);
        // Pairs with the register call in initView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }


    /**
     * Builds a plain-text share description. It drops HTML entities of 1 to 10 letters, then tags,
     * then any stray "(", ")", "/", ">" or "<". The result is cut to 30 characters. Null or blank
     * input gives "". Example: "<p>Hello&nbsp;world</p>" becomes "Helloworld".
     */
    public static String splitAndFilterString(String str) {
        if (str == null || str.trim().equals("")) {
            return "";
        }
        // The order matters: entities go first, then whole tags, and only then any leftover
        // bracket or slash characters, so that the tag pattern can still see complete tags.
        str = str.replaceAll("\\&[a-zA-Z]{1,10};", "").replaceAll("<[^>]*>", "").replaceAll("[(/>)<]", "");
        Log.e("TAG", "str:" + str);
        // A 45-character result keeps its first 30; exactly 30 is kept whole. substring counts
        // UTF-16 units, so a cut can fall inside a surrogate pair.
        if (str.length() >= 30) {
            str = str.substring(0, 30);
        }
        return str;
    }

    @Override
    public void onMoreClick(int position, View view, RecyclerView.ViewHolder holder) {

    }

    /**
     * 上报粉丝分享任务
     */
    public void fansShareTask() {
        // Reports a share with only the access token and timestamp. Success just logs the reply
        // and parses it, failure is ignored, and nothing on screen changes.
        String url = OnairApi.fansShareTask();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        String params = jsonObject.toString();
        NetworkService networkService = new NetworkService();
        android.util.Log.e("fansShareTask", url);
        networkService.setRequestForJson(0, params, url, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int i, Response<String> response) {
                android.util.Log.e("fansShareTask", response.get().toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.get().toString());
                    String code = jsonObject.getString("code");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(int i, Response<String> response) {

            }
        });
    }

    /**
     * 播放音频
     */
    private void playMusic() {
        // Sends a play request for the first track. It returns at once when the detail is missing,
        // and it expects the track list to have at least one entry, because get(0) throws
        // otherwise.
        if (contentDetail == null) {
            return;
        }
        // play is read later from the download callback, so it must be final.
        final Music play = contentDetail.getMusicsList().get(0);
        // The cover is downloaded first. The play event is posted only when that download
        // finishes, with the local file as cover. A failed download posts nothing and tells the user.
        DownloadUtils.download(mAnchorThumbnail, new DownloadListener() {
            @Override
            public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {

            }

            @Override
            public void onProgress(int what, int progress, long fileCount, long speed) {

            }

            @Override
            public void onFinish(int what, String filePath) {
                // A fresh Music object is posted rather than the parsed one, so that the cover
                // path points at the downloaded local file instead of the remote thumbnail.
                Music music = new Music();
                music.setId(newsId);
                music.setType(Music.Type.ONLINE);
                music.setTitle(contentDetail.getTitle());
                music.setAlbum(mAnchorTitle);
                music.setAlbumId(123123L);
                // This is the value the duration probe stored, or the parsed one if the probe has
                // not finished yet.
                music.setDuration(play.getDuration());
                music.setCoverPath(filePath);
                music.setPath(play.getPath());
                music.setParentId(pid);
                music.setNewsType(ptype);
                music.setNewsId(newsId);
                // The action string travels with the event, so the subscriber can tell this is a
                // play request.
                EventBus.getDefault().post(new PlayMusicEvent(music, "com.evterio.douting.ACTION_MEDIA_PLAY"));
            }

            @Override
            public void onDownloadError(int what, Exception exception) {
                if (getContext() != null) {
                    ToastUtils.ShowCenterToast(getContext(), "播放失败，请重试");
                }
            }

            @Override
            public void onCancel(int what) {

            }
        });
    }

    @Override
    public void onClick(View view) {

        // initView binds the toolbar, tip panel and comment bar to this method. Ids such as
        // play_icon, download, send or background reach it only from views that other components
        // bind to this listener.
        switch (view.getId()) {
            case R.id.background:
                // The host activity must be MainActivity; any other host makes the cast throw
                // ClassCastException.
                if (((MainActivity) getActivity()).dragLayout != null) {
                    ((MainActivity) getActivity()).dragLayout.setVisibility(View.VISIBLE);
                }
                KeyboardUtils.hideKeyboard(editText);
                break;
            case R.id.send:
                // Empty text only shows a toast. Otherwise the drag layout is shown again, the
                // comment is posted and the keyboard is hidden.
                String comment = editText.getText().toString();
                if (TextUtils.isEmpty(comment)) {
                    ToastUtils.show("请发表您的言论");
                } else {
                    if (((MainActivity) getActivity()).dragLayout != null) {
                        ((MainActivity) getActivity()).dragLayout.setVisibility(View.VISIBLE);
                    }
                    addCommentData(comment);
                    KeyboardUtils.hideKeyboard(this);
                }
                break;
            case R.id.list:
                // Opens the audio list or the show list depending on the type of the first anchor.
                // Nothing happens before the list has loaded or when it is empty.
                if (mAnchorHeadlist != null && mAnchorHeadlist.size() > 0) {
                    if (mAnchorHeadlist.get(0).getType().equals("audio")) {
                        EventBus.getDefault().post(new StartBrotherEvent(AnchorAudioListFragment.newInstance(pid)));
                    } else {
                        EventBus.getDefault().post(new StartBrotherEvent(AnchorShowListFragment.newInstance(pid)));
                    }
                }

                break;
            case R.id.share:
                SharePopWindow sharePopWindow = new SharePopWindow();
                sharePopWindow.show(getActivity(), rootview, listener);
                break;
            case R.id.focus:
                // A user who is not logged in is sent to the login screen first. After that, the
                // request depends on the follow flag kept in contentDetail, and nothing happens
                // while the detail is still null.
                if (TextUtil.isEmpty(Preferences.getUserId())) {
                    EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
                    return;
                }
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
            case R.id.back:
                pop();
                break;
            case R.id.download:

                if (TextUtil.isEmpty(Preferences.getUserId())) {
                    EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
                    return;
                }
                // The first parsed track is changed in place before it is queued with the
                // DownloadUtils instance. Later reads of contentDetail's track list therefore see
                // the new cover, title and ids.
                Music music = contentDetail.getMusicsList().get(0);
                music.setCoverPath(mAnchorThumbnail);
                music.setTitle(contentDetail.getTitle());
                music.setAlbum(mAnchorTitle);
                music.setParentId(pid);
                music.setNewsType(ptype);
                music.setNewsId(newsId);
                DownloadUtils.getInstance(getContext()).download(music);
                break;
            case R.id.play_icon:
                // The view's tag holds the icon state and must be non-null. "pause" switches to
                // the animated drawable and the tag "play"; any other tag goes back to the static
                // icon and the tag "pause".
                if (view.getTag().equals("pause")) {
                    ImageView mPlayIcon = (ImageView) view;
                    mPlayIcon.setImageResource(R.drawable.animatior_play_status);
                    AnimationDrawable mAnimationDrawable = (AnimationDrawable) mPlayIcon.getDrawable();
                    mAnimationDrawable.start();
                    view.setTag("play");
                } else {
                    ((ImageView) view).setImageResource(R.drawable.icon_play_status);
                    view.setTag("pause");
                }
                // playMusic runs whichever way the icon flipped.
                playMusic();
                break;
            case R.id.gochongzhi:
                EventBus.getDefault().post(new StartBrotherEvent(RechargeCenterFragment.newInstance()));
                break;
            case R.id.dashang://打赏
                // Only a logged-in user gets the tip panel. Each tap toggles it, and opening it
                // refreshes the balance and slides the panel in.
                if (!TextUtils.isEmpty(Preferences.getUserId())) {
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
                // Each of the eight options sets count (10, 20, 30, 40, 50, 100, 200 or 500),
                // highlights its own row and resets the other seven to white. count keeps its
                // value when the panel is closed and opened again.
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
            case R.id.addhongbao://选择发红包
                // The keyboard is hidden through the decor view's window token, so whichever field
                // holds focus loses it.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(getActivity().getWindow().getDecorView().getWindowToken(), 0);
                }
                // count is passed as a string, and zendMoney parses it back to an int.
                zendMoney(count + "");
                break;
            case R.id.comment_layout:
                // Each tap creates a new popup that replaces the previous field. Keyboard enter
                // goes to softActionListener and the send button to popWindowOnClickListener, and
                // both end in commitComment.
                inputPopupWindow = new InputPopupWindow(this, popWindowOnClickListener);
                inputPopupWindow.setListener(softActionListener);
                inputPopupWindow.showAtLocation(rootview.findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * Chosen tip amount; the default of 10 matches lin1, which initView highlights.
     */
    private int count = 10;

    /**
     * Marks the chosen amount row.
     */
    public void setBackHui(LinearLayout lin) {
        lin.setBackgroundResource(R.drawable.moneyback);
    }

    /**
     * Resets an amount row that is not chosen.
     */
    public void setBackWhile(LinearLayout lin) {
        lin.setBackgroundResource(R.color.white);
    }

    // 查询个人余额
    public void queryFansMoneyById() {

        // The balance is written as text into showjftxt, and zendMoney later parses that text back
        // as an int. Until this query answers, the text is whatever the view showed before.
        FansMoneyUtil.queryFansMoney(new FansMoneyUtil.MoneyInterface() {
            @Override
            public void getMoneySuccess(String money) {
                showjftxt.setText(money);
            }
        });
    }

    /**
     * Builds the tip request, checks the amount against the shown balance and sends the tip only
     * when the check passes. contentDetail must be set, because its title and channel are read.
     */
    public void zendMoney(String count) {
        JSONObject jsonObject = new JSONObject();
        int money = 0;
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("doRewardId", Preferences.getUserId());
            jsonObject.put("doRewardName", Preferences.getNickName());
            jsonObject.put("doRewardType", "fans");
            jsonObject.put("beRewardId", pid);
            // The tipped name comes from the first entry of mAnchorHeadlist; before channel data
            // has arrived, or when it is empty, the channel from contentDetail is sent instead.
            jsonObject.put("beRewardName", mAnchorHeadlist == null || mAnchorHeadlist.isEmpty() ? contentDetail.getChannel() : mAnchorHeadlist.get(0).getAnchorName());
            jsonObject.put("beRewardType", "column");
            jsonObject.put("contentName", contentDetail.getTitle());
            jsonObject.put("phone", Preferences.getPhone());
            jsonObject.put("os", "android");
            // An empty count leaves money at 0, and the balance check below then rejects the tip.
            if (!TextUtil.isEmpty(count)) {
                money = Integer.parseInt(count);
            }
            jsonObject.put("money", money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = jsonObject.toString();
        // The tip is sent only when money is above 0 and below the shown balance. Example: with a
        // balance of "120", 100 is sent while 120 and 200 are refused. A non-numeric balance text
        // throws NumberFormatException, which this method does not catch.
        if (money == 0 || money >= Integer.parseInt(showjftxt.getText().toString())) {
            ToastUtils.show("打赏逗豆与您的逗豆不符，请先充值");
            return;
        }
        NetworkService networkService = new NetworkService();
        Log.e("打赏", "打赏地址 " + OnairApi.updateMoneyByReward());
        // The tip request never reads the cache. On failure nothing changes, and the panel stays
        // open.
        networkService.setRequestForJson(0, url, OnairApi.updateMoneyByReward(), CacheMode.ONLY_REQUEST_NETWORK,
                new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e("打赏", "打赏返回数据 " + response.get().toString());
                        try {
                            JSONObject jsonObject = new JSONObject((response.get().toString()));
                            // A code of 0 closes the panel and shows the points earned from
                            // data.integral. Any other code shows a failure toast, and a missing
                            // key is printed as a JSONException.
                            if (jsonObject.getInt("code") == 0) {
                                hongbaolin.setVisibility(View.GONE);
                                hongbaolin.setAnimation(AnimationUtil.moveToViewBottom());
                                int jifen = jsonObject.getJSONObject("data").getInt("integral");
                                ImageTostUtil.ToastShow(getActivity(), R.drawable.integration_img, "获得" + jifen + "积分", 1);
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
     * Created by the comment_layout tap. commitComment and SendEmotionAction call it without a
     * null check, so they expect that popup to have been opened.
     */
    private InputPopupWindow inputPopupWindow;

    /**
     * The string passed by the popup is ignored; commitComment reads the text from the popup's own
     * field.
     */
    InputPopupWindow.SoftActionClickListener softActionListener = new InputPopupWindow.SoftActionClickListener() {
        @Override
        public void enter(String s) {
            commitComment();
        }
    };

    /**
     * A user who is not logged in gets the popup closed and is sent to the login screen. Empty
     * text keeps the popup open with a toast; otherwise the popup closes and the comment is
     * posted.
     */
    private void commitComment() {
        if (TextUtil.isEmpty(Preferences.getUserId())) {
            inputPopupWindow.dismiss();
            ToastUtils.show("请先登录");
            EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
            return;
        }

        String comment = inputPopupWindow.editText.getText().toString();
        if (TextUtils.isEmpty(comment)) {
            ToastUtils.show("请发表您的言论");
        } else {
            inputPopupWindow.dismiss();
            addCommentData(comment);
        }
    }

    /**
     * Receives every SendEmotionEvent while this fragment is registered, and posts event.data as
     * the comment text.
     */
    @Subscribe
    public void SendEmotionAction(SendEmotionEvent event) {
        // The popup is closed before the login check, so it is closed even when the user is not
        // logged in.
        inputPopupWindow.dismiss();
        if (TextUtil.isEmpty(Preferences.getUserId())) {
            ToastUtils.show("请先登录");
            EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
            return;
        }
        addCommentData(event.data);
    }

    /**
     * Only the popup's send button is handled; clicks on its other views do nothing here.
     */
    View.OnClickListener popWindowOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.send) {
                commitComment();
            }
        }
    };
}
