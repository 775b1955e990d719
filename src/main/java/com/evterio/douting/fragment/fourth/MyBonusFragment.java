/*
 * Shows the user's point balance and a list of point records. onCreateView binds the views and
 * then starts two independent requests. queryFansMoneyById puts the balance text into jifentxt
 * through FansMoneyUtil. queryMoneyDetail4Page fetches one page of records, appends them to
 * arrayList, and then either attaches a MyBonusAdapter or refreshes it. The description and
 * recharge links post StartBrotherEvent so that another fragment is opened.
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
import com.evterio.douting.adapter.MyBonusAdapter;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.first.ADTabFragment;
import com.evterio.douting.model.BonusInfo;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.utils.FansMoneyUtil;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import java.util.ArrayList;

import me.yokeyword.fragmentation.SupportFragment;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分
 */

public class MyBonusFragment extends SupportFragment implements View.OnClickListener {

    private ImageView back;
    private ListView noteslist;

    private TextView gochongzhi;
    private TextView bonusDescription;

    private MyBonusAdapter mAdapter;
    /**
     * Backing list shared with the adapter. Responses only append to it, and nothing here clears
     * it.
     */
    private ArrayList<BonusInfo> arrayList = new ArrayList<>();
    private TextView jifentxt;
    private String jifen;
    //当前页数，每页数量
    private int currentPage = 1;
    /**
     * Page size sent with currentPage 1. Neither value changes in this class, so at most the first
     * 50 records are requested.
     */
    private int pageNum = 50;

    public static MyBonusFragment newInstance() {
        Bundle args = new Bundle();
        MyBonusFragment fragment = new MyBonusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_bonus, container, false);
        noteslist = (ListView) view.findViewById(R.id.noteslist);
        gochongzhi = (TextView) view.findViewById(R.id.gochongzhi);
        bonusDescription = (TextView) view.findViewById(R.id.bonusDescription);
        gochongzhi.setOnClickListener(this);
        back = (ImageView) view.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pop();
            }
        });
        bonusDescription.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a bundled local HTML page, not a remote one, in the tab fragment.
                EventBus.getDefault().post(new StartBrotherEvent(ADTabFragment.newInstance("file:///android_asset/html5/usebean_explanation.html", "逗豆使用说明")));
            }
        });
        jifentxt = (TextView) view.findViewById(R.id.jifentxt);
        // The two requests do not depend on each other, so their responses may arrive in either
        // order.
        queryFansMoneyById();
        queryMoneyDetail4Page();
        return view;
    }

    /**
     * 查询积分数并显示出来
     */
    public void queryFansMoneyById() {

        FansMoneyUtil.queryFansMoney(new FansMoneyUtil.MoneyInterface() {
            @Override
            public void getMoneySuccess(String money) {
                jifentxt.setText(money);
            }
        });
    }

    public void initData() {

        for (int i = 0; i < 10; i++) {
            BonusInfo bonusInfo = new BonusInfo();
            bonusInfo.setTime("2017-12-12 11:11:11");
            bonusInfo.setBonusName("充值获取 年货礼包" + i);
            bonusInfo.setBonusadd("15");
            arrayList.add(bonusInfo);
        }
    }


    /**
     * 查询积分明细的接口
     */
    public void queryMoneyDetail4Page() {
        String url = OnairApi.queryMoneyDetail4Page();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("accessToken", OnairApi.accessToken);
            jsonObject.put("timeStamp", System.currentTimeMillis());
            jsonObject.put("pageNum", pageNum);
            jsonObject.put("currentPage", currentPage);
            jsonObject.put("os", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkService networkService = new NetworkService();
        // When the network fails, this cache mode falls back to a cached response for the same
        // request.
        networkService.setRequestForJson(0, jsonObject.toString(), url, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.e("queryMoneyDetail4Page", response.get().toString());
                try {
                    // The whole response is lowercased before parsing, so keys are looked up in
                    // lowercase, and Latin letters in titles are shown in lowercase too.
                    JSONObject obj = new JSONObject(response.get().toLowerCase());
                    // getString returns the data value as text whether it is an object or a
                    // string, and the text is then parsed as an object.
                    JSONObject data = new JSONObject(obj.getString("data"));
                    if (data.has("results")) {
                        JSONArray results = new JSONArray(data.getString("results"));
                        if (results.length() > 0) {
                            for (int i = 0; i < results.length(); i++) {
                                JSONObject item = results.optJSONObject(i);
                                BonusInfo bonusInfo = new BonusInfo();
                                bonusInfo.setTime(item.getString("ctime"));
                                bonusInfo.setBonusName(item.getString("title"));
                                // income must be an integer. If it or another field is missing,
                                // the JSONException skips the adapter setup below, so the items
                                // added before it are not shown on a first response.
                                bonusInfo.setBonusadd(item.getInt("income") + "");
                                arrayList.add(bonusInfo);
                            }
                        }
                        // The first response creates and attaches the adapter, even when results
                        // is empty. Later responses only notify it, because it already holds the
                        // same list.
                        if (mAdapter == null) {
                            mAdapter = new MyBonusAdapter(MyBonusFragment.this, arrayList);
                            noteslist.setAdapter(mAdapter);
                        } else {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failure with no cache leaves the list without an adapter, so nothing is shown.
            @Override
            public void onFailed(int what, Response<String> response) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the recharge link reaches this handler; back and the description use their own
        // listeners.
        if (v.getId() == R.id.gochongzhi) {
            //跳转充值中心
            EventBus.getDefault().post(new StartBrotherEvent(RechargeCenterFragment.newInstance()));
        }
    }
}
