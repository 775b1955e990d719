/*
 * Shows a six-column grid of anchor items fetched from the douBoHome endpoint, with pull-down
 * refresh and a placeholder image that doubles as a retry button. The first request starts in
 * onActivityCreated. setUserVisibleHint starts another when the page becomes visible while
 * mAnchorlist is still null, and each pull-down refresh calls getDouBoHome again. Every request
 * asks for page 1 with 10 items. Each non-empty successful response replaces mAnchorlist and
 * installs a fresh adapter, so the grid shows just the latest first page.
 */
package com.evterio.douting.fragment.first.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.andview.refreshview.XRefreshView;
import com.evterio.douting.R;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.fragment.first.adapter.ChildSecondTabAdapter;
import com.evterio.douting.model.AnchorCircle;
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

import org.json.JSONException;
import org.json.JSONObject;

public class ChildFourthTabFragment extends SupportFragment implements OnItemClickListener {
    private String TAG =  ChildFourthTabFragment.this.getClass().getSimpleName();
    private RecyclerView mRecyclerView;
    /**
     * Null until the first successful response, and setUserVisibleHint treats null as nothing
     * loaded yet. On each success it is replaced rather than appended to.
     */
    private ArrayList<AnchorCircle> mAnchorlist;
    private ChildSecondTabAdapter mAdapter;
    private XRefreshView mRefresh;
    /**
     * Placeholder image: it is hidden on success and shown with bg_nodata for an empty result or
     * bg_nodata_addmore for a failure. In both of those cases a click retries the request.
     */
    private ImageView load;

    public static ChildFourthTabFragment newInstance() {
        Bundle args = new Bundle();
        ChildFourthTabFragment fragment = new ChildFourthTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_first_child_fourth, container, false);
        mRefresh = view.findViewById(R.id.refresh_layout);
        load = view.findViewById(R.id.bg_load);
        mRecyclerView = view.findViewById(R.id.recy);
        // Six spans per row.
        GridLayoutManager manager = new GridLayoutManager(_mActivity, 6);
        // 设置GridLayoutManager
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setHasFixedSize(true);
        // Converts 10dp to pixels for the current screen and truncates the result, so density 2.0
        // gives 20 px. Every item gets this inset on all four sides, so neighbouring items end up
        // 2 × space apart (40 px in that example) while edge items sit one space from the border.
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, getResources().getDisplayMetrics());
        // 设置Item之间的间隔
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(space, space, space, space);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts the first load once the views exist; the callbacks use mRefresh and load, which
        // onCreateView has already assigned.
        getDouBoHome();
        //设置刷新完成以后，headerview固定的时间
        mRefresh.setPinnedTime(500);
        // Pull-up and auto load-more are enabled, but onLoadMore only stops the footer. A
        // pull-up therefore sends no request from this class.
        mRefresh.setPullLoadEnable(true);
        //设置支持横向移动, 默认是不支持的
        mRefresh.setMoveForHorizontal(true);
        mRefresh.setAutoLoadMore(true);
        mRefresh.setCustomHeaderView(new CustomGifHeader(getContext()));
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // A pull-down simply reissues the page-1 request; stopRefresh in either callback
                // ends the header animation.
                getDouBoHome();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                mRefresh.stopLoadMore();
            }
        });
    }

    /**
     * 可见的时候调用此方法  用于懒加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only when the page is visible and nothing has arrived yet. mAnchorlist is set only
        // in onSucceed, so becoming visible while the first request is pending issues a second
        // request.
        if (getUserVisibleHint()) {
            if (mAnchorlist == null){
                getDouBoHome();
            }
        }
    }

    /**
     * 请求时必需提交当前登录用户的"accessToken"
     */
    private void getDouBoHome() {
        // The body always asks for page 1 with 10 entries, and timeStamp is taken fresh on each
        // call. A JSONException is only printed, so the request still goes out with whatever keys
        // were put before it.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("currentPage", 1);
            jsonObject.put("pageNum", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String param = jsonObject.toString();
        NetworkService requestService = new NetworkService();
        com.umeng.socialize.utils.Log.d(TAG,"逗播地址 " + OnairApi.douBoHome());
        // NoHttp's REQUEST_NETWORK_FAILED_READ_CACHE mode tries the network first and falls back
        // to the cached response when the network request fails.
        requestService.setRequestForJson(0, param, OnairApi.douBoHome(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                com.umeng.socialize.utils.Log.d(TAG, "逗播数据 " + response.get().toString());
                mRefresh.stopRefresh();
                // The list is replaced before the context check. A non-empty result therefore
                // counts as loaded for setUserVisibleHint even when the fragment has no context
                // and no adapter is built.
                mAnchorlist = JsonUtils.getDouBoHome(response.get().toString());
                load.setVisibility(View.GONE);
                if (mAnchorlist.size() > 0) {
                    // 当前VIew 的Activity为null
                    if (getContext() == null){
                        return;
                    }
                    // 生成适配器
                    mAdapter = new ChildSecondTabAdapter(getContext(), mAnchorlist);
                    mRecyclerView.setAdapter(mAdapter);
                    // 添加点击事件
                    mAdapter.setOnItemClickListener(ChildFourthTabFragment.this);
                }else {
                    // Empty result: shows the no-data image and makes it a retry button. The
                    // button requests again only when NetworkUtils reports a connection and
                    // otherwise shows a toast.
                    load.setVisibility(View.VISIBLE);
                    load.setBackgroundResource(R.drawable.bg_nodata);
                    load.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (NetworkUtils.isNetworkAvailable(getContext())) {
                                getDouBoHome();
                            } else {
                                ToastUtils.show(getString(R.string.download_error_network));
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Failure leaves mAnchorlist unchanged, so a still-null list keeps
                // setUserVisibleHint willing to load. The image switches to bg_nodata_addmore with
                // the same network-gated retry click.
                mRefresh.stopRefresh();
                load.setVisibility(View.VISIBLE);
                load.setBackgroundResource(R.drawable.bg_nodata_addmore);
                load.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                            getDouBoHome();
                        } else {
                            ToastUtils.show(getString(R.string.download_error_network));
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
    }

    /**
     * 模拟数据
     */
    private void initDatas() {
        mAnchorlist = new ArrayList<>();
        String[] names = new String[]{"小黄", "小李", "小张", "老王", "小马"};
        String[] channel = new String[]{"FM98.3", "FM101.5", "FM115", "FM117",  "FM119"};
        for (int i = 0; i < 6; i++) {
            int index = (int) (Math.random() * names.length);
            AnchorCircle anchorCircle = new AnchorCircle();
            anchorCircle.setName(names[index]);
            anchorCircle.setChannel(channel[index]);
            anchorCircle.setThumbnail("http://imgsrc.baidu.com/imgad/pic/item/32fa828ba61ea8d3f7c2dc3d9c0a304e251f5822.jpg");
            anchorCircle.setType("HOME_PAGE_4_LIST");
            mAnchorlist.add(0 + i, anchorCircle);
        }
    }
}
