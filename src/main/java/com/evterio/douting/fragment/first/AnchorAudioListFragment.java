/*
 * Shows a column's detail screen: an anchor header, a blurred backdrop and a paged list of audio
 * items that can be queued for playback. Loading is chained: the anchor request runs first, and
 * only a non-empty anchor list starts the first content page, since later callbacks read the first
 * anchor's thumbnail and name. The content list is one instance shared with its adapter, so
 * refreshes refill it in place. Tapping a row's play control downloads the cover, builds a queue
 * from the rows and hands it to the play service after JumpUtil's charge step, while player
 * callbacks keep each row's playing flag current.
 */
package com.evterio.douting.fragment.first;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.evterio.douting.R;
import com.evterio.douting.adapter.AnchorAudioShowAdapter;
import com.evterio.douting.adapter.AnchorShowHeadAdapter;
import com.evterio.douting.application.AppCache;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.PlayMusicEvent;
import com.evterio.douting.model.Anchor;
import com.evterio.douting.model.ContentDetail;
import com.evterio.douting.model.DetailBean;
import com.evterio.douting.model.FunContent;
import com.evterio.douting.model.Music;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.service.OnPlayerEventListener;
import com.evterio.douting.utils.DownloadUtils;
import com.evterio.douting.utils.ImageUtils;
import com.evterio.douting.utils.JsonUtils;
import com.evterio.douting.utils.JumpUtil;
import com.evterio.douting.utils.ScreenUtils;
import com.evterio.douting.utils.ToastUtils;
import com.evterio.douting.utils.UserHistoryUtils;
import com.evterio.douting.view.CustomGifHeader;
import com.evterio.douting.view.CustomerFooter;
import com.evterio.douting.view.RecycleViewDivider;
import com.yanzhenjie.nohttp.Headers;
import com.yanzhenjie.nohttp.download.DownloadListener;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 栏目详情--专辑列表
 */
public class AnchorAudioListFragment extends SupportFragment implements View.OnClickListener, OnItemClickListener, OnPlayerEventListener {
    private String TAG = "AnchorAudioListFragment";
    private AppBarLayout appBarLayout;
    CollapsingToolbarLayout mToolBarLayout;
    private Toolbar mToolbar;
    private XRefreshView mRefresh;
    private ImageView anchorBg;
    //更多主播
    private RecyclerView mAnchorRecy;
    private AnchorShowHeadAdapter mHeadAdapter;
    //音频列表
    private RecyclerView mRecyclerView;
    private AnchorAudioShowAdapter mAdapter;
    //默认加载页面
    private View loadBg;
    private ArrayList<Anchor> mAnchorHeadlist;//栏目详情主播数据
    /**
     * mAnchorlist is handed to AnchorAudioShowAdapter by reference, so once the adapter exists the
     * list must be refilled in place, not reassigned.
     */
    private ArrayList<ContentDetail> mAnchorlist;//音综合列表
    /**
     * Rebuilt on each play tap after the cover download; it is the queue given to the play
     * service, and queue indexes refer to positions in it.
     */
    private ArrayList<Music> mMusicList = new ArrayList<>();//音频缓存列表
    /**
     * Ids of subscribed items, taken from the first-page or refresh response. Charged items other
     * than the tapped one are queued for playback only if their id is here.
     */
    private ArrayList<String> funIdList;//已收藏的下属具体对象数据
    private TextView detail;

    /**
     * Page size sent with each content request; also the threshold for attaching the load-more
     * footer and for enabling load-more after a scroll.
     */
    private int pageNum = 10;
    /**
     * 1-based page sent with content requests; refresh resets it to 1, load-more raises it before
     * the call, and a failed load-more lowers it again.
     */
    private int currentPage = 1;
    /**
     * Column id read from the arguments in onCreateView; sent as columnId and used as the parent
     * id of queued items and detail beans.
     */
    private String id;

    /**
     * Argument key under which newInstance stores the column id.
     */
    private static String DATA = "ANCHORID";

