/*
 * Shows a paged list of items in a RecyclerView with pull-to-refresh and automatic load-more, and
 * opens an item's H5 URL when it is tapped. A presenter fetches pages by number and calls back one
 * of three view methods: first-page success, load-more success or error. Each callback updates the
 * one list the adapter holds. onCreateView must call initView first, because it creates the
 * presenter and adapter that initData and initListener use. A placeholder image covers the empty
 * and error cases and retries page 1 when clicked.
 */
package com.evterio.douting.fragment.first.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.andview.refreshview.XRefreshView;
import com.evterio.douting.R;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.first.ADTabFragment;
import com.evterio.douting.fragment.first.adapter.ChildDouLeAdapter;
import com.evterio.douting.fragment.first.entity.ChildDouLeInfo;
import com.evterio.douting.fragment.first.fragment.p.ChildDouLePresenter;
import com.evterio.douting.fragment.first.fragment.p.ChildDouLePresenterImpl;
import com.evterio.douting.fragment.first.fragment.v.ChildDouLeView;
import com.evterio.douting.utils.NetworkUtils;
import com.evterio.douting.utils.ToastUtils;
import com.evterio.douting.view.CustomGifHeader;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Description 兜乐界面
 */
public class ChildDouLeTabFragment extends SupportFragment implements ChildDouLeView {

    private RecyclerView recyclerView;
    private List<ChildDouLeInfo.DataBean.ResultsBean> list;
    private ChildDouLeAdapter adapter;
    private ChildDouLePresenter presenter;
    private XRefreshView xRefreshView;
    /**
     * The page last requested: it starts at 1, goes back to 1 on refresh or retry, and goes up by
     * one on each load-more.
     */
    private int currentPage=1;
    private ImageView load;
    public static ChildDouLeTabFragment newInstance() {

        Bundle args = new Bundle();

        ChildDouLeTabFragment fragment = new ChildDouLeTabFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ChildDouLeTabFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tab_doule_child, container, false);
        // The order matters: initData and initListener would hit null presenter and adapter fields
        // if they ran before initView.
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initListener() {
       adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
           @Override
           public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
               //此处跳转
               Log.e("TAG","list.get(position).getH5Url()):"+list.get(position).getH5Url());
               // The position maps straight into list, since the adapter was built on that same
               // list object. The page is opened by posting an event to the default EventBus
               // rather than by starting a fragment here.
               EventBus.getDefault().post(new StartBrotherEvent(ADTabFragment.newInstance(list.get(position).getH5Url() )));

           }

           @Override
           public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
               // Returning false leaves long presses unhandled.
               return false;
           }
       });
    }

    private void initData() {
       // This asks for page 1 directly, which matches currentPage's starting value.
       presenter.queryDouLeList(1);
    }

    private void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        xRefreshView = (XRefreshView) view.findViewById(R.id.refresh_layout);
        presenter =new ChildDouLePresenterImpl(getContext(),this);
        load = (ImageView) view.findViewById(R.id.bg_load);
        list=new ArrayList<>();
        // The adapter shares this list, so any change to it shows up only after
        // notifyDataSetChanged.
        adapter=new ChildDouLeAdapter(getContext(),R.layout.item_child_doule,list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        //设置刷新完成以后，headerview固定的时间
        xRefreshView.setPinnedTime(500);
        xRefreshView.setPullLoadEnable(true);
        xRefreshView.setMoveForHorizontal(true);
        // With auto load-more on, reaching the bottom calls onLoadMore without a pull-up gesture.
        xRefreshView.setAutoLoadMore(true);
        xRefreshView.setCustomHeaderView(new CustomGifHeader(getContext()));
        xRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                super.onRefresh(isPullDown);
                Log.e("TAG","刷新");
                // Old rows are cleared and the adapter notified before the request. getListSuccess
                // only appends, so without the clear the old rows would stay in the list.
                list.clear();
                adapter.notifyDataSetChanged();
                currentPage=1;
                presenter.queryDouLeList(currentPage);
            }
            @Override
            public void onLoadMore(boolean isSilence) {
                super.onLoadMore(isSilence);
                Log.e("TAG","加载更多");
                // For example, once pages 1 and 2 have loaded, currentPage becomes 3 and page 3 is
                // requested, whose result arrives in getListLoadMoreSuccess.
                currentPage++;
                presenter.queryDouLeList(currentPage);
            }
        });
    }

    //异常
    @Override
    public void getListError(String msg) {
        // Stopping the refresh header keeps it from spinning forever when a request fails.
        xRefreshView.stopRefresh();
        load.setVisibility(View.VISIBLE);
        load.setBackgroundResource(R.drawable.bg_nodata_addmore);
        load.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked before retrying, so with no connection the click only
                // shows a toast and the placeholder stays.
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                   // Retry clears the list, resets currentPage and asks for page 1.
                   list.clear();
                   currentPage=1;
                   presenter.queryDouLeList(1);
                } else {
                    ToastUtils.show(getString(R.string.download_error_network));
                }
            }
        });
    }

    //第一页数据
    @Override
    public void getListSuccess(List<ChildDouLeInfo.DataBean.ResultsBean> listBeans) {
        xRefreshView.stopRefresh();
        // An empty first page counts as no data: it shows the no-data image instead of touching
        // the list.
        if(listBeans.size()>0){
           // Rows are appended, not replaced, because refresh and retry have already cleared the
           // list.
           list.addAll(listBeans);
            load.setVisibility(View.GONE);
           adapter.notifyDataSetChanged();
       }else{
            load.setVisibility(View.VISIBLE);
            load.setBackgroundResource(R.drawable.bg_nodata);
            load.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkUtils.isNetworkAvailable(getContext())) {
                        list.clear();
                        presenter.queryDouLeList(1);
                    } else {
                        ToastUtils.show(getString(R.string.download_error_network));
                    }
                }
            });
        }
    }

    //加载更多
    @Override
    public void getListLoadMoreSuccess(List<ChildDouLeInfo.DataBean.ResultsBean> listBeans) {
        // This always appends and notifies, even for an empty page. It never shows the
        // placeholder.
        xRefreshView.stopLoadMore();
        list.addAll(listBeans);
        adapter.notifyDataSetChanged();
    }
}
