/*
 * Shows a two-column grid of anchors for a given type, fetches it page by page from the server,
 * and opens a detail screen when an item is tapped. newInstance stores a title and a type in the
 * arguments. onCreateView reads them, builds the views and sends the first request. initView
 * connects the pull-down refresh and load-more callbacks to getAnchorCircle, which posts a JSON
 * query with the shared currentPage and merges the parsed result into mAnchorlist, the list the
 * adapter shows. The flag it passes (0 first load, 1 refresh, 2 load more) decides whether the
 * list is replaced or appended to, and whether a failure rolls back the page counter.
 */
package com.evterio.douting.fragment.first.fragment;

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
import com.evterio.douting.adapter.DouXiuGridAdapter;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.second.AnchorDetailFragment;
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
 * 更多秀场
 */
public class MoreXiuChangfragment extends SupportFragment implements OnItemClickListener, View.OnClickListener{

    /**
     * Log tag for the response and load-more messages below.
     */
    private String TAG = "AnchorListfragment";

    /**
     * Backing data for the grid. The adapter is built with this list, and later responses clear or
     * extend it in place and then only notify the adapter, so it must not be reassigned.
     * onItemClick looks up entries in it by adapter position.
     */
    private ArrayList<Anchor> mAnchorlist = new ArrayList<>();

    private RecyclerView mRecyclerView;
    private TextView mTitle;
    private XRefreshView mRefresh;

    private ImageView loadBg;
    private DouXiuGridAdapter mAdapter;
    /**
     * Sent as "pageNum" in each request, and also used as the threshold for adding the load-more
     * footer when the first page comes back full.
     */
    private int pageSize = 10;
    /**
     * One-based page to request next. Refresh resets it to 1, load more increments it before the
     * request, and a failed load more decrements it again.
     */
    private int currentPage = 1;

     CollapsingToolbarLayout mToolBarLayout;

    private TextView txttitle;
    private ImageView back;

    private String title;
    private String type;

    /**
     * Arguments go through the Bundle rather than fields so they are restored with the fragment;
     * onCreateView reads both keys back.
     */
    public static MoreXiuChangfragment newInstance(String title, String type) {
        Bundle args = new Bundle();
        MoreXiuChangfragment fragment = new MoreXiuChangfragment();
        args.putString("title", title);
        args.putString("type", type);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewInstance = inflater.inflate(R.layout.fragment_tab_anchors, container, false);
        // Arguments are read before initView and the first request because initView displays title
        // and getAnchorCircle sends type.
        title  = getArguments().getString("title");
        type  = getArguments().getString("type");
        initView(viewInstance);
        // Flag 0 marks the first load: it replaces the list, and it is the only case that shows
        // the no-data image on an empty result.
        getAnchorCircle(0);

        return viewInstance;
    }