    /**
     * The id goes into the arguments bundle, which Android restores when it recreates the
     * fragment; a constructor argument would be lost then.
     */
    public static AnchorAudioListFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString(DATA, id);
        AnchorAudioListFragment fragment = new AnchorAudioListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_anchor_show, container, false);
        // Reads the id stored by newInstance; it must be set before initView, whose anchor request
        // sends it as columnId.
        id = getArguments().getString(DATA);
        initView(rootView);
        //添加历史记录
        UserHistoryUtils.addLookHistory(id, "column");
        return rootView;
    }

    /**
     * Binds the views, sets up the collapsing title, the list and the refresh widget, and starts
     * loading with the anchor request; the content list fills only after that request succeeds.
     */
    private void initView(View rootView) {
        appBarLayout = rootView.findViewById(R.id.app_bar_layout);
        mRefresh = rootView.findViewById(R.id.refresh_layout);
        loadBg = rootView.findViewById(R.id.loading_bg);
        mToolbar = rootView.findViewById(R.id.toolbar);
        detail = rootView.findViewById(R.id.detail);
        anchorBg = rootView.findViewById(R.id.backdrop);
        mAnchorRecy = rootView.findViewById(R.id.anchor_recy);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        mToolBarLayout = (CollapsingToolbarLayout) rootView.findViewById(R.id.collapsingtoolbar);
        mToolBarLayout.setExpandedTitleGravity(Gravity.BOTTOM);
        mToolBarLayout.setExpandedTitleTextAppearance(R.style.Toolbar_TextAppearance_Expanded);
        mToolBarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.user_title_dark));
        mRecyclerView = rootView.findViewById(R.id.recy);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(getContext(), 0, ScreenUtils.px2dp(5), getResources().getColor(R.color.user_bg)));
        // The list and the refresh widget both start disabled; the list is enabled by the first
        // content success, and refresh by the scroll listener installed at that point.
        mRecyclerView.setEnabled(false);
        mRefresh.setPinnedTime(600);
        mRefresh.setPullLoadEnable(true);
        mRefresh.setMoveForHorizontal(true);
        mRefresh.setAutoLoadMore(false);
        mRefresh.setCustomHeaderView(new CustomGifHeader(getContext()));
        mRefresh.setEnabled(false);
        // Starts the chained load: a non-empty anchor list leads to content page 1 and to the
        // header and toolbar being filled.
        getDouBoRoomHead();
        //更多主播
        LinearLayoutManager manager2 = new LinearLayoutManager(getContext());
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAnchorRecy.setLayoutManager(manager2);
        mAnchorRecy.setHasFixedSize(true);
        // Pull-down resets to page 1 and reloads with flag 1; pull-up raises currentPage first so
        // the request carries the next page, e.g. 1 becomes 2, and appends with flag 2.
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                Log.e(TAG, "下拉刷新");
                currentPage = 1;
                getDouBoRoom(1);
            }
            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                Log.e(TAG, "上拉加载更多");
                currentPage++;
                getDouBoRoom(2);
            }
        });
    }

    /**
     * Installed once, when the content adapter is first created. Load-more stays off until
     * scrolling stops with the last row fully visible on a list longer than one page.
     */
    private void initRecyViewScroll() {
        //按住屏幕向上滑，最后一个item展示不全的情况下下拉刷新禁止
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //当松开的时候在判断
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    //获取最后一个可见的item位置
                    int lastPLastPosition = layoutManager.findLastVisibleItemPosition();
                    // The last visible position may have no laid-out view, in which case nothing
                    // is changed.
                    if (layoutManager.findViewByPosition(lastPLastPosition) == null) {
                        return;
                    }
                    //如果可见的item位置是最后一个且已完全显示
                    if (lastPLastPosition == layoutManager.getItemCount() - 1 && layoutManager.findViewByPosition(lastPLastPosition).getBottom() <= mRecyclerView.getHeight()) {
                        // Short lists never enable the widget: with pageNum 10, a last index of 9
                        // returns here, while a last index of 19 passes and enables loading the
                        // next page.
                        if (lastPLastPosition < pageNum) {
                            return;
                        }
                        mRefresh.setEnabled(true);
                    } else if (layoutManager.findFirstVisibleItemPosition() == 0) {
                        mRefresh.setEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * Reads the first anchor, so it runs only after a non-empty anchor list has arrived. The
     * thumbnail fetch and blur are blocking work and run on a new thread; any exception there is
     * printed and the backdrop stays as it was.
     */
    private void initToolbar() {
        mToolbar.setTitle(mAnchorHeadlist.get(0).getRemark());
        detail.setText(mAnchorHeadlist.get(0).getRemark());
        detail.setVisibility(View.VISIBLE);
        //获取图片并且设置高斯模糊背景
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap image = ImageUtils.getImage(mAnchorHeadlist.get(0).getAnchorThumbnail());
                    setBlurBackground(image, anchorBg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 设置模糊背景
     *
     * @param bmp
     * @param mRLHead
     */
    private void setBlurBackground(Bitmap bmp, final ImageView mRLHead) {
        // Called on the worker thread from initToolbar, so the radius-15 blur runs off the UI
        // thread; only setting the drawable is posted to the view, because views must be changed
        // on the UI thread.
        Bitmap blurBitmap = ImageUtils.fastblur(bmp, 15);
        final Drawable drawable = new BitmapDrawable(blurBitmap);
        mRLHead.post(new Runnable() {
            @Override
            public void run() {
                mRLHead.setBackgroundDrawable(drawable);
            }
        });
    }

    /**
     * 栏目详情内容列表
     *
     * @param flag 0 首次加载，1 下拉刷新，2 加载更多
     */
    private void getDouBoRoom(final int flag) {
        // Builds the body for one content page of the column, audio type only, with weight and
        // pushTimeLong both set to -1 in the sort object. A JSONException is only printed, so the
        // body is sent with whatever fields were put. The callbacks read mAnchorHeadlist.get(0),
        // so this must only run after a non-empty anchor list has loaded.
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis());
            object.put("columnId", id);
            object.put("type", "audio");
            JSONObject sortJS = new JSONObject();
            sortJS.put("weight", -1);
            sortJS.put("pushTimeLong", -1);
            object.put("sort", sortJS);
            object.put("currentPage", currentPage);
            object.put("pageNum", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();
        NetworkService service = new NetworkService();
        // REQUEST_NETWORK_FAILED_READ_CACHE asks the network first and reads NoHttp's cache when
        // the request fails, so a cached page can still fill the list.
        service.setRequestForJson(0, data, OnairApi.douXiuList(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String data = response.get().toString();
                Log.e(TAG, "逗秀节目数据 " + data);
                // For every flag, the list is re-enabled and any refresh or load-more animation is
                // ended before the body is parsed.
                mRecyclerView.setEnabled(true);//恢复item的刷新和加载
                mRefresh.stopRefresh();
                mRefresh.stopLoadMore();
                String anchorThumbnail = mAnchorHeadlist.get(0).getAnchorThumbnail();
                // First load and refresh replace the page: the list is created once, then cleared
                // and refilled so the adapter's reference stays valid. The subscribed ids are
                // rebuilt from the same response each time.
                if (flag == 0 || flag == 1) {
                    ArrayList<ContentDetail> freshList = JsonUtils.getDouXiuContentList(response.get().toString(), anchorThumbnail);
                    if (mAnchorlist == null) {
                        mAnchorlist = freshList;
                    } else {
                        mAnchorlist.clear();
                        mAnchorlist.addAll(freshList);
                    }
                    //获取已收藏id
                    funIdList = new ArrayList<>();
                    ArrayList<FunContent> funContentList = JsonUtils.getDouXiuPlayList(response.get().toString());
                    if (funContentList != null && funContentList.size() > 0) {
                        for (FunContent funContent : funContentList) {
                            funIdList.add(funContent.getBeSubscribeId());
                        }
                    }
                } else {
                    // Load-more appends the new page; it relies on the first page having already
                    // created mAnchorlist.
                    ArrayList<ContentDetail> mAnchorlist2 = JsonUtils.getDouXiuContentList(response.get().toString(), anchorThumbnail);
                    mAnchorlist.addAll(mAnchorlist2);
                }
                // The loading view is hidden when either rows or anchors exist; only when both are
                // empty does it switch to the no-data image.
                if (mAnchorlist.size() > 0) {
                    loadBg.setVisibility(View.GONE);
                } else {
                    if (mAnchorHeadlist.size() > 0) {//如果能加载主播列表就不是网络问题
                        loadBg.setVisibility(View.GONE);
                    } else {
                        loadBg.setBackgroundResource(R.drawable.bg_nodata);
                    }
                }
                // The adapter is built once, on the first success; later pages only notify it.
                if (mAdapter == null) {
                    Context context = getContext();
                    // A detached fragment has no context, so the callback stops before building
                    // the adapter and leaves it null, letting a later success try again.
                    if (context == null) {
                        return;
                    }
                    // If a track is playing, the first row whose first track path matches it is
                    // flagged before the adapter binds, so that row shows as playing at once.
                    Music playMusic = AppCache.getPlayService().getPlayingMusic();
                    if (playMusic != null && AppCache.getPlayService().isPlaying()) {
                        for (int girlSize = 0; girlSize < mAnchorlist.size(); girlSize++) {
                            ArrayList<Music> tracks = mAnchorlist.get(girlSize).getMusicsList();
                            if (tracks != null && tracks.size() > 0 && tracks.get(0).getPath() != null && playMusic.getPath().equals(tracks.get(0).getPath())) {
                                mAnchorlist.get(girlSize).setPlaying(true);
                                break;
                            }
                        }
                    }
                    mAdapter = new AnchorAudioShowAdapter(getContext(), mAnchorlist);
                    mRecyclerView.setAdapter(mAdapter);
                    //如果一面不能加载全部,显示加载更多页脚
                    if (mAnchorlist.size() == pageNum) {
                        CustomerFooter footer = new CustomerFooter(getContext());
                        footer.setRecyclerView(mRecyclerView);
                        mAdapter.setCustomLoadMoreView(footer);
                    }
                    mAdapter.setOnItemClickListener(AnchorAudioListFragment.this);
                    mAdapter.setOnClickListener(AnchorAudioListFragment.this);
                    // The scroll listener is added inside this one-time branch, so it is
                    // registered only once.
                    initRecyViewScroll();
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                mRefresh.stopRefresh();
                mRefresh.stopLoadMore();
                // A failed load-more undoes the increment made in onLoadMore, e.g. page 3 back to
                // 2, so the next pull asks for the same page again.
                if (flag == 2) {
                    currentPage--;
                }
                // With anchors loaded, the failure shows nothing beyond the stopped animations;
                // without them the loading view becomes a retry image whose tap restarts the chain
                // from the anchor request.
                if (mAnchorHeadlist.size() > 0) {//主播列表加载成功
                    loadBg.setVisibility(View.GONE);
                } else {
                    loadBg.setBackgroundResource(R.drawable.bg_nodata_addmore);
                    loadBg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getDouBoRoomHead();
                        }
                    });
                }
            }
        });
    }

    /**
     * 栏目详情主播列表
     */
    private void getDouBoRoomHead() {
        // Asks for the first 10 anchors of the column, with the same cache fallback as the content
        // request. Only a non-empty result continues: it starts content page 1, builds or
        // refreshes the horizontal anchor adapter and fills the toolbar. An empty result leaves
        // the loading view as it is.
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis());
            object.put("columnId", id);
            object.put("currentPage", 1);
            object.put("pageNum", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = object.toString();
        NetworkService service = new NetworkService();
        service.setRequestForJson(0, data, OnairApi.douXiuDetail(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e(TAG, "逗秀主播数据 " + response.get().toString());
                mAnchorHeadlist = JsonUtils.getDouXiuAnchorList(response.get().toString());
                if (mAnchorHeadlist.size() > 0) {
                    // The content request starts before the context check below, so it is sent
                    // even when a detached fragment skips the header adapter and toolbar.
                    getDouBoRoom(0);
                    if (mHeadAdapter == null) {
                        Context context = getContext();
                        if (context == null) {
                            return;
                        }
                        mHeadAdapter = new AnchorShowHeadAdapter(getContext(), mAnchorHeadlist);
                        mAnchorRecy.setAdapter(mHeadAdapter);
                    } else {
                        mHeadAdapter.notifyDataSetChanged();
                    }
                    initToolbar();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Failure swaps the loading image for a retry prompt; each tap sends the anchor
                // request again.
                loadBg.setBackgroundResource(R.drawable.bg_nodata_addmore);
                loadBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getDouBoRoomHead();
                    }
                });
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Handles the back button and each row's play control, whose view tag must hold the row's
     * Integer position for the cast below.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                pop();
                break;
            case R.id.status:
                // While the player is still preparing a track, a new tap only shows a wait toast.
                if (AppCache.getPlayService().isPreparing()) {
                    ToastUtils.ShowCenterToast(getContext(), "请稍后...");
                    return;
                }
                final int position = (int) v.getTag();
                final Music playMusic = AppCache.getPlayService().getPlayingMusic();
                final ArrayList<Music> musicList = mAnchorlist.get(position).getMusicsList();
                if (musicList != null && musicList.size() > 0) {
                    // Tapping the row whose first track is already the current track only posts a
                    // play action for it, skipping the download and the queue rebuild.
                    if (playMusic != null && playMusic.getPath().equals(musicList.get(0).getPath())) {
                        EventBus.getDefault().post(new PlayMusicEvent(playMusic, "com.evterio.douting.ACTION_MEDIA_PLAY"));
                        return;
                    }
                }
                // The first anchor's thumbnail is downloaded so its local file can serve as cover
                // art for every queued item; on error a retry toast appears if the fragment still
                // has a context.
                DownloadUtils.download(mAnchorHeadlist.get(0).getAnchorThumbnail(), new DownloadListener() {
                    @Override
                    public void onDownloadError(int what, Exception exception) {
                        if (getContext() != null) {
                            ToastUtils.ShowCenterToast(getContext(), "播放失败，请重试");
                        }
                    }

                    @Override
                    public void onStart(int what, boolean isResume, long rangeSize, Headers responseHeaders, long allCount) {
                    }

                    @Override
                    public void onProgress(int what, int progress, long fileCount, long speed) {
                    }

                    @Override
                    public void onFinish(int what, String filePath) {
                        // The queue is rebuilt on each tap from every loaded row that has at least
                        // one track; each item takes the row's id, title and first track path, the
                        // anchor name as album and the downloaded file as cover.
                        mMusicList.clear();
                        // The tapped row's place in the queue, which leaves out other rows not free.
                        int queued = 0;
                        for (int musicSize = 0; musicSize < mAnchorlist.size(); musicSize++) {
                            ArrayList<Music> musicList = mAnchorlist.get(musicSize).getMusicsList();
                            if (musicList == null || musicList.size() == 0) {
                                continue;
                            }
                            Music music = new Music();
                            music.setId(mAnchorlist.get(musicSize).getId());
                            music.setType(Music.Type.ONLINE);
                            music.setTitle(mAnchorlist.get(musicSize).getTitle());
                            music.setAlbum(mAnchorHeadlist.get(0).getAnchorName());
                            music.setAlbumId(123123);
                            music.setDuration(0);
                            music.setCoverPath(filePath);
                            music.setPath(musicList.get(0).getPath());
                            music.setParentId(id);
                            music.setNewsType("dianbo");
                            music.setNewsId(mAnchorlist.get(musicSize).getId()); //内容id
                            music.setTotalRecor(mAnchorlist.get(musicSize).getTotalRecord());

                            // Only free items ("no" charge), ids found in funIdList and the tapped
                            // row (played by chargeSuccess once free or bought) go into the queue.
                            if ("no".equals(mAnchorlist.get(musicSize).getIsCharge()) || funIdList.contains(mAnchorlist.get(musicSize).getId()) || musicSize == position) {
                                // queued is updated at each included row up to the tapped one, so
                                // it ends at the tapped row's slot. Example: row 0 free, row 1
                                // charged and not subscribed, row 2 tapped; row 0 takes slot 0,
                                // row 1 is left out, row 2 takes slot 1, so queueIndex is 1. If
                                // the tapped row has no tracks it is skipped above, and queued
                                // keeps the last earlier slot, or 0.
                                if (musicSize <= position) {
                                    queued = mMusicList.size();
                                }
                                mMusicList.add(music);
                            }
                        }
                        final int queueIndex = queued;
                        // Nothing plays when no row qualified. Otherwise JumpUtil.playAudio gets
                        // the tapped row's charge details and calls chargeSuccess to start
                        // playback.
                        if (mMusicList.size() > 0) {
                            DetailBean detailBean = getDetailBean(position);
                            JumpUtil.playAudio(getActivity(), detailBean, new JumpUtil.ChargeInterface() {
                                @Override
                                public void chargeSuccess() {
                                    // The service gets the whole queue and the tapped item's slot;
                                    // the play event then starts that item, and only the tapped
                                    // row is flagged as playing.
                                    AppCache.getPlayService().updatePlayMusicList(mMusicList, queueIndex);
                                    EventBus.getDefault().post(new PlayMusicEvent(mMusicList.get(queueIndex), "com.evterio.douting.ACTION_MEDIA_PLAY"));
                                    for (int i = 0; i < mAnchorlist.size(); i++) {
                                        if (i == position) {
                                            mAnchorlist.get(i).setPlaying(true);
                                        } else {
                                            mAnchorlist.get(i).setPlaying(false);
                                        }
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                            });
                        }
                    }

                    @Override
                    public void onCancel(int what) {
                    }
                });
                break;
        }
    }

    /**
     * Copies the row's charge fields and id into a DetailBean, with the column id as parent and
     * the first anchor's name as parent name, or an empty name when no anchors are loaded. Both
     * the play tap and the row tap use it.
     */
    private DetailBean getDetailBean(final int position) {
        ContentDetail contentDetail = mAnchorlist.get(position);
        DetailBean detailBean = new DetailBean();
        detailBean.setIsCharge(contentDetail.getIsCharge());
        detailBean.setMoney(contentDetail.getMoney());
        detailBean.setMarks(contentDetail.getMarks());
        detailBean.setType("");
        detailBean.setId(contentDetail.getId());
        detailBean.setPid(id);
        detailBean.setpName(mAnchorHeadlist != null && mAnchorHeadlist.size() > 0 ? mAnchorHeadlist.get(0).getAnchorName() : "");
        return detailBean;
    }

    /**
     * A tap elsewhere on a row opens its detail screen instead of playing it.
     */
    @Override
    public void onItemClick(int position, View v, RecyclerView.ViewHolder vh) {
        DetailBean detailBean = getDetailBean(position);
        JumpUtil.jumpToDetail(getActivity(), detailBean);
    }

    /************************************************
     * 监听播放器状态
     *********************************************/

    @Override
    public void onChange(Music music) {
        // On a track change every row is reset and only rows whose first track path equals the new
        // track are flagged. Before the first content page there is no adapter, so the call is
        // ignored.
        if (music == null || mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAnchorlist.size(); i++) {
            ArrayList<Music> tracks = mAnchorlist.get(i).getMusicsList();
            if (tracks != null && tracks.size() > 0 && music.getPath().equals(tracks.get(0).getPath())) {
                mAnchorlist.get(i).setPlaying(true);
            } else {
                mAnchorlist.get(i).setPlaying(false);
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onPlayerStart() {
        // On start only row 0 is compared with the current track and updated; the other rows keep
        // their flags, and the adapter is refreshed once it exists.
        Music playMusic = AppCache.getPlayService().getPlayingMusic();
        if (mAdapter != null) {
            if (mAnchorlist.size() > 0) {
                ArrayList<Music> tracks = mAnchorlist.get(0).getMusicsList();
                if (tracks != null && tracks.size() > 0 && tracks.get(0).getPath() != null) {
                    if (playMusic.getPath().equals(tracks.get(0).getPath())) {
                        mAnchorlist.get(0).setPlaying(true);
                    } else {
                        mAnchorlist.get(0).setPlaying(false);
                    }
                } else {
                    mAnchorlist.get(0).setPlaying(false);
                }
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPlayerPause() {
        // A pause clears every row's playing flag.
        if (mAdapter != null) {
            for (int i = 0; i < mAnchorlist.size(); i++) {
                mAnchorlist.get(i).setPlaying(false);
            }
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * These remaining player callbacks leave the rows and the queue untouched.
     */
    @Override
    public void onPublish(int progress) {

    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onTimer(long remain) {

    }

    @Override
    public void onMusicListUpdate() {

    }
}
