/*
 * Shows the user's own notes as a paged RecyclerView list with pull-to-refresh and manual
 * load-more. Each time the fragment becomes visible it goes back to page 1 and reloads (type 0); a
 * pull-down reloads page 1 (type 1), and load-more asks for the next page (type 2). The success
 * callback replaces or appends to mNotelist depending on the type, switches the empty-state image,
 * and creates the adapter only once. For load-more, the failure callback rolls back the page
 * counter. Tapping a note opens its comment detail screen and then asks the server to clear that
 * post's red point.
 */
package com.evterio.douting.fragment.fourth;

import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.evterio.douting.R;
import com.evterio.douting.adapter.MyNotesAdapter;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.second.CommentDetailFragment;
import com.evterio.douting.model.Anchor;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.service.OnItemClickListener;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyNotesListfragment extends SupportFragment implements OnItemClickListener,View.OnClickListener {

    private String TAG= "SecondTabFragment";

    private ArrayList<Anchor> mAnchorlist = new ArrayList<>();

    private XRefreshView mRefresh;
    private RecyclerView mRecyclerView;
    private MyNotesAdapter mAdapter;

    CollapsingToolbarLayout mToolBarLayout;
    private TextView mTitle;

    private ImageView back;

    /**
     * Holds every page loaded since the last reset; the adapter keeps this same instance, so
     * notifyDataSetChanged is enough to show changes.
     */
    private ArrayList<Anchor> mNotelist = new ArrayList<>();

    /**
     * Sent as pageNum. A first reply with exactly this many items also decides that a load-more
     * footer is added.
     */
    private int pageSize = 10;//每页数据量
    private ImageView loadBg;
    private ImageView nodata;

    /**
     * 1-based page index. It is reset to 1 on visibility and refresh, increased before a load-more
     * request, and decreased when that request fails.
     */
    private int currentPage = 1;

    public static MyNotesListfragment newInstance() {
        Bundle args = new Bundle();
        MyNotesListfragment fragment = new MyNotesListfragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_notes_list,container,false);
        initView(view);

        return view;
    }
    @Override
    public void onSupportVisible() {
        // Runs every time the fragment becomes visible again, for example when returning from the
        // detail screen, so the list always restarts from page 1.
        currentPage=1;
        getAnchorCircleNote(0);
        super.onSupportVisible();
    }
    private void initView(View view){
        back=(ImageView)view.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        loadBg=(ImageView)view.findViewById(R.id.loading_bg);
        nodata=(ImageView)view.findViewById(R.id.nodata);

        mRefresh = (XRefreshView) view.findViewById(R.id.refresh_layout);
        mToolBarLayout = (CollapsingToolbarLayout) view.findViewById(R.id.collapsingtoolbar);
        mRecyclerView= (RecyclerView) view.findViewById(R.id.recy);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(_mActivity));
        mRecyclerView.setHasFixedSize(true);

        mRefresh.setPinnedTime(600);
        mRefresh.setMoveForHorizontal(true);
        // Load-more only happens when the user triggers it, never on its own when scrolling to the
        // end.
        mRefresh.setAutoLoadMore(false);
        mRefresh.setCustomHeaderView(new CustomGifHeader(getContext()));
        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                currentPage=1;
                // 1: refresh
                getAnchorCircleNote(1);

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                // Increased before the request so that it carries the next page number; onFailed
                // undoes this for type 2.
                currentPage++;
                // 2: load more
                getAnchorCircleNote(2);
            }
        });
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if(getUserVisibleHint()){
            if(mAnchorlist==null){
            }

        }
    }


    private void getAnchorCircleNote(final int type){

        JSONObject object=new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp",System.currentTimeMillis());
            object.put("pageNum",pageSize);
            object.put("currentPage",currentPage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params=object.toString();

        NetworkService service=new NetworkService();

        service.setRequestForJson(0, params, OnairApi.noteMyList(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e(TAG,"主播贴列表数据 "+response.get().toString());
                // Both indicators are stopped whichever one started the request.
                mRefresh.stopLoadMore();
                mRefresh.stopRefresh();
                loadBg.setVisibility(View.GONE);
                ArrayList<Anchor> data = JsonUtils.getMyNotes(response.get().toString());

                // 0: initial load, 1: refresh
                if(type==1||type==0){
                    mNotelist.clear();
                }
                mNotelist.addAll(data);
                // The empty-state image is only re-checked for the initial load and refresh, so an
                // empty load-more page leaves it unchanged.
                if(type==1||type==0){
                    if(mNotelist.size()==0){
                        nodata.setVisibility(View.VISIBLE);
                    }
                    else{
                        nodata.setVisibility(View.GONE);
                    }
                }

                // The adapter is built only on the first successful reply; later replies just
                // notify it. The footer is added only if that first reply held exactly pageSize
                // items, so a first reply of 7 items gets no footer.
                if(mAdapter==null){
                    // The list is already updated at this point; a detached fragment only skips
                    // building the views.
                    if(getContext()==null) return;
                    mAdapter=new MyNotesAdapter(getContext(),mAnchorlist,mNotelist);
                    mRecyclerView.setAdapter(mAdapter);
                    if(data.size()==pageSize){
                        CustomerFooter footer = new CustomerFooter(getContext());
                        footer.setRecyclerView(mRecyclerView);
                        mAdapter.setCustomLoadMoreView(footer);
                    }
                    mAdapter.setOnItemClickListener(MyNotesListfragment.this);
                    mAdapter.setOnClickListener(MyNotesListfragment.this);
                }
                else{
                    mAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                mRefresh.stopLoadMore();
                mRefresh.stopRefresh();
                // Only load-more moved the page counter, so only that type rolls it back.
                if(type==2){
                    currentPage--;
                }
                // Changes the loading image into a no-data image. Tapping it only shows a toast
                // when no network is available and does not send the request again.
                loadBg.setBackgroundResource(R.drawable.bg_nodata_addmore);
                loadBg.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(!NetworkUtils.isNetworkAvailable(getContext())){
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
    }

    @Override
    public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
        // position indexes mNotelist, the list the adapter shows.
        Anchor anchor = mNotelist.get(position);
        // Builds a new Anchor for the detail screen from the note's fields: the note id goes into
        // both fansId and id, and the note's fans fields fill the name, location, thumbnail and
        // anchor fields. The note's own anchor id is passed separately along with the FROMNOTE
        // mode.
        Anchor mAnchor = new Anchor();
        mAnchor.setFansId(anchor.getId());
        mAnchor.setFansName(anchor.getFansComment());
        mAnchor.setFansLocation(anchor.getFansLocation());
        mAnchor.setId(anchor.getId());
        mAnchor.setAnchorThumbnail(anchor.getFansThumbnail());
        mAnchor.setAnchorName(anchor.getFansName());
        mAnchor.setAnchorId(anchor.getFansId());
        mAnchor.setmCommentPics(anchor.getmCommentPics());
        EventBus.getDefault().post(new StartBrotherEvent(CommentDetailFragment.newInstance(mAnchor,anchor.getAnchorId(),CommentDetailFragment.FROMNOTE)));
        // Sent after the detail screen is requested; the reply is only logged, and no cache is
        // used.
        removeRedPoint(anchor.getId());
    }

    private void removeRedPoint(String postId) {
        String url = OnairApi.cancelRedPoint();
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("postId",postId);
            jsonObject.put("timeStamp",System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params=jsonObject.toString();
        NetworkService service=new NetworkService();
        android.util.Log.e("yzp",url);
        service.setRequestForJson(0,params,url, CacheMode.ONLY_REQUEST_NETWORK, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e("yzp",response.get().toString());
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        Log.e("yzp",response.toString());
                    }
                });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }
}
