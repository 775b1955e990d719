/*
 * Shows one AnchorCircle as a list: a header row built from the circle, a divider row, then pages
 * of NoteDetail items loaded from the douBoRoom request. newInstance puts the circle in the
 * arguments. onCreateView reads it, builds the list and adapter and records a view-history entry.
 * onActivityCreated starts the first load (mode 0) and hooks pull-to-refresh (mode 1, page reset
 * to 1) and load-more (mode 2, page plus one). A successful mode 0 or 1 load rebuilds the list
 * from the header rows and then asks for a count that replaces the header's focus number. A click
 * on any row except position 0 opens NoteDetailFragment through EventBus.
 */
package com.evterio.douting.fragment.first;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.andview.refreshview.XRefreshView;
import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.adapter.FrequencyRoomAdapter;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.second.NoteDetailFragment;
import com.evterio.douting.model.AnchorCircle;
import com.evterio.douting.model.NoteDetail;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.utils.JsonUtils;
import com.evterio.douting.utils.ScreenUtils;
import com.evterio.douting.utils.UserHistoryUtils;
import com.evterio.douting.view.CustomGifHeader;
import com.evterio.douting.view.CustomerFooter;
import com.evterio.douting.view.RecycleViewDivider;
import com.evterio.douting.view.timeselector.Utils.TextUtil;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 频率房间
 */
public class FrequencyRoomFragment extends SupportFragment implements OnItemClickListener {

    private String TAG = "FrequencyRoomFragment";
    /**
     * Argument key for the serialized AnchorCircle; putSerializable only compiles because
     * AnchorCircle is Serializable.
     */
    private static final String DATA = "FrequencyRoomFragment";
    private XRefreshView mRefresh;
    private RecyclerView mRecyclerView;
    private FrequencyRoomAdapter mAdapter;
    /**
     * List shared with the adapter: index 0 is the header row, index 1 the divider, and fetched
     * items follow in load order.
     */
    private ArrayList<NoteDetail> mAnchorlist;
    private ImageView back;
    private AnchorCircle circle;
    /**
     * One-based page number sent with each request; refresh sets it to 1, load-more raises it
     * first, and a failed load-more lowers it again.
     */
    private int currentPage = 1;
    /**
     * Page size sent to the server; a reply with exactly this many items attaches the load-more
     * footer.
     */
    private int pageNum = 10;

    public static FrequencyRoomFragment newInstance(AnchorCircle data) {
        Bundle args = new Bundle();
        args.putSerializable(DATA, data);
        FrequencyRoomFragment fragment = new FrequencyRoomFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_frequency_room, container, false);
        // The circle must be read before initView, because initDatas calls addHeadData, which
        // reads the circle's fields.
        circle = (AnchorCircle) getArguments().getSerializable(DATA);
        initView(view);
        // A history entry with the circle id and "broadcast" is added each time the view is
        // created.
        UserHistoryUtils.addLookHistory(circle.getId(), "broadcast");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The view already exists here, so the success callback can stop the refresh indicators
        // even though the listener is attached below.
        getDouBoRoom(0);

        mRefresh.setPinnedTime(600);
        mRefresh.setPullLoadEnable(true);
        mRefresh.setMoveForHorizontal(true);
        mRefresh.setAutoLoadMore(false);
        mRefresh.setCustomHeaderView(new CustomGifHeader(getContext()));
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                // The page goes back to 1 before the request, and mode 1 then swaps the whole list
                // for page 1.
                currentPage = 1;
                getDouBoRoom(1);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                Log.e(TAG, "上啦加载更多");

                // The page is raised before the request; onFailed lowers it in mode 2, so after
                // page 2 fails the counter is back at 1 and the next pull asks for 2 again.
                currentPage++;

