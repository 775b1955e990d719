/*
 * Shows the current user's followed anchors as a vertical list and opens an anchor's page when a
 * row is tapped. Creating the view wires the back button to pop the fragment, sets up the
 * RecyclerView and sends one request carrying the access token, a timestamp and the user id. The
 * success callback parses the reply into the anchor list, builds the adapter and registers this
 * fragment as its click listener. A tap posts a StartBrotherEvent for an audio list or a show
 * list, chosen by the anchor's column type. While the fragment is resumed it hides the host
 * activity's dragLayout, and it shows it again on pause.
 */
package com.evterio.douting.fragment.fourth;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evterio.douting.R;
import com.evterio.douting.activity.MainActivity;
import com.evterio.douting.adapter.MyFocusAdapter;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.first.AnchorAudioListFragment;
import com.evterio.douting.fragment.first.AnchorShowListFragment;
import com.evterio.douting.model.AnchorCircle;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.service.OnItemClickListener;
import com.evterio.douting.utils.JsonUtils;
import com.evterio.douting.utils.ScreenUtils;
import com.evterio.douting.view.RecycleViewDivider;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFocusFragment extends SupportFragment implements OnItemClickListener {

    private String TAG= "MyFocusFragment";
    private ImageView back;
    /**
     * Stays null until the first successful reply, and the adapter is only attached after this is
     * assigned, so taps always find it filled.
     */
    private ArrayList<AnchorCircle> mAnchorlist;
    private RecyclerView mRecyclerView;
    private MyFocusAdapter mAdapter;

    public static MyFocusFragment newInstance() {
        Bundle args = new Bundle();
        MyFocusFragment fragment = new MyFocusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_focus,container,false);
        back=(ImageView)view.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        // initView must run before getFocusList, because the success callback sets the adapter on
        // mRecyclerView.
        initView(view);
        getFocusList();
        return view;
    }

    private void initView(View view){
        mRecyclerView= (RecyclerView) view.findViewById(R.id.recy);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setHasFixedSize(true);
        // The divider's thickness is 5 converted through ScreenUtils.px2dp, and its colour comes
        // from user_bg.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(getContext(),LinearLayoutManager.HORIZONTAL, ScreenUtils.px2dp(5f),getResources().getColor(R.color.user_bg)));
    }

    @Override
    public void onResume() {

        // Casts the host to MainActivity, so this fragment assumes it is shown inside that
        // activity; onPause undoes this hide.
        if (((MainActivity) getActivity()).dragLayout!=null)
            ((MainActivity) getActivity()).dragLayout.setVisibility(View.GONE);
        super.onResume();
    }

    @Override
    public void onPause() {
        if (((MainActivity) getActivity()).dragLayout!=null)
            ((MainActivity) getActivity()).dragLayout.setVisibility(View.VISIBLE);
        super.onPause();
    }

    private void getFocusList(){
        JSONObject object=new JSONObject();
        try {
            object.put("accessToken", OnairApi.accessToken);
            object.put("timeStamp",System.currentTimeMillis());
            object.put("fansId", OnairApi.USERID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params=object.toString();

        NetworkService service=new NetworkService();

        // With this cache mode a failed network call falls back to a cached reply; onFailed does
        // nothing, so with neither the list stays empty.
        service.setRequestForJson(0, params,  OnairApi.followList(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e(TAG,"关注数据"+response.get().toString());
                mAnchorlist= JsonUtils.getFouceList(response.get().toString());
                // If the fragment is detached when the reply arrives, the list is still stored but
                // no view is touched.
                if(getContext()==null) return;
                mAdapter=new MyFocusAdapter(getContext(),mAnchorlist);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener(MyFocusFragment.this);

            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        });
    }

    @Override
    public void onItemClick(int position, View view, RecyclerView.ViewHolder holder) {
        // position indexes mAnchorlist, the same list instance given to the adapter.
        AnchorCircle anchor = mAnchorlist.get(position);
        // Only the exact string "audio" opens the audio list; any other column type, null
        // included, opens the show list, and calling equals on the literal avoids a null
        // dereference.
        if("audio".equals(anchor.getColumnType())){
            EventBus.getDefault().post(new StartBrotherEvent(AnchorAudioListFragment.newInstance(anchor.getId())));
        }else{
            EventBus.getDefault().post(new StartBrotherEvent(AnchorShowListFragment.newInstance(anchor.getId())));
        }
    }
}
