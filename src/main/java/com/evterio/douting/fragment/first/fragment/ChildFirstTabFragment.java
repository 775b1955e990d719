/*
 * Builds the discovery tab of the home screen: a pull-to-refresh grid whose single feed list is
 * assembled from several server sections fetched as JSON. The first load and every pull-down run
 * getHomeAllData, which fills the section lists and then chains getHappyList; both end in buildUI,
 * which rebuilds mAnchorlist as carousel items followed by a header row plus items for each
 * non-empty section. The list fields are shared state: each request callback overwrites the lists
 * it owns, and every rebuild reads all of them. The show section can also be paged in place
 * through onItemClick, getHomeXiuchangData(1) and refreshUI, with a spinning icon that is stopped
 * when the new page is laid out.
 */
package com.evterio.douting.fragment.first.fragment;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.andview.refreshview.XRefreshView;
import com.evterio.douting.R;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.first.adapter.ChildFirstTabAdapter;
import com.evterio.douting.fragment.first.entity.HomeInfo;
import com.evterio.douting.fragment.third.ShopFragment;
import com.evterio.douting.model.AnchorCircle;
import com.evterio.douting.model.HappyListBean;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.utils.JsonUtils;
import com.evterio.douting.utils.NetworkUtils;
import com.evterio.douting.utils.ToastUtils;
import com.evterio.douting.view.CustomGifHeader;
import com.umeng.socialize.utils.Log;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页 - 子 - 发现Tab
 *
 */

public class ChildFirstTabFragment extends SupportFragment implements OnItemClickListener {

    /*
    mRefresh:xRecyclerview下拉刷新控件
    mRecyclerView：recyclerview控件
    load：无网络，无数据时显示的图片
    mAdapter：适配器
    */
    private XRefreshView mRefresh;
    /**
     * load doubles as the retry button: buildUI swaps its background and click handler for the
     * empty case and for the failed case.
     */
    private ImageView load, duiba;
    private RecyclerView mRecyclerView;
    /**
     * Created once, on the first rebuild that has rows; whether it exists decides if buildUI sets
     * a new adapter or only sends a change notice.
     */
    private ChildFirstTabAdapter mAdapter;

    /*
     INIT：请求的初始化
     REFRESH：下拉刷新
     TAG：日志用
     */
    private final int INIT = 0;
    private final int REFRESH = 1;
    private String TAG = "ChildFirstTabFragment";

    /*
     mLunbolist：轮播图list
     mXiuChanglist：秀场Tab所有数据
     mLivelist：推荐直播
     duiba：兑吧小图标
     currentPage：刷新请求参数
     pageNum：分页参数
     mAnchorlist：适配器的list
     mResultNum：成功返回几次
     mZhubotieList：热门话题
     mHudongList：节目互动
     */
    public ArrayList<AnchorCircle> mLunbolist = new ArrayList<>();
    /**
     * Each section list is replaced, not merged, by the request that owns it, so a section keeps
     * its last contents until that request succeeds again.
     */
    public ArrayList<AnchorCircle> mXiuChanglist = new ArrayList<>();
    private ArrayList<AnchorCircle> mLivelist = new ArrayList<>();
    private ArrayList<AnchorCircle> soundLivelist = new ArrayList<>();
    /**
     * The same object is handed to the adapter and is only ever cleared and refilled by the
     * rebuilds, never reassigned.
     */
    private ArrayList<AnchorCircle> mAnchorlist = new ArrayList<>();
    private ArrayList<AnchorCircle> mZhubotieList = new ArrayList<>();
    private ArrayList<AnchorCircle> mHudongList = new ArrayList<>();
    /**
     * Holds at most one card, built by getHappyList; it is cleared only when a new valid answer
     * arrives, so an earlier card stays after a failed or invalid answer.
     */
    private ArrayList<AnchorCircle> mKuaiLeList = new ArrayList<>();
    /**
     * Page of the show section sent by getHomeXiuchangData; set back to 1 on pull-down, raised by
     * the update button and wrapped to 0 by refreshUI once it reaches contentSize.
     */
    private int currentPage = 1;
    private int pageNum = 6;
    /**
     * Page count read from each show-section answer, stored just before buildUI or refreshUI runs.
     */
    private int contentSize = 1;
    /**
     * Raised and reset inside the same successful buildUI call, so each success rebuilds the list.
     */
    private int mResultNum = 0;

