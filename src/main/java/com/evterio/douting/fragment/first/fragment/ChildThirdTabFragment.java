/*
 * Loads the home list with type "all" page by page and shows it in a six-column grid with
 * pull-to-refresh and automatic load-more. getDoukanTask takes an action code (0 first load, 1
 * refresh, 2 load more) that decides whether the result replaces the list or is appended.
 * currentPage is shared between the refresh listener and the callbacks: refresh resets it to 1,
 * load-more raises it before the request, and a failed load-more lowers it again. The adapter is
 * created on the first non-empty reply and only notified after that. The load image serves as both
 * the empty and the error placeholder, and tapping it retries a first load.
 */
package com.evterio.douting.fragment.first.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.evterio.douting.utils.JsonUtils;
import com.evterio.douting.utils.NetworkUtils;
import com.evterio.douting.utils.ToastUtils;
import com.evterio.douting.view.CustomGifHeader;
import com.evterio.douting.view.CustomerFooter;
import com.umeng.socialize.utils.Log;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildThirdTabFragment extends SupportFragment {

    private ImageView load;
    private String TAG = ChildThirdTabFragment.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private XRefreshView mRefresh;
    private ChildSecondTabAdapter mAdapter;
    /**
     * Shared with the adapter by reference and only cleared or appended, never replaced, so
     * notifyDataSetChanged is enough to show new data.
     */
    private ArrayList<AnchorCircle> mAnchorlist = new ArrayList<>();
    /**
     * A 1-based page index sent as currentPage, with pageNum as the page size.
     */
    public int currentPage = 1;
    public int pageNum = 10;

    public static ChildThirdTabFragment newInstance() {
        Bundle args = new Bundle();
        ChildThirdTabFragment fragment = new ChildThirdTabFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tab_first_child_third, container, false);
        load = v.findViewById(R.id.bg_load);
        mRecyclerView = v.findViewById(R.id.recy);
        mRefresh = v.findViewById(R.id.refresh_layout);
        mRecyclerView.setLayoutManager(new GridLayoutManager(_mActivity, 6));
        mRecyclerView.setHasFixedSize(true);
        return v;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //获取豆看主页列表
        getDoukanTask(0);
        mRefresh.setPinnedTime(500);
        mRefresh.setMoveForHorizontal(true);
        mRefresh.setAutoLoadMore(true);
        mRefresh.setPullLoadEnable(true);
        CustomGifHeader header = new CustomGifHeader(getContext());
        mRefresh.setCustomHeaderView(header);//自定义下拉刷新
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // Reset before the request, so the reply replaces the list starting again from
                // page 1.
                currentPage = 1;
                getDoukanTask(1);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                Log.e(TAG, "加载更多");
                // Raised before the request; for example, if page 3 fails, onFailed brings it back
                // to 2 and the next load-more asks for 3 again.
                currentPage = currentPage + 1;
                getDoukanTask(2);
            }
        });
    }

    private void getDoukanTask(final int action) {
        JSONObject jsonObject = new JSONObject();
        try {
            String accessToken = OnairApi.accessToken;
            jsonObject.put("accessToken", accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("type","all");
            jsonObject.put("currentPage", currentPage);
            jsonObject.put("pageNum", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String s = jsonObject.toString();
        new NetworkService().setRequestForJson(0, s, OnairApi.douKanHome(),
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e(TAG, "逗看结果" + response.get().toString());
                        // Hides the placeholder and ends both refresh states whatever the action
                        // was, before the reply is even parsed.
                        load.setVisibility(View.GONE);
                        mRefresh.stopRefresh();
                        mRefresh.stopLoadMore();
                        ArrayList<AnchorCircle> mList = JsonUtils.getDouKanHome(response.get().toString());
                        // An empty reply appends nothing; on load-more, currentPage keeps its
                        // raised value.
                        if (mList.size() > 0) {
                            // 0: first load, 1: pull to refresh, otherwise load more
                            if (action == 0 || action == 1) {
                                mAnchorlist.clear();
                            } else if ("HOME_TYPE_SLIDE".equals(mList.get(0).getType())) {
                                // A later page repeats the slide item ahead of its rooms; it is
                                // dropped before appending, as the list shows it once already.
                                mList.remove(0);
                            }
                            mAnchorlist.addAll(mList);
                            if (mAdapter == null) {
                                // If the fragment is detached, the list is already updated, but no
                                // adapter is built yet; the next non-empty reply tries again.
                                if (getContext() == null){
                                    return;
                                }
                                mAdapter = new ChildSecondTabAdapter(getContext(), mAnchorlist);
                                mRecyclerView.setAdapter(mAdapter);
                                // The footer is attached only once, together with the adapter.
                                CustomerFooter footer = new CustomerFooter(getContext());
                                footer.setRecyclerView(mRecyclerView);
                                mAdapter.setCustomLoadMoreView(footer);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            //首次加载无数据时显示占位图
                            if (action == 0){
                                load.setVisibility(View.VISIBLE);
                                load.setBackgroundResource(R.drawable.bg_nodata);
                                load.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                                            // Retries as a first load; currentPage is not reset
                                            // here, unlike the retry in onFailed.
                                            getDoukanTask(0);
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
                        mRefresh.stopRefresh();
                        mRefresh.stopLoadMore();
                        // Only load-more is rolled back; after a failed refresh, currentPage stays
                        // at 1.
                        if (action == 2) {
                            currentPage = currentPage - 1;
                        }
                        load.setVisibility(View.VISIBLE);
                        // Set as the image here, whereas the empty-data case sets its drawable as
                        // the background.
                        load.setImageResource(R.drawable.bg_nodata_addmore);
                        load.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (NetworkUtils.isNetworkAvailable(getContext())) {
                                    // Goes back to page 1 with action 0, so a successful retry
                                    // replaces the whole list.
                                    currentPage = 1;
                                    getDoukanTask(0);
                                } else {
                                    ToastUtils.show(getString(R.string.download_error_network));
                                }
                            }
                        });
                    }
                });
    }
}