    private void initView(View v) {
        loadBg = v.findViewById(R.id.loading_bg);
        mRefresh = v.findViewById(R.id.refresh_layout);
        txttitle = v.findViewById(R.id.txttitle);

        back = v.findViewById(R.id.back);
        back.setOnClickListener(this);


        mToolBarLayout=v.findViewById(R.id.collapsingtoolbar);

        mRecyclerView=v.findViewById(R.id.recy);
        mRecyclerView.setLayoutManager(new GridLayoutManager(_mActivity, 2));
        mRecyclerView.setHasFixedSize(true);

        txttitle.setText(title);

        //设置刷新完成以后，headerview固定的时间
        mRefresh.setPinnedTime(600);
        mRefresh.setPullLoadEnable(true);
        mRefresh.setMoveForHorizontal(true);
        mRefresh.setAutoLoadMore(true);
        mRefresh.setCustomHeaderView(new CustomGifHeader(MoreXiuChangfragment.this.getContext()));

        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // A refresh starts over at page 1 with flag 1, so a non-empty response replaces
                // the current list.
                currentPage = 1;
                getAnchorCircle(1);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                Log.e(TAG, "上啦加载更多");
                // The page is advanced before the request so that getAnchorCircle sends the new
                // value; onFailed undoes this step for flag 2.
                currentPage ++;
                getAnchorCircle(2);
            }
        });


    }

    /**
     * flag is 0 for the first load or a retry, 1 for pull-down refresh and 2 for load more. The
     * callbacks capture it to decide how the response is merged.
     */
    private void getAnchorCircle(final int flag){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            // The body carries the shared currentPage, so callers must set it before calling.
            jsonObject.put("currentPage", currentPage);
            jsonObject.put("pageNum", pageSize);
            jsonObject.put("type", type );
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String requestParameters = jsonObject.toString();
        String url = OnairApi.queryColumnByType();
        NetworkService networkService = new NetworkService();
        // With this cache mode NoHttp falls back to the cached response when the network request
        // fails.
        networkService.setRequestForJson(0, requestParameters, url, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {

                com.umeng.socialize.utils.Log.e(TAG, "逗秀更多" + response.get().toString());
                // Both stop calls run for every flag, so the header and the footer are both reset
                // even though only one of them was active.
                mRefresh.stopLoadMore();
                mRefresh.stopRefresh();

                loadBg.setVisibility(View.GONE);
                ArrayList<Anchor> newlist  = JsonUtils.getAnchorsList(response.get().toString());

                if(newlist.size()>0){

                    // Only load more keeps the existing items. For example, a refresh returning 10
                    // items leaves exactly those 10, while loading page 2 after page 1 gives 20.
                    if(flag ==0 || flag == 1){
                        mAnchorlist.clear();
                    }

                    mAnchorlist.addAll(newlist);

                    if (mAdapter == null) {
                        // A response can arrive after the fragment is detached. In that case no
                        // adapter is created and the data stays only in the list.
                        if (getContext() == null) return;
                        mAdapter = new DouXiuGridAdapter(getContext(), mAnchorlist);
                        mAdapter.setType(type);
                        mRecyclerView.setAdapter(mAdapter);

                        // The footer is added only when the first page comes back full. For
                        // example, 10 of 10 items suggests more pages, while 7 items means nothing
                        // more to load. This check runs only when the adapter is first created.
                        if (mAnchorlist.size() == pageSize) {
                            View customloadMoreView = new CustomerFooter(getContext());
                            ((CustomerFooter) customloadMoreView).setRecyclerView(mRecyclerView);
                            mAdapter.setCustomLoadMoreView(customloadMoreView);
                        }

                        mAdapter.setOnItemClickListener(MoreXiuChangfragment.this);
                    } else {
                        // Later responses reuse the adapter, which was built with mAnchorlist, so
                        // a full rebind is enough.
                        mAdapter.notifyDataSetChanged();
                    }

                }else {
                    //最后加载更多的时候，也有可能无数据
                    if(flag==0) {
                        // Only the first load shows the no-data image; an empty refresh or load
                        // more leaves the current grid untouched.
                        loadBg.setVisibility(View.VISIBLE);
                        loadBg.setImageResource(R.drawable.bg_nodata);
                        loadBg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //判断网络是否可用
                                if (NetworkUtils.isNetworkAvailable(MoreXiuChangfragment.this.getContext())) {
                                    // The retry keeps the current page number and uses flag 0, so
                                    // a non-empty result replaces the list.
                                    getAnchorCircle(0);
                                }else {
                                    ToastUtils.show(getString(R.string.download_error_network));
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // Rolling back means the next load more asks for the same page again. For example,
                // a failed request for page 3 leaves currentPage at 2, and the next attempt
                // increments it back to 3.
                if (flag == 2) {
                    currentPage--;
                }
                mRefresh.stopLoadMore();
                mRefresh.stopRefresh();
                loadBg.setBackgroundResource(R.drawable.bg_nodata_addmore);
                loadBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //判断网络是否可用
                        if (NetworkUtils.isNetworkAvailable(MoreXiuChangfragment.this.getContext())) {
                            // Retrying with flag 0 reloads from page 1.
                            currentPage = 1;
                            getAnchorCircle(0);
                        }else {

                            //提示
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
    public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {
        // The detail fragment is created here but started by whichever subscriber handles
        // StartBrotherEvent. The position indexes the same list the adapter shows.
        EventBus.getDefault().post(new StartBrotherEvent(AnchorDetailFragment.newInstance(mAnchorlist.get(position))));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.back:

                // Back removes this fragment from the Fragmentation back stack.
                pop();

                break;
        }

    }
}