    /*
      goodsList：掌柜推荐数据
     */
    ArrayList<AnchorCircle> goodsList = new ArrayList<>();

    /**
     * Latest rotation started by rotateImage; refreshUI cancels it when the next show page has
     * been laid out.
     */
    private ObjectAnimator animator;

    /**
     * Creates the fragment with an empty argument Bundle; all content is loaded later over the
     * network.
     */
    public static ChildFirstTabFragment newInstance() {
        Bundle args = new Bundle();
        ChildFirstTabFragment fragment = new ChildFirstTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Only binds views and the banner click; loading starts in onActivityCreated, after this view
     * exists, which matters because buildUI touches mRefresh, load and mRecyclerView.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        //绑定布局控件
        View view = inflater.inflate(R.layout.fragment_tab_first_child_first, container, false);
        mRefresh = (XRefreshView) view.findViewById(R.id.refresh_layout);
        load = (ImageView) view.findViewById(R.id.bg_load);
        duiba = (ImageView) view.findViewById(R.id.duiba);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recy);
        mRecyclerView.setLayoutManager(new GridLayoutManager(_mActivity, 6));
        mRecyclerView.setHasFixedSize(true);

        initListener();

        return view;
    }

    /**
     * The floating banner opens ShopFragment through an EventBus StartBrotherEvent, passing the
     * literal string shown as its url argument.
     */
    private void initListener() {
        duiba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopFragment shopFragment = new ShopFragment();
                Bundle bundle = new Bundle();
                bundle.putString("url", "duiBa_floatingWindowAddress");
                shopFragment.setArguments(bundle);
                EventBus.getDefault().post(new StartBrotherEvent(shopFragment));
            }
        });
    }

    /**
     * The first full load is started before the refresh view is configured; its outcome reaches
     * buildUI, which stops the refresh indicator whether the load succeeded or failed.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        getHomeAllData();

        mRefresh.setPinnedTime(500);
        //初始化下拉刷新控件属性
        mRefresh.setPullLoadEnable(true);
        mRefresh.setMoveForHorizontal(true);
        mRefresh.setAutoLoadMore(true);
        mRefresh.setCustomHeaderView(new CustomGifHeader(getContext()));

        // Pull-down resets paging to the first show page and reloads every section; load-more is
        // acknowledged and stopped at once, so auto load-more appends nothing.
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                Log.e("TAG", "刷新一次");
                currentPage = 1;
                getHomeAllData();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                mRefresh.stopLoadMore();
            }
        });
    }

    /**
     * Last parsed full-home answer; stays null until getHomeAllData succeeds, which buildUI checks
     * before reading its title list.
     */
    HomeInfo homeInfo;

    /*
    处理直播数据
     */
    private void getHomeKanKanData() {
        // Called from the placeholder retry: asks for two video rooms and six broadcasts, replaces
        // mLivelist and rebuilds the feed, or shows the failure image when the request fails.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("videoRoomNum", 2);//直播
            jsonObject.put("broadcastNum", 6);//广播
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonbody = jsonObject.toString();
        NetworkService networkService = new NetworkService();
        // INIT is passed as the request code in each call here; the callbacks ignore it and pick
        // their path from the enclosing method instead.
        networkService.setRequestForJson(INIT, jsonbody, OnairApi.indexPageKanKan(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e(TAG, "直播" + response.get().toString());
                mLivelist = JsonUtils.getTuijianLive(response.get().toString());
                buildUI(0);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                buildUI(1);
            }
        });
    }

    /*
    处理秀场数据
    参数 0：构建UI 1：刷新秀场
     */
    private void getHomeXiuchangData(final int i) {
        // Asks for nine items of page currentPage; with i == 0 the answer goes to a full buildUI,
        // otherwise to refreshUI, which rebuilds the feed around the new page from the cached
        // lists. A failure takes the buildUI(1) path in both modes.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("pageNum", 9);//内容个数
            jsonObject.put("currentPage", currentPage);//初始为1，每加载一次+1
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonbody = jsonObject.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(INIT, jsonbody, OnairApi.indexPageXiuChang(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e(TAG, "秀场结果" + response.get());
                mXiuChanglist = JsonUtils.getTuijianContent(response.get());
                // The count is stored before refreshUI reads it, so the wrap check uses this
                // answer; e.g. with 3 pages, receiving page 3 resets currentPage to 0 and the next
                // update click requests page 1.
                contentSize = JsonUtils.getTuijianContentSize(response.get());
                if (i == 0) {
                    buildUI(0);
                } else {
                    refreshUI();
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                buildUI(1);
            }
        });
    }

    /*
    获取网络所有头条数据
     */
    private void getHomeAllData() {
        // Requests every section in one call with a fixed size per section, so this single answer
        // can populate all the section lists at once.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("carouselNum", 10);//轮播图数量
            jsonObject.put("goodsNum", 6);//商品数量
            jsonObject.put("anchorPostNum", 3);//主播或帖子数量
            jsonObject.put("contentNum", 9);//内容数量
            jsonObject.put("broadcastPostNum", 4);//不带图帖子数量
            jsonObject.put("broadcastNum", 6);//广播直播
            jsonObject.put("videoRoomNum", 2);//视频直播
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonbody = jsonObject.toString();
        NetworkService networkService = new NetworkService();
        Log.e("getHomeAllData", "参数" + jsonObject.toString());
        Log.e("getHomeAllData", "地址" + OnairApi.queryFistData());
        networkService.setRequestForJson(INIT, jsonbody, OnairApi.queryFistData(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e("getHomeAllData", "返回" + response.get());
                // Every section list, including the carousel and goods, is overwritten here from
                // the parsed HomeInfo before the chained request starts.
                homeInfo = JsonUtils.getHomeData(response.get().toString());
                mLunbolist = homeInfo.getLunBoInfos();
                mXiuChanglist = homeInfo.getDouXiuList();
                mLivelist = homeInfo.getDouKanList();
                soundLivelist = homeInfo.getMergeList();
                mZhubotieList = homeInfo.getHuatiList();
                mHudongList = homeInfo.getHudongList();
                goodsList = homeInfo.getShopList();

                // buildUI(0) is reached once this chained request answers or fails, so the lists
                // stored above are shown only after it.
                getHappyList();
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A network failure skips getHappyList entirely and shows the failure image;
                // section lists from an earlier load stay as they were.
                buildUI(1);
            }
        });

    }

    /**
     * 请求快乐制造
     */
    private void getHappyList() {
        // Fetches one activity topic by the fixed id and turns it into a single card; both
        // outcomes end in buildUI(0), so this request never turns the feed into the failure state.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("_id", "5bf63ba31996b070c72a9b1a");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String jsonbody = jsonObject.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(INIT, jsonbody, OnairApi.queryActivityTopic(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e("TAG", "快乐制造：：" + response.get());
                // Parsed with fastjson straight into HappyListBean, unlike the other answers,
                // which go through JsonUtils.
                HappyListBean happyListBean = com.alibaba.fastjson.JSONObject.parseObject(response.get(), HappyListBean.class);
                // Any other code, or missing data, adds no card; the feed is built all the same.
                if (happyListBean.getCode() == 0 && happyListBean.getData() != null) {
                    mKuaiLeList.clear();
                    AnchorCircle anchorcircle = new AnchorCircle();
                    anchorcircle.setType("HOME_TYPE_KUAILE");
                    anchorcircle.setName("快乐·制造");
                    anchorcircle.setComment("gone");
                    anchorcircle.setRightName("");
                    anchorcircle.setList(happyListBean.getData().getActivitys());
                    mKuaiLeList.add(anchorcircle);
                }
                buildUI(0);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                buildUI(0);
            }
        });
    }

    /**
     * 获取首页头条数据
     */
    private void getHomeHeadData() {
        // Called from the placeholder retry: replaces only the carousel list and rebuilds the
        // feed, reusing whatever the other section lists still hold.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("type", "recommend");
            jsonObject.put("carouselNum", 10);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonbody = jsonObject.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(INIT, jsonbody, OnairApi.indexPagehead(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e(TAG, "轮播结果" + response.get());
                mLunbolist = JsonUtils.getTuijianLunbo(response.get());
                buildUI(0);
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                buildUI(1);
            }
        });

    }

    /**
     * 构建UI
     *
     * @param i 0：成功1：失败
     */
    private void buildUI(int i) {
        // The refresh indicator is stopped first so it ends for success and failure alike.
        mRefresh.stopRefresh();
        if (i == 0) {
            mResultNum++;
            if (mResultNum > 0) {
                mResultNum = 0;
                // Feed order: carousel items, then for each non-empty section a header row
                // followed by its items, in the fixed order below; the happy card is inserted
                // afterwards.
                mAnchorlist.clear();
                if (mLunbolist != null) {
                    mAnchorlist.addAll(mLunbolist);
                }
                // Header rows carry only a type, a name, a comment value and sometimes a
                // rightName; the six section blocks differ only in these values and the list they
                // append.
                if (mXiuChanglist != null && mXiuChanglist.size() > 0) {
                    AnchorCircle anchorcircle = new AnchorCircle();
                    anchorcircle.setType("HOME_TYPE_HEADER");
                    anchorcircle.setName("发现·听说");
                    anchorcircle.setComment("gone");
                    anchorcircle.setRightName("");
                    mAnchorlist.add(anchorcircle);
                    mAnchorlist.addAll(mXiuChanglist);
                }

                if (mLivelist != null && mLivelist.size() > 0) {
                    AnchorCircle anchorcircle = new AnchorCircle();
                    anchorcircle.setType("HOME_TYPE_HEADER");
                    anchorcircle.setName("说看·就放");
                    anchorcircle.setComment("visible");
                    anchorcircle.setRightName("更多直播");
                    mAnchorlist.add(anchorcircle);
                    mAnchorlist.addAll(mLivelist);
                }

                if (mZhubotieList != null && mZhubotieList.size() > 0) {
                    AnchorCircle anchorcircle = new AnchorCircle();
                    anchorcircle.setType("HOME_TYPE_HEADER");
                    anchorcircle.setName("热门·话题");
                    anchorcircle.setComment("visible");
                    anchorcircle.setRightName("更多社区");
                    mAnchorlist.add(anchorcircle);
                    mAnchorlist.addAll(mZhubotieList);
                }

                if (mHudongList != null && mHudongList.size() > 0) {
                    AnchorCircle anchorcircle = new AnchorCircle();
                    anchorcircle.setType("HOME_TYPE_HEADER");
                    anchorcircle.setName("节目·互动");
                    anchorcircle.setComment("visible");
                    mAnchorlist.add(anchorcircle);
                    mAnchorlist.addAll(mHudongList);
                }

                if (soundLivelist != null && soundLivelist.size() > 0) {
                    AnchorCircle anchorcircle = new AnchorCircle();
                    anchorcircle.setType("HOME_TYPE_HEADER");
                    anchorcircle.setComment("visible");
                    anchorcircle.setName("频率·互动");
                    mAnchorlist.add(anchorcircle);
                    mAnchorlist.addAll(soundLivelist);
                }

                if (goodsList != null && goodsList.size() > 0) {
                    AnchorCircle anchorcircle = new AnchorCircle();
                    anchorcircle.setType("HOME_TYPE_HEADER");
                    anchorcircle.setComment("visible");
                    anchorcircle.setName("掌柜·推荐");
                    anchorcircle.setRightName("更多精品");
                    mAnchorlist.add(anchorcircle);
                    mAnchorlist.addAll(goodsList);
                }

                // Index 1 puts the card after the first entry: with carousel items A, B the list
                // becomes A, card, B, …; with no carousel it lands after the first header. The
                // isEmpty check keeps add(1, …) from throwing on an empty list.
                if (mKuaiLeList.size() > 0 && !mAnchorlist.isEmpty()) {
                    mAnchorlist.add(1, mKuaiLeList.get(0));
                }

                if (mAnchorlist.size() > 0) {
                    load.setVisibility(View.GONE);
                    if (mAdapter == null) {
                        // A detached fragment has no context; the rebuilt list is then kept but
                        // not shown, and mAdapter stays null so a later success can build it.
                        if (getContext() == null) {
                            return;
                        }
                        // homeInfo is set by getHomeAllData; its title list is passed only when
                        // the adapter is first built (none when the feed came from the retry).
                        mAdapter = new ChildFirstTabAdapter(getContext(), mAnchorlist,
                                homeInfo == null ? new ArrayList<String>() : homeInfo.getTitleList());
                        mAdapter.setOnItemClickListener(this);
                        mRecyclerView.setAdapter(mAdapter);

                    } else {
                        // Later rebuilds refill the same mAnchorlist object given at construction,
                        // so only a change notice is sent here.
                        mAdapter.notifyDataSetChanged();
                    }
                } else {//无网络或无数据
                    // Nothing to show: the placeholder keeps the no-data image and becomes a retry
                    // firing three separate requests, each rebuilding the feed as it answers, so
                    // the list may redraw up to three times.
                    load.setBackgroundResource(R.drawable.bg_nodata);
                    load.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The retry needs a network; without one it only shows a toast and
                            // sends nothing.
                            if (NetworkUtils.isNetworkAvailable(getContext())) {
                                getHomeHeadData();
                                getHomeXiuchangData(0);
                                getHomeKanKanData();
                            } else {
                                ToastUtils.show(ChildFirstTabFragment.this.getString(R.string.download_error_network));
                            }
                        }
                    });
                }
            }
        } else {
            // Failure path: only the placeholder image and its retry handler change; any list
            // already on screen is left as it was.
            load.setBackgroundResource(R.drawable.bg_nodata_addmore);
            load.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (NetworkUtils.isNetworkAvailable(getContext())) {
                        getHomeHeadData();
                        getHomeXiuchangData(0);
                        getHomeKanKanData();
                    } else {
                        ToastUtils.show(ChildFirstTabFragment.this.getString(R.string.download_error_network));
                    }
                }
            });
        }

    }

    /*
    刷新秀场数据
     */
    private void refreshUI() {
        // Stops the spinning icon started by the update button before the list is rebuilt.
        animator.cancel();
        if (currentPage >= contentSize) {
            // Wrapping to 0 here makes the next currentPage++ in onItemClick request page 1 again.
            currentPage = 0;
        }
        // Same section order as buildUI, rebuilt from the cached lists with only the show list
        // new.
        mAnchorlist.clear();
        if (mLunbolist != null) {
            mAnchorlist.addAll(mLunbolist);
        }
        // Unlike buildUI, the card is inserted right after the carousel and before the sections,
        // so with an empty carousel the list is still empty here and the card is left out.
        if (mKuaiLeList.size() > 0 && !mAnchorlist.isEmpty()) {
            mAnchorlist.add(1, mKuaiLeList.get(0));
        }
        if (mXiuChanglist != null && mXiuChanglist.size() > 0) {
            AnchorCircle anchorcircle = new AnchorCircle();
            anchorcircle.setType("HOME_TYPE_HEADER");
            anchorcircle.setName("发现·听说");
            anchorcircle.setComment("gone");
            anchorcircle.setRightName("");
            mAnchorlist.add(anchorcircle);
            mAnchorlist.addAll(mXiuChanglist);
        }

        if (mLivelist != null && mLivelist.size() > 0) {
            AnchorCircle anchorcircle = new AnchorCircle();
            anchorcircle.setType("HOME_TYPE_HEADER");
            anchorcircle.setName("说看·就放");
            anchorcircle.setComment("visible");
            anchorcircle.setRightName("更多直播");
            mAnchorlist.add(anchorcircle);
            mAnchorlist.addAll(mLivelist);
        }

        if (mZhubotieList != null && mZhubotieList.size() > 0) {
            AnchorCircle anchorcircle = new AnchorCircle();
            anchorcircle.setType("HOME_TYPE_HEADER");
            anchorcircle.setName("热门·话题");
            anchorcircle.setComment("visible");
            anchorcircle.setRightName("更多社区");
            mAnchorlist.add(anchorcircle);
            mAnchorlist.addAll(mZhubotieList);
        }

        if (mHudongList != null && mHudongList.size() > 0) {
            AnchorCircle anchorcircle = new AnchorCircle();
            anchorcircle.setType("HOME_TYPE_HEADER");
            anchorcircle.setName("节目·互动");
            anchorcircle.setComment("visible");
            mAnchorlist.add(anchorcircle);
            mAnchorlist.addAll(mHudongList);
        }

        if (soundLivelist != null && soundLivelist.size() > 0) {
            AnchorCircle anchorcircle = new AnchorCircle();
            anchorcircle.setType("HOME_TYPE_HEADER");
            anchorcircle.setComment("visible");
            anchorcircle.setName("频率·互动");
            mAnchorlist.add(anchorcircle);
            mAnchorlist.addAll(soundLivelist);
        }

        if (goodsList != null && goodsList.size() > 0) {
            AnchorCircle anchorcircle = new AnchorCircle();
            anchorcircle.setType("HOME_TYPE_HEADER");
            anchorcircle.setComment("visible");
            anchorcircle.setName("掌柜·推荐");
            anchorcircle.setRightName("更多精品");
            mAnchorlist.add(anchorcircle);
            mAnchorlist.addAll(goodsList);
        }

        // The whole list is reported as changed: a page of shows may be shorter than the last one
        // (the last page often is), and then every row after it moves and the list shrinks.
        mAdapter.notifyDataSetChanged();

    }

    /*
    属性动画
    对图片进行按角度旋转
     */
    private void rotateImage(final View image) {
        // Spins the view from 360 to 0 degrees every 500 ms with linear timing and no end; only
        // refreshUI's cancel stops it, and each call overwrites the field with a new animator.
        animator = ObjectAnimator.ofFloat(image, "rotation", 360, 0);
        animator.setDuration(500);//时间
        //动画的重复次数
        animator.setRepeatCount(ValueAnimator.INFINITE);//设置动画重复次数，这里-1代表无限
        //设置动画循环模式。
        animator.setRepeatMode(ValueAnimator.RESTART);
        //动画时间线性渐变
        animator.setInterpolator(new LinearInterpolator());
        //启动动画
        animator.start();
    }

    /**
     * Holds the bind value of the last tapped goods row; only used to build the ShopFragment
     * arguments.
     */
    String urlpath = "";

    @Override
    public void onItemClick(int i, View view, RecyclerView.ViewHolder holder) {
        // Two row controls are handled: the update button pages the show section, and a goods row
        // opens its bound address in ShopFragment; other view ids do nothing.
        if (view.getId() == R.id.update_layout) {
            // The page is raised before the request so the call asks for the next page; the icon
            // starts spinning right after the request is sent and keeps going until refreshUI
            // runs.
            currentPage++;
            getHomeXiuchangData(1);
            rotateImage(((ChildFirstTabAdapter.HeadHolder) holder).refresh);
        } else if (view.getId() == R.id.goodlin) {
            // i is the clicked position, used directly as an index into mAnchorlist, the list the
            // adapter was built with.
            urlpath = mAnchorlist.get(i).getBind();
            ShopFragment shopFragment = new ShopFragment();
            Bundle bundle = new Bundle();
            bundle.putString("url", urlpath);
            shopFragment.setArguments(bundle);
            EventBus.getDefault().post(new StartBrotherEvent(shopFragment));
        }
    }
}
