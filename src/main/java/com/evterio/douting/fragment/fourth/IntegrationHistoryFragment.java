/*
 * Shows the user's points history as a paged list with pull-to-refresh and pull-up load-more. The
 * currentPage field tracks the page requested last: refresh resets it to 1, load-more increments
 * it, and initDatas sends that page to the points-detail endpoint. A successful reply either
 * replaces the shared mAnchorlist (page 1) or appends to it, and then the adapter, built over that
 * same list, is told to redraw. A loading image covers the list until the first page arrives, and
 * it switches to a no-data image when a reply is empty.
 */
package com.evterio.douting.fragment.fourth;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.andview.refreshview.XRefreshView;
import com.evterio.douting.R;
import com.evterio.douting.adapter.CornHistoryAdapter;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.model.AnchorCircle;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.utils.JsonUtils;
import com.evterio.douting.utils.ScreenUtils;
import com.evterio.douting.view.CustomGifHeader;
import com.evterio.douting.view.RecycleViewDivider;
import com.umeng.socialize.utils.Log;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:积分历史
 */

public class IntegrationHistoryFragment extends SupportFragment implements OnItemClickListener {
    private ImageView back;
    private String TAG = "CornHistoryFragment";
    private XRefreshView xRefreshView;
    /**
     * The fragment owns this list and hands it to CornHistoryAdapter, so adding to it or clearing
     * it here changes what the adapter displays after notifyDataSetChanged.
     */
    private ArrayList<AnchorCircle> mAnchorlist;
    private RecyclerView mRecyclerView;
    private ImageView imageBg;
    private CornHistoryAdapter mAdapter;
    /**
     * Page number of the most recent request, starting at 1. onFailed reads it to undo a failed
     * load-more.
     */
    private int currentPage = 1;

    public static IntegrationHistoryFragment newInstance() {
        Bundle args = new Bundle();
        IntegrationHistoryFragment fragment = new IntegrationHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_integration_history, container, false);
        back = (ImageView) view.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        imageBg = (ImageView) view.findViewById(R.id.loading_bg);
        initView(view);

        return view;
    }

    private void initView(View view) {
        initRegreshView(view);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recy);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL,
                ScreenUtils.px2dp(5), getResources().getColor(R.color.user_bg)));
        mAnchorlist = new ArrayList<>();
        imageBg.setImageResource(R.drawable.bg_loading);
        imageBg.setVisibility(View.VISIBLE);
        // The first request is sent before the adapter exists. The success callback calls
        // getmAdapter itself, so this order works whichever of the two runs first.
        initDatas(currentPage);
        getmAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

    }

    /**
     * Creates the adapter only once, over mAnchorlist, so repeated calls keep the same adapter
     * that the RecyclerView holds.
     */
    private void getmAdapter() {
        if (mAdapter == null) {
            mAdapter = new CornHistoryAdapter(getContext(), mAnchorlist);
        }
    }

    @Override
    public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {

    }

    private void initRegreshView(View view) {
        xRefreshView = (XRefreshView) view.findViewById(R.id.refresh_layout);
        xRefreshView.setPinnedTime(500);
        xRefreshView.setMoveForHorizontal(false);
        // Pull-up loading is enabled but automatic loading is off, so the next page is requested
        // only when the user pulls up explicitly.
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setAutoLoadMore(false);
        xRefreshView.setCustomHeaderView(new CustomGifHeader(getContext()));
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                imageBg.setVisibility(View.GONE);
                // Refresh restarts at page 1, which makes the success handler clear and replace
                // the list instead of appending to it.
                currentPage = 1;
                initDatas(currentPage);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                Log.e(TAG, "加载更多");
                // The counter moves forward before the request is sent. For example, from page 2 a
                // pull asks for page 3, and onFailed steps the counter back to 2 if that request
                // fails.
                currentPage++;
                imageBg.setVisibility(View.GONE);
                initDatas(currentPage);
            }
        });
    }

    /**
     * The final parameter shadows the field, so each callback compares against the page it
     * actually asked for, even if the field changes while the request is in flight.
     */
    private void initDatas(final int currentPage) {
        String url = OnairApi.getQueryIntegralDetail4Page();
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis());
            // The fixed value 10 is sent under "pageNum" together with the requested currentPage.
            object.put("pageNum", 10);
            object.put("currentPage", currentPage);
            object.put("os","android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String string = object.toString();
        NetworkService service = new NetworkService();
        Log.e("queryIntegralDetail4Page", url);
        service.setRequestForJson(0, string, url, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e("QueryIntegralDetail4Page", response.get().toString());
                xRefreshView.stopLoadMore();
                xRefreshView.stopRefresh();
                ArrayList<AnchorCircle> list = JsonUtils.getIntegrationList(response.get().toString());
                // An empty reply leaves both the list and the page counter unchanged and only
                // swaps the image to the no-data picture. That image stays hidden if a refresh or
                // load-more has already hidden it.
                if (list.size() > 0) {
                    if (currentPage != 1) {
                        mAnchorlist.addAll(list);
                    } else {
                        imageBg.setVisibility(View.GONE);
                        mAnchorlist.clear();
                        mAnchorlist.addAll(0, list);

                    }
                    getmAdapter();
                    mAdapter.notifyDataSetChanged();

                } else {
                    imageBg.setImageResource(R.drawable.bg_nodata);
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // On failure the indicators stop and the list stays as it was. A failed load-more
                // steps the page counter back so the same page is requested again.
                xRefreshView.stopLoadMore();
                xRefreshView.stopRefresh();
                // The field is decremented only while it still equals the failed page. For
                // example, if a refresh resets it to 1 while a load-more of page 3 fails, 1 does
                // not equal 3, so the counter is not pushed down to 0.
                if (currentPage != 1 && IntegrationHistoryFragment.this.currentPage == currentPage) {
                    IntegrationHistoryFragment.this.currentPage--;
                }
            }
        });
    }

}
