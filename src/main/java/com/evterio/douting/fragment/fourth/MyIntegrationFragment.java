/*
 * Runs the points centre: it shows the user's balance, a list of task progress entries, and links
 * to the points history and to a bundled HTML description page. Creating the view starts three
 * separate requests: one for the balance, one for the task list, and one that uploads the listen
 * time stored in OnairApi.listenTime. Each success callback updates only its own view, so the
 * replies can arrive in any order. A successful updateFansMoneyById runs the task and balance
 * queries again so that both views refresh. The listen-time counter is shared static state, and it
 * is set back to zero once the server accepts the upload.
 */
package com.evterio.douting.fragment.fourth;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evterio.douting.R;
import com.evterio.douting.adapter.BonusAdapter;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.first.ADTabFragment;
import com.evterio.douting.model.BonusInfo;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.utils.FansMoneyUtil;
import com.evterio.douting.utils.JsonUtils;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class MyIntegrationFragment extends SupportFragment {
    private ImageView back;
    private ListView mListView;
    private TextView integralRecord;
    private TextView integralDescription;
    private TextView jifentxt;
    private ArrayList<BonusInfo> arrayList = new ArrayList<>();
    private BonusAdapter mAdapter;


    public static MyIntegrationFragment newInstance() {
        Bundle args = new Bundle();
        MyIntegrationFragment fragment = new MyIntegrationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_integration_center, container, false);
        // The ListView has the id recy in this layout and gets a BonusAdapter once the task
        // progress reply comes back.
        mListView = (ListView) view.findViewById(R.id.recy);
        back = (ImageView) view.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });
        integralRecord = (TextView) view.findViewById(R.id.integralRecord);
        integralRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new StartBrotherEvent(IntegrationHistoryFragment.newInstance()));
            }
        });
        jifentxt = (TextView) view.findViewById(R.id.jifentxt);
        integralDescription = (TextView) view.findViewById(R.id.integralDescription);
        integralDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the bundled asset page inside ADTabFragment, passing the title shown for
                // it.
                EventBus.getDefault().post(new StartBrotherEvent(ADTabFragment.newInstance("file:///android_asset/html5/integral_usage_description.html","豆角说明")));
            }
        });
        // The three requests are started one after another without waiting, and none depends on
        // another's reply.
        queryIntegralByFansId();
        queryFansTaskProgress();
        updateFansListenTime();
        return view;
    }


    private void queryIntegralByFansId() {
        // FansMoneyUtil builds and sends the request; this callback only parses the reply.
        FansMoneyUtil.queryIntegralByFansId(new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {

                Log.e("queryIntegralByFansId", response.get().toString());
                try {
                    JSONObject jsonObject = new JSONObject(response.get().toString());
                    // Only code 0 updates the text. For example {"code":0,"data":{"money":120}}
                    // shows "120", and other codes leave the previous text. Malformed JSON or a
                    // missing field throws JSONException and shows "0".
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        int money = jsonObject.getJSONObject("data").getInt("money");
                        jifentxt.setText(money + "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    jifentxt.setText("0");
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        });
    }

    public void updateFansListenTime() {
        String url = OnairApi.updateFansListenTime();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            // Sends the listen time gathered so far; the success callback clears it.
            jsonObject.put("listenTime", OnairApi.listenTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = jsonObject.toString();
        NetworkService service = new NetworkService();
        Log.e("updateFansListenTime", url);
        // ONLY_REQUEST_NETWORK uses no cached reply, so listenTime is only reset by a reply from
        // the server itself.
        service.setRequestForJson(0, params, url,CacheMode.ONLY_REQUEST_NETWORK,
                new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e("updateFansListenTime", response.get().toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response.get().toString());
                            String code = jsonObject.getString("code");
                            if (code.equals("0")) {
                                // Cleared so that the same listen time is not uploaded again by
                                // the next call.
                                OnairApi.listenTime = 0;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }
                });
    }

    /**
     * Posts the given identification to change the user's balance; a reply with code "0" triggers
     * a refresh of both the task list and the balance.
     */
    public void updateFansMoneyById(String identification) {
        String url = OnairApi.updateFansMoneyById();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("identification", identification);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = jsonObject.toString();
        NetworkService service = new NetworkService();
        Log.e("updateFansMoneyById", url);
        service.setRequestForJson(0, params, url, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE,
                new HttpListener<String>() {
                    @Override
                    public void onSucceed(int what, Response<String> response) {
                        Log.e("updateFansMoneyById", response.get().toString());
                        try {
                            JSONObject jsonObject = new JSONObject(response.get().toString());
                            String code = jsonObject.getString("code");
                            if (code.equals("0")) {
                                // Both queries run again so that the task list and the balance
                                // show the change; each one replaces its own view's content.
                                queryFansTaskProgress();
                                queryIntegralByFansId();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(int what, Response<String> response) {

                    }
                });
    }

    /**
     * Sends only the token and a timestamp, and rebuilds the task list from the reply.
     */
    public void queryFansTaskProgress() {
        String url = OnairApi.queryFansTaskProgress();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String params = jsonObject.toString();
        NetworkService service = new NetworkService();
        Log.e("queryFansTaskProgress", url);
        service.setRequestForJson(0, params, url, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {

                Log.e("queryFansTaskProgress", response.get().toString());
                ArrayList<BonusInfo> arrayList = JsonUtils.getFansTaskList(response.get().toString());
                // A new adapter is built from the fragment and the parsed list and set on every
                // reply, replacing the previous one.
                mAdapter = new BonusAdapter(MyIntegrationFragment.this, arrayList);
                mListView.setAdapter(mAdapter);
            }

            @Override
            public void onFailed(int what, Response<String> response) {

            }
        });
    }
}
