/*
 * Shows a three-column grid of anchors fetched page by page from the anchor-list endpoint, and
 * opens an anchor's detail page when it is tapped. A single request method, getAnchorCircle,
 * serves the first load, pull-to-refresh and load-more; its flag argument decides whether the
 * response replaces the list or is appended to it. The page counter and the anchor list are shared
 * by all three paths, and the adapter displays that same list object. Taps are routed through
 * EventBus as a StartBrotherEvent rather than by starting the detail fragment directly.
 */
package com.evterio.douting.fragment.second;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.evterio.douting.R;
import com.evterio.douting.adapter.AnchorGridAdapter;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.model.Anchor;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.utils.JsonUtils;
import com.evterio.douting.utils.NetworkUtils;
import com.evterio.douting.utils.ToastUtils;
import com.evterio.douting.view.CustomGifHeader;
import com.evterio.douting.view.CustomerFooter;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主播列表
 */
public class AnchorListfragment extends SupportFragment implements OnItemClickListener,View.OnClickListener {

    /**
     * Log tag used by the request callbacks and the load-more listener.
     */
    private String TAG = "AnchorListfragment";
    /**
     * Overlay that is hidden once data arrives and reused as the no-data or retry image with a
     * click-to-retry listener.
     */
    private ImageView loadBg;
    CollapsingToolbarLayout mToolBarLayout;
    private TextView mTitle;
    private RecyclerView mRecyclerView;
    private XRefreshView mRefresh;

    //数据源
    private AnchorGridAdapter mAdapter;
    /**
     * Backing list handed to the adapter by reference, so clearing or appending here changes what
     * the grid shows once it is notified.
     */
    private ArrayList<Anchor> mAnchorlist = new ArrayList<>();
    /**
     * Items requested per page and sent as pageNum; with 3 columns a full page of 21 fills 7 rows.
     */
    private int pageSize = 21;
    /**
     * One-based page index sent with each request; reset by refresh, raised by load-more and
     * rolled back when a load-more fails.
     */
    private int currentPage = 1;

    public static AnchorListfragment newInstance() {
        Bundle         args     = new Bundle();
        AnchorListfragment fragment = new AnchorListfragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_anchors, container, false);
        initView(view);

        view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        // Flag 0 marks the initial load: a non-empty result replaces the list, and an empty one
        // shows the no-data image.
        getAnchorCircle(0);

        return view;
    }

    private void initView(View view) {
        loadBg = (ImageView) view.findViewById(R.id.loading_bg);
        mRefresh = (XRefreshView) view.findViewById(R.id.refresh_layout);
        mTitle = (TextView) view.findViewById(R.id.title);
        mToolBarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsingtoolbar);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recy);
        mRecyclerView.setLayoutManager(new GridLayoutManager(_mActivity, 3));
        mRecyclerView.setHasFixedSize(true);
        // The refresh header stays pinned for 600 ms after a refresh ends.
        mRefresh.setPinnedTime(600);
        mRefresh.setPullLoadEnable(true);
        mRefresh.setMoveForHorizontal(true);
        // Load-more fires only when the user pulls up at the bottom, not automatically on reaching
        // the end.
        mRefresh.setAutoLoadMore(false);
        //设置刷新视图
        CustomGifHeader header = new CustomGifHeader(getContext());
        mRefresh.setCustomHeaderView(header);
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                currentPage = 1;
                // Flag 1 is a pull-down refresh, so page 1 is requested and the existing list is
                // cleared on success.
                getAnchorCircle(1);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                Log.e(TAG, "上啦加载更多");
                currentPage++;
                // Flag 2 is load-more: the page is advanced before the request so the next page is
                // fetched, and results are appended.
                getAnchorCircle(2);
            }
        });
    }

    /**
     * Builds the JSON body from the token, the current time in milliseconds, currentPage and
     * pageSize, then posts it. With this cache mode, nohttp reads the cached response if the
     * network request fails. The flag only changes how the callbacks treat the result, not the
     * request itself.
     */
    private void getAnchorCircle(final int flag) {
        JSONObject json = new JSONObject();
        try {
            json.put("accessToken", OnairApi.accessToken);
            json.put("timeStamp", System.currentTimeMillis());
            json.put("currentPage", currentPage);
            json.put("pageNum", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonString = json.toString();
        NetworkService service = new NetworkService();
        service.setRequestForJson(0, jsonString, OnairApi.anchorList(),
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        com.umeng.socialize.utils.Log.e(TAG, "主播圈数据 " + response.get().toString());
                        // Both spinners are stopped whichever kind of request this was, since only
                        // one of them is active.
                        mRefresh.stopLoadMore();
                        mRefresh.stopRefresh();
                        loadBg.setVisibility(View.GONE);
                        ArrayList<Anchor> list = JsonUtils.getAnchorsList(response.get().toString());
                        // An empty page leaves the list and adapter untouched; only a first load
                        // (flag 0) switches to the no-data image.
                        if (list.size() > 0) {
                            if (flag == 0 || flag == 1) {
                                mAnchorlist.clear();
                            }
                            mAnchorlist.addAll(list);

                            // The adapter is created lazily on the first non-empty response and is
                            // skipped if the fragment has lost its context. Later responses only
                            // notify it.
                            if (mAdapter==null){
                                if (getContext()==null){
                                    return;
                                }
                                mAdapter = new AnchorGridAdapter(getContext(), mAnchorlist);
                                mRecyclerView.setAdapter(mAdapter);
                                // The load-more footer is attached only when the first page came
                                // back full. For example, 21 items attach it, while 15 items
                                // signal there is nothing more to load.
                                if (mAnchorlist.size() == pageSize) {
                                    CustomerFooter customerFooter = new CustomerFooter(getContext());
                                    customerFooter.setRecyclerView(mRecyclerView);
                                    mAdapter.setCustomLoadMoreView(customerFooter);
                                }
                                mAdapter.setOnItemClickListener(AnchorListfragment.this);
                            }else {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (flag == 0) {
                                loadBg.setVisibility(View.VISIBLE);
                                loadBg.setImageResource(R.drawable.bg_nodata);
                                loadBg.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Retries as an initial load only when the network is
                                        // available; otherwise a network-error toast is shown.
                                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                                            getAnchorCircle(0);
                                        } else {
                                            ToastUtils.show(getString(R.string.download_error_network));
                                        }
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        mRefresh.stopLoadMore();
                        mRefresh.stopRefresh();
                        // Undoing the increment made in onLoadMore means the next pull-up asks for
                        // the same page again. For example, page 2 fails, the counter goes back to
                        // 1, and the next pull-up requests 2 again.
                        if (flag == 2) {
                            currentPage--;
                        }
                        loadBg.setBackgroundResource(R.drawable.bg_nodata_addmore);
                        // The retry reruns getAnchorCircle with flag 0 and whatever currentPage
                        // holds, so a success replaces the list.
                        loadBg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (NetworkUtils.isNetworkAvailable(getContext())) {
                                    getAnchorCircle(0);
                                } else {
                                    ToastUtils.show(getString(R.string.download_error_network));
                                }
                            }
                        });
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
        // Position indexes mAnchorlist directly, which is valid because the adapter renders that
        // same list.
        EventBus.getDefault().post(new StartBrotherEvent(AnchorDetailFragment.newInstance(mAnchorlist.get(position))));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
}
