/*
 * Shows a paged list of comments for the id passed in the fragment arguments, with pull-to-refresh
 * and load-more. onActivityCreated reads the id, requests page 1 and wires both listeners. Each
 * listener sets currentPage before calling getPingLunTask, whose type argument decides how the
 * parsed rows enter the shared list: 0 replaces them and 1 appends them. The adapter is built on
 * the first successful response and only notified after that, which is why onCreateView reattaches
 * an existing adapter when the view is rebuilt. Instances must come from newInstance so the id
 * argument exists before onActivityCreated runs.
 */
package com.evterio.douting.fragment.first.fragment.ohtherfragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.evterio.douting.R;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.fragment.first.adapter.CommentAdapter;
import com.evterio.douting.fragment.first.entity.CommentInfo;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.utils.JsonUtils;
import com.evterio.douting.view.RefreshLayout;
import com.umeng.socialize.utils.Log;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends SupportFragment {

    private  EditText commentedit;
    private ListView lv;
    private RefreshLayout swipeRefreshLayout;
    private CommentAdapter adapter;
    private static String TAG = "CommentFragment";
    /**
     * Backing list handed to CommentAdapter by reference; it is cleared or appended in place so
     * notifyDataSetChanged picks up the new rows.
     */
    private ArrayList<CommentInfo> list = new ArrayList<>();
    private ArrayList<CommentInfo> arrayList = new ArrayList<>();
    private String id;
    /**
     * One-based page sent as currentPage; load-more increments it before the request, and a failed
     * or unparsable response decrements it again.
     */
    private int currentPage = 1;
    /**
     * Page size sent as pageNum.
     */
    private int Pagenum = 10;
    /**
     * Footer view inflated in onCreateView; any response that leaves fewer than 10 rows for the
     * page removes it from the ListView.
     */
    private View mListViewNodataFooter;
    private View headerView;

    /**
     * Stores the id under the "id" key, which onActivityCreated reads back through getArguments().
     */
    public static CommentFragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("id", id);
        CommentFragment fragment = new CommentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 加载布局
        View rootView = inflater.inflate(R.layout.fragment_live_comment, container, false);
        swipeRefreshLayout = (RefreshLayout) rootView.findViewById(R.id.main_srl);
        lv = (ListView) rootView.findViewById(R.id.lstview);

        mListViewNodataFooter = inflater.inflate(R.layout.foot_noloading_layout, null, false);
        // The adapter is a field and outlives the view, so a rebuilt ListView shows the rows
        // already loaded until the next response arrives.
        if (adapter != null) {
            lv.setAdapter(adapter);
        }
        return rootView;
    }

    //评论列表
    private void getPingLunTask(final int type) {
        // Request body: token, current time, user type "fans", page and page size, the target id
        // as conditionParam.sid, and sort field ctime_Long set to -1; a JSONException is only
        // printed and the partly filled body is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("userType", "fans");
            jsonObject.put("currentPage", currentPage);
            jsonObject.put("pageNum", Pagenum);
            JSONObject conditionParam = new JSONObject();
            conditionParam.put("sid", id);
            jsonObject.put("conditionParam", conditionParam);
            JSONObject sort = new JSONObject();
            sort.put("ctime_Long", -1);
            jsonObject.put("sort", sort);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String body = jsonObject.toString();
        NetworkService networkService = new NetworkService();
        // ONLY_REQUEST_NETWORK makes every call hit the network without reading the cache; the
        // what value 0 is not checked by the listener.
        networkService.setRequestForJson(0, body,
                OnairApi.commentList(),
                CacheMode.ONLY_REQUEST_NETWORK, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                com.umeng.socialize.utils.Log.e(TAG, "直播间评论结果"+response.get().toString());
                // The spinner stops before parsing, so it also stops when parsing throws.
                swipeRefreshLayout.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(response.get().toString());
                    // A missing code throws JSONException and lands in the catch below; a nonzero
                    // code leaves listinfo empty, so type 0 still clears the list and type 1
                    // appends nothing.
                    int code = jsonObject.getInt("code");
                    ArrayList<CommentInfo> listinfo = new ArrayList<>();
                    if(code == 0) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject json = jsonArray.optJSONObject(i);
                            CommentInfo info = new CommentInfo();
                            info.setCommentId(JsonUtils.jsonToString(json, "commentId"));
                            info.setCommentContent(JsonUtils.jsonToString(json, "content"));
                            info.setCommentHeadImg(JsonUtils.jsonToString(json, "doCommentPortrait"));
                            info.setCommentTime(JsonUtils.jsonToString(json, "ctime"));
                            info.setCommentName(JsonUtils.jsonToString(json, "doCommentName"));
                            listinfo.add(info);
                        }
                    }
                    // Type 0 serves the first load and pull-refresh. The contents are replaced,
                    // and fewer than 10 rows means no further page, so with 7 comments
                    // setFootLayout(false) turns load-more off.
                    if (type == 0) {
                        list.clear();
                        list.addAll(listinfo);
                        if (list.size() < 10) {
                            lv.removeFooterView(mListViewNodataFooter);
                            swipeRefreshLayout.setFootLayout(false);
                        } else {
                            swipeRefreshLayout.setFootLayout(true);
                        }
                    } else if (type == 1) {
                        // Type 1 appends and checks only the size of the new page. Pages of 10, 10
                        // and 3 keep load-more on after the first two and turn it off after the
                        // third.
                        list.addAll(listinfo);
                        if (listinfo.size() < 10) {
                            lv.removeFooterView(mListViewNodataFooter);
                            swipeRefreshLayout.setFootLayout(false);
                        } else {
                            swipeRefreshLayout.setFootLayout(true);
                        }
                    }
                    // The adapter is created over list on the first success; getContext() is null
                    // once the fragment is detached, and then no adapter is made.
                    if (adapter == null) {
                        if (getContext() != null) {
                            adapter = new CommentAdapter(CommentFragment.this, list);
                            lv.setAdapter(adapter);
                        }
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A failed load-more undoes the increment from onLoad, so the next scroll asks
                    // for the same page again.
                    if (type == 1) {
                        currentPage--;
                    }
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // A network failure stops the spinner and rolls back the page exactly as a parse
                // failure does.
                swipeRefreshLayout.setRefreshing(false);
                if (type == 1) {
                    currentPage--;
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The id must be read before the first request because getPingLunTask sends it as
        // conditionParam.sid.
        id =  getArguments().getString("id");
        //接收上一个fragment传过来的对象
        //获取评论列表
        currentPage = 1;
        // First load in replace mode with page 1.
        getPingLunTask(0);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Log.d(TAG, "上传刷新中");
                // Pull-refresh starts again from page 1 and replaces the list.
                currentPage = 1;
                getPingLunTask(0);
            }

        });
        swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                Log.d(TAG, "加载更多中");
                // The page advances before the request; the callbacks undo this on failure.
                currentPage++;
                getPingLunTask(1);
            }
        });
    }
}
