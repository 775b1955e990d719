/*
 * Shows one category of search results as a list of AnchorCircle items and opens the matching
 * screen when a row is clicked. The category string comes from the arguments, and the list comes
 * in through the public setData, which builds a new adapter each time. onItemClick reads the
 * clicked item and picks the target from the category string. Content results go through JumpUtil,
 * and the other categories post a StartBrotherEvent with the target fragment.
 */
package com.evterio.douting.fragment.first;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evterio.douting.R;
import com.evterio.douting.adapter.MyFocusAdapter;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.PlayTabFragment;
import com.evterio.douting.fragment.second.AnchorDetailFragment;
import com.evterio.douting.model.Anchor;
import com.evterio.douting.model.AnchorCircle;
import com.evterio.douting.model.DetailBean;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.utils.JumpUtil;
import com.evterio.douting.utils.ScreenUtils;
import com.evterio.douting.view.RecycleViewDivider;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;

public class SearchDetailFragment extends SupportFragment implements OnItemClickListener {
    private RecyclerView mRecyclerView;
    private String TAG = "SearchDetailFragment";
    private static final String TYPE = "type";
    private MyFocusAdapter mAdapter;
    /**
     * Compared against the SEARCH_TYPE_* strings in onItemClick; any other value makes a click do
     * nothing.
     */
    private String type;
    /**
     * Starts empty and is replaced, not copied, by setData.
     */
    private ArrayList<AnchorCircle> mAnchorlist = new ArrayList<>();
    private ImageView nodata;

    public static SearchDetailFragment newInstance(String type) {
        Bundle args = new Bundle();
        args.putString(TYPE, type);
        SearchDetailFragment fragment = new SearchDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout must contain the recy and nodata views that initView looks up.
        View view = inflater.inflate(R.layout.fragment_download_info, container, false);
        this.type = getArguments().getString(TYPE);
        initView(view);
        return view;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recy);
        nodata = (ImageView) view.findViewById(R.id.nodata);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(getContext(), 0, ScreenUtils.px2dp(5.0F), getResources().getColor(R.color.user_bg)));


    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Replaces the list reference and builds a new adapter for a non-empty list; an empty one
     * shows nodata and takes the old rows away. onItemClick indexes this same list. Only the empty
     * branch checks the views for null, so a non-empty list needs the view to exist already.
     */
    public void setData(ArrayList<AnchorCircle> list) {
        this.mAnchorlist = list;
        if (mAnchorlist.size() > 0) {
            nodata.setVisibility(View.GONE);
            if (getContext() == null) return;
            mAdapter = new MyFocusAdapter(getContext(), mAnchorlist);
            mRecyclerView.setAdapter(mAdapter);
            mAdapter.setOnItemClickListener(this);
        } else {
            if (null != nodata) nodata.setVisibility(View.VISIBLE);
            if (null != mRecyclerView) mRecyclerView.setAdapter(null);
        }

    }


    @Override
    public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {

        // The position indexes the same list that setData passed to the adapter.
        AnchorCircle data = mAnchorlist.get(position);
        if (type.equals("SEARCH_TYPE_CONTENT")) {
            DetailBean detailBean = new DetailBean();
            detailBean.setIsCharge(data.getIsCharge());
            detailBean.setMoney(data.getMoney());
            detailBean.setMarks(data.getMarks());
            // Content results open through JumpUtil with a DetailBean built from the item, with
            // type fixed as "cibiao".
            detailBean.setType("cibiao");
            // This takes the clicked item's name.
            detailBean.setpName(data.getName());
            detailBean.setId(data.getId());
            // The parent id comes from the item's parentId.
            detailBean.setPid(data.getParentId());
            JumpUtil.jumpToDetail(getActivity(), detailBean);


        } else if (type.equals("SEARCH_TYPE_ANCHOR")) {
            Anchor anchor = new Anchor();
            anchor.setAnchorId(data.getId());
            anchor.setAnchorName(data.getName());
            anchor.setAnchorThumbnail(data.getThumbnail());
            // Anchor results open AnchorDetailFragment with an Anchor holding the item's id, name
            // and thumbnail.
            EventBus.getDefault().post(new StartBrotherEvent(AnchorDetailFragment.newInstance(anchor)));

        } else if (type.equals("SEARCH_TYPE_FREQUENCY")) {
            // The circle itself is handed on, and FrequencyRoomFragment builds its header and
            // requests from the circle's fields.
            EventBus.getDefault().post(new StartBrotherEvent(FrequencyRoomFragment.newInstance(data)));
        } else if (type.equals("SEARCH_TYPE_LIVING")) {
            // Arguments are thumbnail, id, name and the live flag, in that order.
            EventBus.getDefault().post(new StartBrotherEvent(PlayTabFragment.newInstance(data.getThumbnail(), data.getId(), data.getName(), data.getIsLive())));

        } else if (type.equals("SEARCH_TYPE_COLUMN")) {
            // getBindType() is dereferenced, so a column result needs a bind type; exactly "audio"
            // opens the audio list, and any other value opens the show list.
            if (data.getBindType().equals("audio"))
                EventBus.getDefault().post(new StartBrotherEvent(AnchorAudioListFragment.newInstance(data.getId())));
            else
                EventBus.getDefault().post(new StartBrotherEvent(AnchorShowListFragment.newInstance(data.getId())));
        }
    }

}
