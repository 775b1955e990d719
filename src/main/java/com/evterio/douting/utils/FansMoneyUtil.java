/*
 * Asks the server for the fan's balances. Both methods post the access token, the current time and
 * "os":"android", using REQUEST_NETWORK_FAILED_READ_CACHE, so a failed request may be answered
 * from a cached response. queryIntegralByFansId hands the raw response to the caller.
 * queryFansMoney reads the response itself, saves the money value through Preferences and reports
 * it through MoneyInterface.
 */
package com.evterio.douting.utils;

import android.util.Log;

import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class FansMoneyUtil {

  public static void queryIntegralByFansId(HttpListener<String> httpListener) {
    String queryFansMoney = OnairApi.getQueryIntegralByFansId();
    JSONObject params = new JSONObject();
    try {
      params.put("accessToken", OnairApi.accessToken);
      params.put("timeStamp", System.currentTimeMillis());
      params.put("os", "android");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String json = params.toString();
    NetworkService service = new NetworkService();
    Log.e("queryIntegralByFansId", queryFansMoney);
    service.setRequestForJson(0, json, queryFansMoney, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, httpListener);
  }

  /**
   * Reports the balance through moneyInterface. The code "0" gives the parsed money value, and any
   * other code gives "0" without changing the saved value. A JSON error or a failed request
   * reports nothing, so the callback may never run.
   */
  public static void queryFansMoney(MoneyInterface moneyInterface) {
    String queryFansMoney = OnairApi.queryFansMoneyById();
    JSONObject params = new JSONObject();
    try {
      params.put("accessToken", OnairApi.accessToken);
      params.put("timeStamp", System.currentTimeMillis());
      params.put("os", "android");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String json = params.toString();
    NetworkService service = new NetworkService();
    Log.e("queryFansMoneyById", queryFansMoney);
    service.setRequestForJson(0, json, queryFansMoney, CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
      @Override
      public void onSucceed(int what, Response<String> response) {
        Log.e("queryFansMoneyById", response.get().toString());
        JSONObject jsonObject = null;
        try {
          jsonObject = new JSONObject(response.get().toString());
          String code = jsonObject.getString("code");
          if (code.equals("0")) {

            // "data" is read as a string and parsed again, which works whether the server sends a
            // nested object or JSON text.
            JSONObject object = new JSONObject(jsonObject.getString("data"));
            String money = JsonUtils.jsonToString(object, "money");
            Preferences.saveMoney(money);
            if (moneyInterface!=null){
              moneyInterface.getMoneySuccess(money);
            }

          }else {
            if (moneyInterface!=null){
              moneyInterface.getMoneySuccess("0" );
            }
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
   * Receives the balance as text. Callers in JumpUtil show it directly in a dialog title.
   */
  public interface MoneyInterface {
    void getMoneySuccess(String money);
  }


}
