/*
 * Shows one column's programmes as a vertical list under a collapsing header that holds a
 * horizontal anchor strip and a blurred backdrop. The column id comes from the arguments and is
 * recorded in look history. initView then starts two independent requests. getDouBoRoom pages
 * content into mAnchorlist, and getDouBoRoomHead loads anchors into mAnchorHeadlist, whose first
 * entry fills the toolbar text and backdrop. Pull-to-refresh resets currentPage and load-more
 * advances it. Tapping an item turns that content and the column id into a DetailBean for
 * JumpUtil.
 */
package com.evterio.douting.fragment.first;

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
import com.evterio.douting.adapter.AnchorShowAdapter;
import com.evterio.douting.adapter.AnchorShowHeadAdapter;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.model.Anchor;
import com.evterio.douting.model.ContentDetail;
import com.evterio.douting.model.DetailBean;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.utils.ImageUtils;
import com.evterio.douting.utils.JsonUtils;
import com.evterio.douting.utils.JumpUtil;
import com.evterio.douting.utils.ScreenUtils;
import com.evterio.douting.utils.UserHistoryUtils;
import com.evterio.douting.view.CustomGifHeader;
import com.evterio.douting.view.CustomerFooter;
import com.evterio.douting.view.RecycleViewDivider;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class AnchorShowListFragment extends SupportFragment implements View.OnClickListener, OnItemClickListener {

    private String TAG = "AnchorShowListFragment";
    /**
     * Bundle key shared by newInstance, which writes the column id, and onCreateView, which reads
     * it back.
     */
    private static String DATA = "ANCHORID";
    private AppBarLayout appBarLayout;
    private Toolbar mToolbar;
    CollapsingToolbarLayout mToolBarLayout;
    private TextView detail;
    private ImageView anchorBg;
    private XRefreshView mRefresh;
    private RecyclerView mRecyclerView;
    private RecyclerView mAnchorRecy;
    private View loadBg;
    private AnchorShowAdapter mAdapter;
    private AnchorShowHeadAdapter mHeadAdapter;
    private ArrayList<ContentDetail> mAnchorlist;
    /**
     * Page size sent with every list request; also the threshold for attaching the load-more
     * footer and for enabling the refresh view on scroll.
     */
    private int pageNum = 10;
    /**
     * One-based page number sent with the next list request; a failed load-more rolls it back.
     */
    private int currentPage = 1;
    private String id;
    private boolean isToolbarShow = true;
    /**
     * Stays null until the first successful head response; onItemClick checks for that before
     * reading it.
     */
    private ArrayList<Anchor> mAnchorHeadlist;

    public static AnchorShowListFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString(DATA, id);
        AnchorShowListFragment fragment = new AnchorShowListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_anchor_show, container, false);
        // getArguments returns null unless the fragment came from newInstance, so other
        // construction paths fail here.
        id = getArguments().getString(DATA);
        initView(rootView);
        UserHistoryUtils.addLookHistory(id, "column");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button is the only view registered with this listener, in initView.
            case R.id.back: //返回
                pop();
                break;
        }
    }

    private void initView(View rootView) {
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar_layout);
        mRefresh = rootView.findViewById(R.id.refresh_layout);
        loadBg = rootView.findViewById(R.id.loading_bg);
        mToolbar = rootView.findViewById(R.id.toolbar);
        detail = rootView.findViewById(R.id.detail);
        anchorBg = rootView.findViewById(R.id.backdrop);
        mAnchorRecy = rootView.findViewById(R.id.anchor_recy);
        rootView.findViewById(R.id.back).setOnClickListener(this);
        mToolBarLayout = rootView.findViewById(R.id.collapsingtoolbar);
        mToolBarLayout.setExpandedTitleGravity(Gravity.BOTTOM);
        mToolBarLayout.setExpandedTitleTextAppearance(R.style.Toolbar_TextAppearance_Expanded);
        mToolBarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.user_title_dark));
        mRecyclerView = rootView.findViewById(R.id.recy);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        // Stays disabled until a response brings a non-empty list (see onSucceed in getDouBoRoom).
        mRecyclerView.setEnabled(false);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.HORIZONTAL, ScreenUtils.px2dp(5), getResources().getColor(R.color.user_bg)));
        mRefresh.setPinnedTime(600);
        mRefresh.setPullLoadEnable(true);
        mRefresh.setMoveForHorizontal(true);
        // With auto load-more off, a further page is fetched only when the user pulls up.
        mRefresh.setAutoLoadMore(false);
        mRefresh.setCustomHeaderView(new CustomGifHeader(getContext()));
        // Kept disabled at first; the scroll listener from initRecyViewScroll turns it on and off.
        mRefresh.setEnabled(false);
        // First list load (type 0, page 1) and the anchor request run in parallel, so their
        // responses can arrive in either order.
        getDouBoRoom(0);
        getDouBoRoomHead();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAnchorRecy.setLayoutManager(layoutManager);
        mAnchorRecy.setHasFixedSize(true);
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                Log.e(TAG, "下拉刷新");
                // Reset before the request so the response replaces the list starting from page 1.
                currentPage = 1;
                getDouBoRoom(1);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                Log.e(TAG, "上啦加载更多");
                // Advanced before the request; onFailed undoes it for type 2, so page 2 failing
                // drops back to 1 and the next pull asks for 2 again.
                currentPage++;
                getDouBoRoom(2);
            }
        });
    }

    /**
     * Registered only once, from the branch in getDouBoRoom that first creates mAdapter.
     */
    private void initRecyViewScroll() {
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Takes the last visible position even if partly shown; the bottom check below
                    // adds the fully-shown condition.
                    int lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    View lastVisibleItemView = layoutManager.findViewByPosition(lastCompletelyVisibleItemPosition);
                    // No view exists for the position when the list is empty, so there is nothing
                    // to measure.
                    if (lastVisibleItemView == null) {
                        return;
                    }
                    // Enable load-more only when the last item is fully shown at the bottom
                    if (lastCompletelyVisibleItemPosition == (layoutManager.getItemCount() - 1) && lastVisibleItemView.getBottom() <= mRecyclerView.getHeight()) {
                        // With pageNum 10 the last index must be at least 10, so at least 11 items
                        // must be loaded; a single page of 10 ends at index 9 and leaves the
                        // refresh view disabled.
                        if (lastCompletelyVisibleItemPosition >= pageNum) {
                            mRefresh.setEnabled(true);
                        }
                    } else if (layoutManager.findFirstVisibleItemPosition() == 0) {
                        mRefresh.setEnabled(false);
                    }
                }
            }
        });
    }

    private void initToolbar() {
        // Reads index 0 without a check; the only caller runs it after confirming mAnchorHeadlist
        // is non-empty.
        mToolbar.setTitle(mAnchorHeadlist.get(0).getRemark());
        detail.setText(mAnchorHeadlist.get(0).getRemark());
        detail.setVisibility(View.VISIBLE);
        // The thumbnail is fetched and blurred off the main thread; any exception is swallowed, so
        // the backdrop just stays unchanged.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap map = ImageUtils.getImage(mAnchorHeadlist.get(0).getAnchorThumbnail());
                    setBlurBackground(map, anchorBg);
                } catch (Exception e) {

                }
            }
        });
        thread.start();
    }

    private void setBlurBackground(Bitmap bkg, final ImageView mRLHead) {
        // Blurs with radius 15 on the calling background thread, then posts to the view so the
        // drawable is set on the UI thread.
        bkg = ImageUtils.fastblur(bkg, 15);
        final Drawable draw = new BitmapDrawable(bkg);
        mRLHead.post(new Runnable() {
            @Override
            public void run() {
                mRLHead.setBackgroundDrawable(draw);
            }
        });
    }

    // type: 0 first load, 1 pull-to-refresh, 2 load more (appends to the list)
    private void getDouBoRoom(int type) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("columnId", id);
            JSONObject sortObject = new JSONObject();
            sortObject.put("weight", -1);
            sortObject.put("pushTimeLong", -1);
            jsonObject.put("sort", sortObject);
            jsonObject.put("currentPage", currentPage);
            jsonObject.put("pageNum", pageNum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        NetworkService service = new NetworkService();
        // Network first; if the network request fails, a cached response is read instead.
        service.setRequestForJson(0, json, OnairApi.douXiuList(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e(TAG, "逗秀节目数据 " + response.get().toString());
                ArrayList<ContentDetail> contentList = null;
                // Both indicators are stopped whichever action started the request.
                mRefresh.stopRefresh();
                mRefresh.stopLoadMore();
                if (type == 0 || type == 1) {
                    contentList = JsonUtils.getDouXiuContentList(response.get().toString());
                    // After the first load the same list instance is cleared and refilled, so the
                    // adapter built around it sees the new rows on notifyDataSetChanged.
                    if (mAnchorlist == null) {
                        mAnchorlist = contentList;
                    } else {
                        mAnchorlist.clear();
                        mAnchorlist.addAll(contentList);
                    }
                } else {
                    contentList = JsonUtils.getDouXiuContentList(response.get().toString());
                    // Appending needs mAnchorlist to exist, which holds once a first page has
                    // loaded, since load-more is reached only by scrolling an existing list.
                    mAnchorlist.addAll(contentList);
                }
                if (mAnchorlist.size() > 0) {
                    loadBg.setVisibility(View.GONE);
                    mRecyclerView.setEnabled(true);
                } else {
                    // An empty result swaps in the no-data background; the next line then shows
                    // loadBg only in that case.
                    loadBg.setBackgroundResource(R.drawable.bg_nodata);
                }
                loadBg.setVisibility(mAnchorlist.size() > 0 ? View.GONE : View.VISIBLE);
                if (mAdapter == null) {
                    // The response can arrive after the fragment has left its activity; with no
                    // context the adapter is not built.
                    if (getContext() == null) {
                        return;
                    }
                    mAdapter = new AnchorShowAdapter(getContext(), mAnchorlist);
                    mRecyclerView.setAdapter(mAdapter);
                    // The footer is attached only when the first response filled a whole page, for
                    // example 10 items with pageNum 10; a shorter first page means there is
                    // nothing more to load.
                    if (mAnchorlist.size() == pageNum) {
                        CustomerFooter footer = new CustomerFooter(getContext());
                        footer.setRecyclerView(mRecyclerView);
                        mAdapter.setCustomLoadMoreView(footer);
                    }
                    mAdapter.setOnItemClickListener(AnchorShowListFragment.this);
                    // Runs inside the mAdapter == null branch, so the scroll listener is added at
                    // most once per adapter.
                    initRecyViewScroll();
                } else {
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                mRefresh.stopRefresh();
                mRefresh.stopLoadMore();
                if (type == 2) {
                    // Undoes the increment from onLoadMore so the same page is requested next
                    // time.
                    currentPage--;
                }
                // Failure shows a retry background; tapping it reruns both requests as a type 0
                // load, using currentPage as it stands.
                loadBg.setBackgroundResource(R.drawable.bg_nodata_addmore);
                loadBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getDouBoRoom(0);
                        getDouBoRoomHead();
                    }
                });
            }
        });
    }

    /**
     * Asks for a fixed first page of 10 anchors with no sort, independent of currentPage and
     * pageNum.
     */
    private void getDouBoRoomHead() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("columnId", id);
            jsonObject.put("currentPage", 1);
            jsonObject.put("pageNum", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String json = jsonObject.toString();
        NetworkService service = new NetworkService();
        service.setRequestForJson(0, json, OnairApi.douXiuDetail(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e(TAG, "逗秀主播数据 " + response.get().toString());
                // The field is replaced with a new list object on each success rather than
                // refilled.
                mAnchorHeadlist = JsonUtils.getDouXiuAnchorList(response.get().toString());
                if (mAnchorHeadlist.size() > 0) {
                    // The head adapter is built only on the first non-empty response and reused
                    // afterwards.
                    if (mHeadAdapter == null) {
                        if (getContext() == null) {
                            return;
                        }
                        mHeadAdapter = new AnchorShowHeadAdapter(getContext(), mAnchorHeadlist);
                        mAnchorRecy.setAdapter(mHeadAdapter);
                    } else {
                        mHeadAdapter.notifyDataSetChanged();
                    }
                    // Runs on every non-empty response, and each run starts a new thread to fetch
                    // and blur the thumbnail.
                    initToolbar();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        });
    }

    @Override
    public void onItemClick(int position, View view, RecyclerView.ViewHolder vh) {
        // The adapter position is used directly as an index into mAnchorlist, so both must stay in
        // the same order.
        ContentDetail info = mAnchorlist.get(position);
        DetailBean detailBean = new DetailBean();
        detailBean.setId(info.getId());
        detailBean.setPid(id);
        detailBean.setIsCharge(info.getIsCharge());
        detailBean.setMoney(info.getMoney());
        detailBean.setMarks(info.getMarks());
        detailBean.setType("");
        // The first anchor's name is used when the head list has loaded, otherwise an empty
        // string.
        detailBean.setpName(mAnchorHeadlist != null && mAnchorHeadlist.size() > 0 ? mAnchorHeadlist.get(0).getAnchorName() : "");
        JumpUtil.jumpToDetail(getActivity(), detailBean);
    }
}
