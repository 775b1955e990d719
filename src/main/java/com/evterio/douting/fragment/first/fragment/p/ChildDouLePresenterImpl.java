/*
 * Fetches one page of the DouLe list and reports the outcome to a ChildDouLeView. queryDouLeList
 * posts the page number, a fixed size of 10, a weight sort and a fixed activity topic id. On
 * success fastjson maps the body into ChildDouLeInfo. Page 1 goes to getListSuccess and later
 * pages go to getListLoadMoreSuccess, while every other outcome calls getListError. If the network
 * request fails, the cache is read instead.
 */
package com.evterio.douting.fragment.first.fragment.p;

import android.content.Context;
import android.util.Log;

import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.fragment.first.entity.ChildDouLeInfo;
import com.evterio.douting.fragment.first.fragment.v.ChildDouLeView;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ChildDouLePresenterImpl implements ChildDouLePresenter {

    /**
     * Receives every result and error from queryDouLeList.
     */
    private ChildDouLeView view;

    private Context context;

    /**
     * Topic id sent as conditionParam.activityTopicIds to limit which items are listed.
     */
    private static final String DOULE = "5bf63ba31996b070c72a9b1a";

    public ChildDouLePresenterImpl(Context context, ChildDouLeView view) {
        this.context = context;
        this.view = view;
    }

    /**
     * 请求逗乐列表
     * @param currentPage
     */
    @Override
    public void queryDouLeList(final int currentPage) {
        NetworkService networkService = new NetworkService();
        JSONObject jsonObject = new JSONObject();//创建json对象，放在Params里面
        JSONObject sort = new JSONObject();
        JSONObject conditionParam = new JSONObject();
        try {
            jsonObject.put("currentPage", currentPage);
            // Page size is fixed at 10 whatever the caller passes; sort uses weight 1.
            jsonObject.put("pageNum", 10);
            sort.put("weight", 1);
            jsonObject.put("sort", sort);

            conditionParam.put("activityTopicIds", DOULE);//逗乐平台
            jsonObject.put("conditionParam", conditionParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("TAG", "OnairApi.queryDouleList()：" + OnairApi.queryDouleList());
        networkService.setRequestForJson(0, jsonObject.toString(),
                OnairApi.queryDouleList(),
                CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> responses) {
                String result = responses.get();
                Log.e("TAG", "逗乐数据" + result);
                // fastjson maps the JSON properties onto ChildDouLeInfo by name.
                ChildDouLeInfo infos = com.alibaba.fastjson.JSONObject.parseObject(result, ChildDouLeInfo.class);
                if (infos.getCode() == 0) {
                    if (infos.getData() != null && infos.getData().getResults() != null) {
                        // Whether currentPage is 1 decides replace or append, so a refresh must
                        // pass 1.
                        if (currentPage == 1) {
                            //刷新数据
                            view.getListSuccess(infos.getData().getResults());
                        } else {
                            //加载更多
                            view.getListLoadMoreSuccess(infos.getData().getResults());
                        }
                    } else {
                        // Code 0 with missing data or results is reported as an error carrying the
                        // server's message.
                        view.getListError(infos.getMessage());
                    }
                } else {
                    view.getListError(infos.getMessage());
                }

            }

            @Override
            public void onFailed(int what, Response<String> response) {
                // On failure the view gets the raw response body instead of a server message
                // field.
                view.getListError(response.get());
            }
        });
    }
}
