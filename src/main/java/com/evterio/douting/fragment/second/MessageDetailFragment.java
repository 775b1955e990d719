/*
 * Lists the user's messages and, when one is tapped, fetches the related post and opens it in the
 * comment detail page. onCreateView runs initView, initData and initListener in that order.
 * initView must come first because it creates the data list and the adapter that the other two
 * use. The message list is loaded once with an OkHttp GET. Post details are fetched per tap
 * through NetworkService, mapped into an Anchor and handed over through EventBus.
 */
package com.evterio.douting.fragment.second;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.evterio.douting.R;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.first.adapter.MessageListAdapter;
import com.evterio.douting.model.Anchor;
import com.evterio.douting.model.MessageDetailBean;
import com.evterio.douting.model.MessageListBean;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.SupportFragment;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class MessageDetailFragment extends SupportFragment{
    private RecyclerView recyclerView;
    private ImageView back;

    private MessageListAdapter adapter;
    /**
     * Shared with the adapter by reference; initData appends to it and notifies the adapter.
     */
    private List<MessageListBean.DataBean.ResultsBean> data;

    public static MessageDetailFragment newInstance() {
        Bundle args = new Bundle();
        MessageDetailFragment fragment = new MessageDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

     @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        initView(view);
        initData();
        initListener();
        return view;
    }

    private void initListener() {

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

                // The tapped row's postId selects the post to fetch; position indexes the same
                // list the adapter renders.
                getMessageForComment(data.get(position).getPostId(),position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

    }

    /**
     * Posts the postId and current timestamp as JSON to the post-by-id endpoint and parses the
     * reply with fastjson. The comment page is opened only when the code is 0 and the message
     * equals the success text. Any other reply shows a not-found toast instead.
     */
    private void getMessageForComment(String postId, int postion) {

        JSONObject json = new JSONObject();
        json.put("accessToken", "accessToken");
        json.put("postId",  postId);
        json.put("timeStamp", System.currentTimeMillis());
        String jsonString = json.toJSONString();
        NetworkService service = new NetworkService();
        service.setRequestForJson(0, jsonString, OnairApi.queryPostByPostId(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE,new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                MessageDetailBean messageDetailBean = JSONObject.parseObject(response.get(), MessageDetailBean.class);
                // Both the numeric code and the exact message string must match; a code of 0 with
                // a different message is treated as not found.
                if (messageDetailBean.getCode() ==0 && messageDetailBean.getMessage().equals("处理成功")){

                    // Repackages the post into an Anchor because the comment detail page takes an
                    // Anchor. The postId fills both fansId and id, the content goes into fansName,
                    // and the publisher's portrait, name and id fill the anchor fields.
                    Anchor anchor = new Anchor();
                    anchor.setFansId(messageDetailBean.getData().getPostId());
                    anchor.setFansName(messageDetailBean.getData().getContent());
                    anchor.setFansLocation(messageDetailBean.getData().getProvince());
                    anchor.setId(messageDetailBean.getData().getPostId());
                    anchor.setAnchorThumbnail(messageDetailBean.getData().getReleasePortrait());
                    anchor.setAnchorName(messageDetailBean.getData().getReleaseName());
                    anchor.setAnchorId(messageDetailBean.getData().getReleaseId());
                    // The cast assumes the parsed images list is an ArrayList, as setmCommentPics
                    // requires one.
                    ArrayList<String> pics = (ArrayList<String>) messageDetailBean.getData().getImages();
                    anchor.setmCommentPics(pics);
                    anchor.setReleaseIdentity(messageDetailBean.getData().getReleaseIdentity());
                    anchor.setFansCommentTime(messageDetailBean.getData().getCtime());
                    EventBus.getDefault().post(new StartBrotherEvent(CommentDetailFragment.newInstance(anchor, anchor.getAnchorId(),CommentDetailFragment.FROMNOTE)));

                }else if (getContext() != null) {
                    Toast.makeText(getContext(), "差找不到该帖子", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // On a network failure (after any cache fallback), a network-error toast is shown
                // if the fragment is still attached.
                if (getContext() != null) {
                    Toast.makeText(getContext(), "网络错误，请稍后重试", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Fetches the message list with a plain GET and no body. Errors are ignored, so a failed load
     * leaves the list empty with no message to the user.
     */
    private void initData() {

        Log.e("TAG", "OnairApi.queryMessageList():" + OnairApi.queryMessageList());
        OkHttpUtils
                .get()
                .url(OnairApi.queryMessageList())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.e("TAG", "response"+response);
                        MessageListBean messageListBean = JSONObject.parseObject(response, MessageListBean.class);
                        // Results are appended only when the code is 0 and data is present, so an
                        // error reply leaves the list unchanged.
                        if (messageListBean.getCode()==0 && messageListBean.getData()!=null){

                            data.addAll(messageListBean.getData().getResults());
                            adapter.notifyDataSetChanged();

                        }
                    }
                });

    }



    private void initView(View view) {
        // The list must exist before the adapter is built on it, and both must exist before
        // initData and initListener run.
        data = new ArrayList<>();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        back = (ImageView) view.findViewById(R.id.back);
        adapter = new MessageListAdapter(getContext(), R.layout.item_message_detail,data );
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);

    }
}
