/*
 * Shows one anchor's page: a collapsing header with the anchor's name and thumbnail, above a paged
 * list of notes posted under that anchor and fetched from the note-list endpoint.
 * getAnchorCircleNote is the single loader, and its type argument (0 first load, 1 refresh from
 * page 1, 2 next page) decides whether the shared mAnchorlist is cleared or appended to, and which
 * XRefreshView animation is stopped. currentPage and pageSize are shared by the refresh listener,
 * onSupportVisible, delete success and the request body. The adapter is built on the first
 * successful response, which also attaches the scroll listener that turns pull-to-load on and off.
 * Item, more and delete callbacks from the adapter come back here to open a note page, the upload
 * screen or the delete confirmation.
 */
package com.evterio.douting.fragment.second;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.evterio.douting.R;
import com.evterio.douting.activity.UploadActivity;
import com.evterio.douting.adapter.AnchorDetailAdapter;
import com.evterio.douting.adapter.SecondTabAdapter;
import com.evterio.douting.application.FMApplication;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.fourth.LoginFragment;
import com.evterio.douting.model.Anchor;
import com.evterio.douting.model.Statistics;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.service.OnMoreClickListener;
import com.evterio.douting.utils.DeleteNoteUtils;
import com.evterio.douting.utils.JsonUtils;
import com.evterio.douting.utils.Preferences;
import com.evterio.douting.utils.ToastUtils;
import com.evterio.douting.utils.UserHistoryUtils;
import com.evterio.douting.view.CustomGifHeader;
import com.evterio.douting.view.CustomerFooter;
import com.evterio.douting.view.DeletePopWindow;
import com.evterio.douting.view.timeselector.Utils.TextUtil;
import com.google.gson.Gson;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AnchorDetailFragment extends SupportFragment
        implements OnMoreClickListener, View.OnClickListener, OnItemClickListener, SecondTabAdapter.DeleteListener {
    /**
     * Bundle key under which newInstance stores the Anchor and onCreateView reads it back.
     */
    private static String DATA = "anchorData";
    private String TAG = "AnchorDetailFragment";
    /**
     * Anchor taken from the arguments; its id is the parents filter of the note request and the
     * parent id handed to the upload screen.
     */
    private Anchor anchor;
    private View rootView;
    private Toolbar mToolbar;
    private ImageView mThumbnail, back;
    private RecyclerView mRecyclerView;
    private TextView detail, create;
    CollapsingToolbarLayout mToolBarLayout;
    private AppBarLayout appBarLayout;
    private XRefreshView mRefresh;
    private AnchorDetailAdapter mAdapter;
    /**
     * Backing list handed to the adapter as the same instance, so clearing or adding here and then
     * calling notifyDataSetChanged is enough to update the view.
     */
    private ArrayList<Anchor> mAnchorlist = new ArrayList<>();
    /**
     * pageSize is sent as pageNum, the number of items per page; currentPage is 1-based and sent
     * as is.
     */
    private int pageSize = 10, currentPage = 1;

    /**
     * The anchor goes into the arguments bundle so a fragment recreated by the system can read the
     * same data again.
     */
    public static AnchorDetailFragment newInstance(Anchor anchor) {

        Bundle args = new Bundle();
        args.putSerializable(DATA, anchor);
        AnchorDetailFragment fragment = new AnchorDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_anchor_detail, container, false);
        // Read before initView and initToolbar because initToolbar needs the anchor's name and
        // thumbnail.
        anchor = (Anchor) getArguments().getSerializable(DATA);
        initView(view);
        // Must run after initView, since it writes to detail and mThumbnail, which initView looks
        // up.
        initToolbar(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        UserHistoryUtils.addLookHistory(anchor.getAnchorId(),"anchor");
        // Type 0 replaces the list on success and stops no animation, because no pull was started.
        getAnchorCircleNote(0);

        mRefresh.setPinnedTime(600);
        mRefresh.setPullLoadEnable(true);
        mRefresh.setMoveForHorizontal(true);
        mRefresh.setAutoLoadMore(false);
        mRefresh.setCustomHeaderView(new CustomGifHeader(getContext()));
        // Loading starts disabled; the scroll listener from initRecyViewScroll enables it once the
        // user reaches the end of a long enough list and disables it again at the top.
        mRefresh.setEnabled(false);

        create.setOnClickListener(this);
        back.setOnClickListener(this);

        mRefresh.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                android.util.Log.e(TAG, "下拉刷新");
                // Reset before the request so the body asks for the first page; type 1 then clears
                // the list on success.
                currentPage = 1;
                getAnchorCircleNote(1);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                android.util.Log.e(TAG, "上啦加载更多");
                // Incremented before the request; onFailed with type 2 decrements it again, so a
                // failed page is asked for again on the next load-more.
                currentPage++;
                getAnchorCircleNote(2);
            }
        });
    }

    @Override
    public void onSupportVisible() {
        super.onSupportVisible();
        // mAdapter stays null until the first successful response, so this reload from page 1 runs
        // when the fragment becomes visible again after the list was built, not on first display,
        // where onActivityCreated already loads.
        if (mAdapter != null) {
            com.umeng.socialize.utils.Log.e(TAG, "onSupportVisible");
            currentPage = 1;
            getAnchorCircleNote(1);
        }
    }

    private void initView(View v) {
        rootView = v.findViewById(R.id.rootView);
        back = (ImageView) v.findViewById(R.id.back);
        mThumbnail = (ImageView) v.findViewById(R.id.backdrop);
        appBarLayout = (AppBarLayout) v.findViewById(R.id.app_bar_layout);
        mRefresh = (XRefreshView) v.findViewById(R.id.refresh_layout);
        detail = (TextView) v.findViewById(R.id.detail);
        create = (TextView) v.findViewById(R.id.create);
        mToolBarLayout = (CollapsingToolbarLayout) v.findViewById(R.id.collapsingtoolbar);
        mToolBarLayout.setExpandedTitleGravity(Gravity.CENTER_VERTICAL);
        mToolBarLayout.setExpandedTitleTextAppearance(R.style.Toolbar_TextAppearance_Expanded);
        mToolBarLayout.setCollapsedTitleTextColor(getResources().getColor(R.color.user_title_dark));
        mRecyclerView = (RecyclerView) v.findViewById(R.id.recy);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setHasFixedSize(true);
        // 1dp converted to pixels for the current screen density, used as the gap below each item.
        int space = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics());
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only the bottom offset is set, giving a thin gap between consecutive items.
                outRect.set(0, 0, 0, space);
            }
        });
    }

    //监听recycleView滑动状态
    private void initRecyViewScroll(){
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_DRAGGING://拖拽中
                        break;
                    case RecyclerView.SCROLL_STATE_SETTLING://惯性滚动
                        break;
                    case RecyclerView.SCROLL_STATE_IDLE://停止滚动
                        // The cast holds because initView installs a LinearLayoutManager on this
                        // RecyclerView.
                        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                        LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                        //获取最后一个可见view的位置
                        int lastItemPosition = linearManager.findLastVisibleItemPosition();
                        // 一定要判断可见view是不是空的，否则非常容易崩
                        if (linearManager.findViewByPosition(lastItemPosition) == null) {
                            return;
                        }
                        // True only when the last adapter item is visible and its bottom fits
                        // inside the RecyclerView, meaning the list is scrolled fully to its end.
                        if(lastItemPosition == linearManager.getItemCount()-1 && linearManager.findViewByPosition(lastItemPosition).getBottom() <= mRecyclerView.getHeight()){
                            //最后一个Item && Item全部显示了
                            if(lastItemPosition >= pageSize){
                                // Needs lastItemPosition >= pageSize: with pageSize 10, a list of
                                // 10 items ends at index 9 and leaves loading disabled, while 11
                                // or more enable it.
                                mRefresh.setEnabled(true);
                            }

                        }else if(linearManager.findFirstVisibleItemPosition() == 0){
                            //已经滑动到了最前面
                            mRefresh.setEnabled(false);
                        }
                        break;
                }
            }
        });
    }

    private void initToolbar(View v) {
        mToolbar = (Toolbar) v.findViewById(R.id.toolbar);
        // The title starts from the passed-in anchor and is replaced by the name parsed from each
        // successful list response.
        mToolbar.setTitle(anchor.getAnchorName());
        detail.setText(anchor.getAnchorName());
        detail.setVisibility(View.VISIBLE);
        RequestOptions options = new RequestOptions();
        // default_img shows while loading; RESOURCE keeps the decoded, transformed image in the
        // disk cache.
        options.placeholder(R.drawable.default_img).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        Glide.with(getContext())
                .load(anchor.getAnchorThumbnail())
                .apply(options)
                .into(this.mThumbnail);
    }

    /**
     * Builds the JSON request body and posts it; type is 0 for the first load, 1 for a refresh and
     * 2 for load-more, and the callbacks branch on it.
     */
    private void getAnchorCircleNote(int type) {
        JSONObject object = new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp", System.currentTimeMillis());
            object.put("userType", "fans");
            // The key is pageNum but the value is the page size; the page index goes in
            // currentPage.
            object.put("pageNum", pageSize);
            object.put("currentPage", currentPage);
            JSONObject obj = new JSONObject();
            // Restricts the result to notes whose parents field equals this anchor's id.
            obj.put("parents", anchor.getAnchorId());
            object.put("conditionParam", obj);
            JSONObject sort = new JSONObject();
            sort.put("status", -1);
            sort.put("ctime_Long", -1);
            object.put("sort", sort);

        } catch (JSONException e) {
            // The exception is only printed, and the partly filled object is still sent below.
            e.printStackTrace();
        }
        String json = object.toString();
        // With this cache mode NoHttp tries the network first and falls back to a cached response
        // for the same request if that fails.
        new NetworkService().setRequestForJson(0,
                json, OnairApi.noteList(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE,
                new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        com.umeng.socialize.utils.Log.e(TAG, "主播贴列表数据 " + response.get().toString());
                        // Stops the animation that matches the request; type 0 started none.
                        if (type == 1) {
                            mRefresh.stopRefresh();
                        } else if (type == 2) {
                            mRefresh.stopLoadMore();
                        }
                        ArrayList<Anchor> anchorList = JsonUtils.getAnchorNotes(response.get().toString());
                        // Types 0 and 1 replace the list; type 2 appends the new page after the
                        // items already shown.
                        if(type == 0 || type == 1){
                            mAnchorlist.clear();
                        }
                        mAnchorlist.addAll(anchorList);
                        // Header name and thumbnail are parsed separately from the same body and
                        // overwrite what initToolbar set.
                        Anchor anchor = JsonUtils.getAnchorNameandImg(response.get().toString());
                        mToolbar.setTitle(anchor.getAnchorName());
                        RequestOptions options = new RequestOptions();
                        options.placeholder(R.drawable.default_img).diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                        // Uses the application context, so the Glide load is not tied to this
                        // fragment's lifecycle.
                        Glide.with(FMApplication.getInstance())
                                .load(anchor.getAnchorThumbnail())
                                .apply(options)
                                .into(mThumbnail);
                        if (mAdapter == null) {
                            // A response can arrive after the fragment is detached; getContext is
                            // then null and no adapter is built.
                            if (getContext() == null)
                                return;
                            mAdapter = new AnchorDetailAdapter(getContext(), mAnchorlist);
                            mRecyclerView.setAdapter(mAdapter);
                            // The footer is attached only when the first page comes back full, for
                            // example 10 of 10, and a shorter first page gets none.
                            if(mAnchorlist.size() == pageSize){
                                CustomerFooter customerFooter = new CustomerFooter(getContext());
                                customerFooter.setRecyclerView(mRecyclerView);
                                mAdapter.setCustomLoadMoreView(customerFooter);
                            }
                            mAdapter.setOnMoreClickListener(AnchorDetailFragment.this);
                            mAdapter.setOnItemClickListener(AnchorDetailFragment.this);
                            mAdapter.setDeleteListener(AnchorDetailFragment.this);
                            // Reached only on the branch that creates the adapter, so one scroll
                            // listener is added per adapter.
                            initRecyViewScroll();
                        } else {
                            // Later responses reuse the adapter, which already holds mAnchorlist.
                            mAdapter.notifyDataSetChanged();
                        }

                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        if (type == 1) {
                            mRefresh.stopRefresh();
                        } else if (type == 2) {
                            // Undoes the increment made in onLoadMore.
                            currentPage--;
                            mRefresh.stopLoadMore();
                        }
                        ToastUtils.show("加载失败！");
                    }
                });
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

    /**
     * Copies fields of the tapped note into a new Anchor (note id into id and fansId, comment text
     * into fansName, the poster's thumbnail, name and id into the anchor fields) and opens
     * CommentDetailFragment through a StartBrotherEvent.
     */
    @Override
    public void onMoreClick(int position, View view, RecyclerView.ViewHolder holder) {
        Anchor anchor = mAnchorlist.get(position);
        Anchor mAnchor = new Anchor();
        mAnchor.setFansId(anchor.getId());
        mAnchor.setFansName(anchor.getFansComment());
        mAnchor.setId(anchor.getId());
        mAnchor.setAnchorThumbnail(anchor.getFansThumbnail());
        mAnchor.setAnchorName(anchor.getFansName());
        mAnchor.setAnchorId(anchor.getFansId());
        mAnchor.setmCommentPics(anchor.getmCommentPics());
        // The second argument is mAnchor.getAnchorId(), which was filled from the tapped note's
        // fansId.
        EventBus.getDefault().post(new StartBrotherEvent(CommentDetailFragment.newInstance(mAnchor, mAnchor.getAnchorId(),CommentDetailFragment.FROMNOTE)));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                pop();
                break;
            case R.id.create:
                // No stored user id sends the user to the login page instead of the upload screen.
                if(TextUtil.isEmpty(Preferences.getUserId())){
                    EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
                }else {
                    Intent mIntent = new Intent();
                    mIntent.setClass(getActivity(), UploadActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses an UploadActivity already in the task,
                    // clearing what lies above it, instead of starting a second copy.
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mIntent.putExtra(UploadActivity.TITLE, anchor.getAnchorName());
                    mIntent.putExtra(UploadActivity.TYPE, "note");
                    // The same anchor id used as the parents filter in getAnchorCircleNote is
                    // handed over here.
                    mIntent.putExtra(UploadActivity.PARENTID, anchor.getAnchorId());
                    startActivity(mIntent);
                }
                break;
        }

    }

    @Override
    public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
        // Builds the same kind of Anchor as onMoreClick, and also copies fansLocation.
        Anchor anchor = mAnchorlist.get(position);
        Anchor mAnchor = new Anchor();
        mAnchor.setFansId(anchor.getId());
        mAnchor.setFansName(anchor.getFansComment());
        mAnchor.setFansLocation(anchor.getFansLocation());
        mAnchor.setId(anchor.getId());
        mAnchor.setAnchorThumbnail(anchor.getFansThumbnail());
        mAnchor.setAnchorName(anchor.getFansName());
        mAnchor.setAnchorId(anchor.getFansId());
        mAnchor.setmCommentPics(anchor.getmCommentPics());
        // The second argument here is the tapped note's own anchorId, while onMoreClick passes the
        // poster's id.
        EventBus.getDefault().post(new StartBrotherEvent(CommentDetailFragment.newInstance(mAnchor, anchor.getAnchorId(),CommentDetailFragment.FROMNOTE)));
    }

    @Override
    public void delete(final Anchor mInfo) {
        DeletePopWindow popWindow = new DeletePopWindow();
        popWindow.setListener(new DeletePopWindow.ActionListener() {
            @Override
            public void makeSure() {
                deleteNote(mInfo);
            }
        });
        popWindow.show(getActivity(),rootView,"确定删除帖子?");
    }

    /**
     * Sends the note's id and its poster's id to DeleteNoteUtils.
     */
    private void deleteNote(Anchor anchor) {
        DeleteNoteUtils.deleteNote(anchor.getId(), anchor.getFansId(),
                new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        com.umeng.socialize.utils.Log.e(TAG, "创建帖子 " + response.get().toString());
                        Statistics statistics = new Gson().fromJson(response.get().toString(), Statistics.class);
                        // Success needs code 0, non-null data and exactly one affected record; the
                        // list is then reloaded from page 1 and replaced.
                        if(statistics != null && statistics.getCode() == 0 && statistics.getData() != null && statistics.getData().getInfluenceNum() == 1){
                            ToastUtils.show("删除成功！");
                            currentPage = 1;
                            getAnchorCircleNote(1);
                        }else {
                            ToastUtils.show("删除失败！");
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        ToastUtils.show("删除失败！");
                    }
                });
    }

}
