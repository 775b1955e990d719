/*
 * Shows a paged six-column grid of items from the douXiuHome endpoint, collecting pages into one
 * list that backs a single adapter. onActivityCreated makes the first request with the INIT flag.
 * A pull-down refresh clears the list, resets currentPage to 1 and requests again, while
 * onLoadMore advances currentPage before requesting. getDouXiuTask builds the body from
 * currentPage and pageNum, and its success callback appends results, updates isHaveData, and
 * creates or notifies the adapter. The flag matters only when a page comes back empty, since only
 * INIT then shows the no-data placeholder.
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

/**
 * 逗秀页面
 */
public class ChildSecondTabFragment extends SupportFragment implements OnItemClickListener {
    private String TAG = ChildSecondTabFragment.this.getClass().getSimpleName();
    private RecyclerView mRecyclerView;
    /**
     * Created once and never reassigned: onRefresh clears it and each successful response appends
     * to it.
     */
    private ArrayList<AnchorCircle> mAnchorlist = new ArrayList<>();
    private ChildSecondTabAdapter mAdapter;

    /**
     * 请求类型: 默认为 INIT 初始类型   REFRESH 刷新的时候  LOADMORE 加载更多
     *
     */
    private final int INIT = 0, REFRESH = 1, LOADMORE = 2;

    /**
     * 表示当前是第几页
     */
    private int currentPage =1;
    /**
     * 表示需要每一页的数量
     */
    private int pageNum = 10;
    /**
     * 是否正在加载中
     */
    public boolean isLoading = false;
    /**
     * 是否有下一页
     */
    public boolean isHaveData = true;


    private XRefreshView mRefresh;
    /**
     * Placeholder image: it is made visible before the first request and hidden on any success. It
     * becomes a retry button after an empty first page or a failure.
     */
    private ImageView load;

    public static ChildSecondTabFragment newInstance() {
        Bundle args = new Bundle();
        ChildSecondTabFragment fragment = new ChildSecondTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_first_child_second, container, false);
        mRefresh = view.findViewById(R.id.refresh_layout);
        load = view.findViewById(R.id.bg_load);
        mRecyclerView = view.findViewById(R.id.recy);

        // 设置GridLayoutManager
        GridLayoutManager manager = new GridLayoutManager(_mActivity, 6);
        // Six spans per row; unlike the fourth tab, no item spacing is added.
        mRecyclerView.setLayoutManager(manager);

        mRecyclerView.setHasFixedSize(true);
        return view;
    }

    /**
     * onCreateView() -> onActivityCreated ()
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Shows the loading image before the INIT request; onSucceed hides it again.
        load.setVisibility(View.VISIBLE);
        getDouXiuTask(INIT);
        // 设置刷新完成以后，headerview固定的时间
        mRefresh.setPinnedTime(500);
        //设置支持横向移动, 默认是不支持的
        mRefresh.setMoveForHorizontal(true);
        // 设置是否自动加载更多
        mRefresh.setAutoLoadMore(false);
        // 设置是否可以上拉加载
        mRefresh.setPullLoadEnable(false);
        // 设置上顶部滑动的提示
        mRefresh.setCustomHeaderView(new CustomGifHeader(getContext()));
        // 监听刷新的动作
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            // 下拉刷新
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // The list is emptied and the adapter notified before the request goes out. The
                // grid is therefore blank while the page-1 request is pending instead of holding
                // rows that the reload will not keep.
                mAnchorlist.clear();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                // Resetting to 1 matters because getDouXiuTask reads currentPage when it builds
                // the body.
                currentPage = 1;
                getDouXiuTask(INIT);
            }

            // 上拉加载
            @Override
            public void onLoadMore(boolean isPullDown) {
                super.onLoadMore(isPullDown);
                Log.e(TAG, "加载更多");
                // The page number moves ahead before the request, for example from 1 to 2, so the
                // body asks for the next page. It is not moved back if that request fails. Because
                // REFRESH is not INIT, an empty page here shows no placeholder.
                currentPage = currentPage + 1;
                getDouXiuTask(REFRESH);
            }
        });
    }

    /**
     * 逗秀接口
     * 请求时必需提交当前登录用户的"accessToken"
     */
    private void getDouXiuTask(final int flag) {
        // currentPage and pageNum are read at call time, so callers must set currentPage first;
        // type is always "all".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("type", "all");
            jsonObject.put("currentPage", currentPage);
            jsonObject.put("pageNum", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String param = jsonObject.toString();
        NetworkService requestService = new NetworkService();
        Log.e("TAG", "param" + param);
        Log.e("TAG", "OnairApi.douXiuHome()" + OnairApi.douXiuHome());
        requestService.setRequestForJson(0, param, OnairApi.douXiuHome(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                String result = response.get();
                Log.e(TAG, "逗秀结果" + result);
                ChildSecondTabFragment.this.isLoading = false;
                load.setVisibility(View.GONE);
                mRefresh.stopRefresh();
                ArrayList<AnchorCircle> anchorlist = JsonUtils.getNewDouXiuHome(response.get().toString());
                // A full page means another may exist. With pageNum 10, 10 returned items set
                // isHaveData true and 7 set it false.
                if (anchorlist.size() >= pageNum) {
                    isHaveData = true;
                } else {
                    isHaveData = false;
                }
                // Results are appended before the emptiness check, so page 2's rows follow page
                // 1's, and an empty page adds nothing.
                mAnchorlist.addAll(anchorlist);
                if (anchorlist.size() > 0 ) {
                    // The adapter is built only once, from the first non-empty page; later pages
                    // only notify it of the change.
                    if (mAdapter == null) {
                        // If the fragment has no context, the rows stay in mAnchorlist with no
                        // adapter. The next non-empty success then builds the adapter from
                        // everything collected so far.
                        if (getContext() == null){
                            return;
                        }
                        // 生成适配器
                        mAdapter = new ChildSecondTabAdapter(getContext(), mAnchorlist);
                        mRecyclerView.setAdapter(mAdapter);
                    }else {
                        mAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Only the initial load shows the no-data placeholder; an empty later page
                    // leaves the existing grid as it is.
                    if (flag == INIT) {
                        load.setVisibility(View.VISIBLE);
                        load.setBackgroundResource(R.drawable.bg_nodata);
                        load.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (NetworkUtils.isNetworkAvailable(getContext())) {
                                    getDouXiuTask(INIT);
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
                // Both header and footer are stopped because a failure can end either a refresh or
                // a load-more request.
                mRefresh.stopLoadMore();
                load.setVisibility(View.VISIBLE);
                load.setBackgroundResource(R.drawable.bg_nodata_addmore);
                load.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                            // The retry sends currentPage as it stands and appends any rows it
                            // returns to mAnchorlist without clearing it first.
                            getDouXiuTask(INIT);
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
}
