/*
 * Shows the text-and-image posts for the room id passed in the arguments and keeps polling for
 * them. getDoukanDetailTask posts the room id and page to the detail endpoint. Each successful
 * response replaces the whole list and queues an AGAINREQUEST message 10 seconds later, and the
 * handler answers it by calling the task again, so requests repeat while the view exists.
 * Pull-to-refresh resets the page to 1, drops any queued poll and requests at once. onDestroyView
 * removes queued polls, and a response that arrives afterwards returns early at the getView()
 * check without queuing another.
 */
package com.evterio.douting.fragment.first.fragment.ohtherfragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evterio.douting.R;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.fragment.first.adapter.WordImgLiveAdapter;
import com.evterio.douting.fragment.first.entity.ImgWordInfo;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.utils.JsonUtils;
import com.evterio.douting.view.RefreshLayout;
import com.umeng.socialize.utils.Log;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class WordImgLiveFragment extends SupportFragment {

    /**
     * Shared with WordImgLiveAdapter; cleared and refilled in place on every successful response.
     */
    private List<ImgWordInfo> list = new ArrayList<>();
    private WordImgLiveAdapter wordImgLiveAdapter;
    private ListView lv;
    private RefreshLayout swipeRefreshLayout;
    private String id;
    public static String TAG= "WordImgLiveFragment";
    /**
     * Sent as currentPage; within this class only the refresh listener assigns it, and always to
     * 1.
     */
    public int currentPage = 1;
    public int Pagenum = 10;

    /**
     * Message code the handler reacts to; used both to queue the next poll and to cancel it.
     */
    public static final int AGAINREQUEST = 100;
    /**
     * The handler is bound to the Looper of the thread that constructs the fragment, and the
     * repeated request starts on that thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == AGAINREQUEST){
                getDoukanDetailTask();
            }
        }
    };

    public static WordImgLiveFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        WordImgLiveFragment fragment = new WordImgLiveFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        View rootView = inflater.inflate(R.layout.fragment_live_wordimg, container, false);
        swipeRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.main_srl);
        lv = (ListView) rootView.findViewById(R.id.lstview);
        // Reattaches the surviving adapter so a rebuilt ListView shows the last loaded posts right
        // away.
        if (wordImgLiveAdapter != null) {
            lv.setAdapter(wordImgLiveAdapter);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The room id must be set before the first request, which sends it as videoRoomId.
        id =  getArguments().getString("id");
        Log.d(TAG, "WordImgLiveFragment:"+id);
        // First request; its success starts the 10-second polling loop.
        getDoukanDetailTask();
        swipeRefreshLayout.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                currentPage = 1;
                // Removes the queued poll so it does not fire a second request just after this
                // one; this response will queue a fresh poll.
                handler.removeMessages(AGAINREQUEST);
                getDoukanDetailTask();
            }

        });
    }
    private void getDoukanDetailTask() {
        // Body with token, current time, room id, page and page size; a JSONException is only
        // printed and the body is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("videoRoomId", id);
            jsonObject.put("currentPage", currentPage);
            jsonObject.put("pageNum", Pagenum);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        NetworkService networkService = new NetworkService();
        networkService.setRequestForJson(0, body,
                OnairApi.douKanDetail(),
                CacheMode.ONLY_REQUEST_NETWORK, new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        // No view means the fragment's view is gone; returning here also stops the
                        // poll from being queued again.
                        if (getView() == null) {
                            return;
                        }
                        // The list is cleared before the rows are added, so an empty result leaves
                        // the screen with no rows.
                        list.clear();
                        ArrayList<ImgWordInfo> dynamicInfoList = JsonUtils.getImgWordList(response.get().toString());

                        if (dynamicInfoList.size() > 0) {
                            list.addAll(dynamicInfoList);
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        // The adapter is created on the first success when a context exists; later
                        // responses only notify it.
                        if (wordImgLiveAdapter == null) {
                            if(getContext() != null) {
                                wordImgLiveAdapter = new WordImgLiveAdapter(WordImgLiveFragment.this, list);
                                lv.setAdapter(wordImgLiveAdapter);
                            }
                        }else{
                            wordImgLiveAdapter.notifyDataSetChanged();
                        }

                        // The next poll runs 10000 ms later. Only a success queues one, so after
                        // onFailed polling stops until the user refreshes.
                        handler.sendEmptyMessageDelayed(AGAINREQUEST, 10000);
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                });

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes queued polls so getDoukanDetailTask is not started again after the view is
        // destroyed.
        handler.removeMessages(AGAINREQUEST);
    }
}