                getDouBoRoom(2);

            }
        });
    }

    /**
     * Rebinds only the header at position 0 with payload 2; it does nothing before the adapter
     * exists.
     */
    public void refreshUI() {
        if(mAdapter != null) {
            mAdapter.notifyItemChanged(0, 2);
        }
    }

    @Override
    public void onSupportVisible() {
        // The cast assumes the host is MainActivity; SearchTabFragment hides this dragLayout while
        // resumed and shows it again on pause.
        super.onSupportVisible();
        if (((MainActivity) getActivity()).dragLayout != null)
            ((MainActivity) getActivity()).dragLayout.setVisibility(View.VISIBLE);
        refreshUI();
    }


    /**
     * Sends the circle id as beCountId and writes data.lookNum into the header's focusNum; a
     * failure, a parse error or an empty data field leaves the commentHotNum value that
     * addHeadData set.
     */
    private void getCountData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("beCountId", circle.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String JsonData = jsonObject.toString();
        NetworkService service = new NetworkService();
        service.setRequestForJson(0, JsonData, OnairApi.qureyNumCount(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                com.umeng.socialize.utils.Log.e("查询统计数", "返回 " + response.get().toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.get().toString());
                    String data = jsonObject.getString("data");
                    if (!TextUtil.isEmpty(data)) {
                        JSONObject object = new JSONObject(data);
                        if (object.has("lookNum")) {
                            String lookNum = object.getString("lookNum");
                            // Index 0 is the header, because every rebuild adds it before any
                            // fetched item.
                            mAnchorlist.get(0).setFocusNum(lookNum);
                            mAdapter.notifyItemChanged(0);
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
            }
        });
    }


    //0 首次加载 1 刷新 2加载更多
    private void getDouBoRoom(int i) {
        // The request carries the circle id as broadcastId together with the current page and page
        // size; a network failure falls back to the cached reply.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("broadcastId", circle.getId());
            jsonObject.put("currentPage", currentPage);
            jsonObject.put("pageNum", pageNum);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String JsonData = jsonObject.toString();
        NetworkService service = new NetworkService();
        service.setRequestForJson(0, JsonData, OnairApi.douBoRoom(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                com.umeng.socialize.utils.Log.e(TAG, "频率房间数据 " + response.get().toString());
                // Both indicators are stopped whatever the mode, because only one of them is
                // running.
                mRefresh.stopLoadMore();
                mRefresh.stopRefresh();

                // Each fetched item receives the circle's video URL, name and thumbnail as parent
                // fields, the same values the header row gets.
                ArrayList<NoteDetail> list = JsonUtils.getDouBoRoom(response.get().toString());
                for (int j = 0; j < list.size(); j++) {
                    NoteDetail detail = list.get(j);
                    detail.setParentUrl(circle.getVideoUrl());
                    detail.setParentTitle(circle.getName());
                    detail.setParentThumbnail(circle.getThumbnail());
                }
                // Modes 0 and 1 rebuild the list, so a first load of 10 items ends with 12 rows;
                // mode 2 only appends.
                if (i == 0 || i == 1) {
                    mAnchorlist.clear();
                    addHeadData();
                    getCountData();
                }
                mAnchorlist.addAll(list);
                // Only a full page, for example 10 of 10, sets a new footer tied to this
                // RecyclerView; a shorter page adds no footer.
                if (list.size() == pageNum) {
                    CustomerFooter customerFooter = new CustomerFooter(getContext());
                    customerFooter.setRecyclerView(mRecyclerView);
                    mAdapter.setCustomLoadMoreView(customerFooter);
                }

                // The whole list is rebound, because a rebuild may change every position.
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                mRefresh.stopLoadMore();
                mRefresh.stopRefresh();
                // Only load-more moved the page forward; refresh and the first load already asked
                // for page 1.
                if (i == 2) {
                    currentPage--;
                }
            }
        });
    }


    private void initView(View view) {
        mRefresh = (XRefreshView) view.findViewById(R.id.refresh_layout);
        back = (ImageView) view.findViewById(R.id.back);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recy);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);
        // Rows are separated by a divider sized by ScreenUtils.px2dp(5.0F) and coloured user_bg.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(getContext(), 0, ScreenUtils.px2dp(5.0F), getResources().getColor(R.color.user_bg)));
        initDatas();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
    }

    private void initDatas() {
        mAnchorlist = new ArrayList<>();
        // The header rows are added before the context check, so the list holds them even when no
        // adapter is built and mAdapter stays null.
        addHeadData();
        if (getContext() == null) return;
        mAdapter = new FrequencyRoomAdapter(getContext(), mAnchorlist);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

    }

    private void addHeadData() {
        NoteDetail noteDetail = new NoteDetail();
        // An empty title falls back to the circle's name.
        if (TextUtil.isEmpty(circle.getTitle())) {
            noteDetail.setTitle(circle.getName());
        } else
            noteDetail.setTitle(circle.getTitle());
        noteDetail.setNoteDetail(circle.getMarks());
        noteDetail.setParentThumbnail(circle.getThumbnail());
        noteDetail.setParentTitle(circle.getName());
        noteDetail.setParentUrl(circle.getVideoUrl());
        noteDetail.setThumbnail(circle.getThumbnail());
        // Starts from commentHotNum until getCountData supplies lookNum.
        noteDetail.setFocusNum(circle.getCommentHotNum());
        // The type strings on these two rows are what set them apart from the fetched items in the
        // same list.
        noteDetail.setType("HOME_TYPE_TYPE1");
        mAnchorlist.add(noteDetail);

        NoteDetail divider = new NoteDetail();
        divider.setType("HOME_TYPE_DIVIDER");
        mAnchorlist.add(divider);
    }


    @Override
    public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
        // Position 0, the header, opens nothing; every other position, the divider at 1 included,
        // posts the NoteDetail at that index.
        if (position != 0) {
            EventBus.getDefault().post(new StartBrotherEvent(NoteDetailFragment.newInstance(mAnchorlist.get(position))));
        }
    }
}
