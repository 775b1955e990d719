/*
 * Opens content detail pages and checks payment for paid content. Free content goes straight to a
 * video or news detail fragment, posted as a StartBrotherEvent on EventBus, or to the caller's
 * chargeSuccess. Paid content needs a saved user id, or else the login fragment is opened.
 * checkCharge then asks the server whether the user has subscribed. If not, and the content has a
 * pid, the balance is fetched through FansMoneyUtil and a confirmation dialog is shown, and
 * confirming calls subscribe to buy it.
 */
package com.evterio.douting.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.evterio.douting.R;
import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.event.StartBrotherEvent;
import com.evterio.douting.fragment.fourth.LoginFragment;
import com.evterio.douting.fragment.second.NewsDetailFragment;
import com.evterio.douting.fragment.second.VideoDetailFragment;
import com.evterio.douting.model.DetailBean;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.view.timeselector.Utils.TextUtil;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class JumpUtil {

  /**
   * A null isCharge counts as free here, but in playAudio it takes the paid path. A null
   * ChargeInterface is passed on, so a purchase made from here runs no callback afterward.
   */
  public static void jumpToDetail(Context context, DetailBean detailBean) {
    String isCharge = detailBean.getIsCharge();
    int money = detailBean.getMoney();
    String marks = detailBean.getMarks();
    if ("no".equals(isCharge) || isCharge == null) {
      jump(marks, detailBean.getId(), detailBean.getPid(), detailBean.getType());
    } else {
      if (!TextUtils.isEmpty(Preferences.getUserId())) {
        checkCharge(context, detailBean, detailBean.getId(), detailBean.getPid(), detailBean.getType(), money, null);
      } else {
        EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
      }
    }

  }

  /**
   * Free content only calls chargeSuccess. Paid content that the server already marks as
   * subscribed opens the detail page through jump instead of calling chargeSuccess.
   */
  public static void playAudio(Context context, DetailBean detailBean, ChargeInterface chargeInterface) {
    String isCharge = detailBean.getIsCharge();
    int money = detailBean.getMoney();
    String marks = detailBean.getMarks();
    if ("no".equals(isCharge)) {
      if (chargeInterface != null) {
        chargeInterface.chargeSuccess();
      }
    } else {
      if (!TextUtils.isEmpty(Preferences.getUserId())) {
        checkCharge(context, detailBean, detailBean.getId(), detailBean.getPid(), detailBean.getType(), money, chargeInterface);
      } else {
        EventBus.getDefault().post(new StartBrotherEvent(LoginFragment.newInstance()));
      }
    }


  }

  /**
   * Only marks "video" opens the video page. Any other value, null included, opens the news page.
   */
  private static void jump(String marks, String id, String pid, String type) {
    if ("video".equals(marks)) {
      EventBus.getDefault().post(new StartBrotherEvent(VideoDetailFragment.newInstance(id, pid, type)));
    } else {
      EventBus.getDefault().post(new StartBrotherEvent(NewsDetailFragment.newInstance(id, pid, type)));
    }
  }

  /**
   * id is sent as beSubscribeId. The type sent comes from detailBean rather than the type
   * parameter, and money is used only in the dialog text.
   */
  private static void checkCharge(Context context, DetailBean detailBean, String id, String pid, String type, int money, ChargeInterface chargeInterface) {

    JSONObject params = new JSONObject();
    try {
      params.put("accessToken", OnairApi.accessToken);
      params.put("timeStamp", System.currentTimeMillis());
      params.put("beSubscribeId", id);
      params.put("type", detailBean.getType());
      params.put("os", "android");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String json = params.toString();
    NetworkService service = new NetworkService();
    service.setRequestForJson(0, json, OnairApi.getCheckSubscribe(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
      @Override
      public void onSucceed(int what, Response<String> response) {
        Log.e("yzp", "检验结果 " + response.get().toString());
        JSONObject jsonObject = null;
        try {
          jsonObject = new JSONObject(response.get().toString());
          String code = jsonObject.getString("code");
          if (code.equals("0")) {
            JSONObject object = jsonObject.getJSONObject("data");
            String isSubscribe = JsonUtils.jsonToString(object, "isSubscribe");
            // The subscribed flag is compared as the text "true".
            if ("true".equals(isSubscribe)) {
              jump(detailBean.getMarks(), id, pid, type);
            } else {
              // Content without a pid cannot be bought here and only shows a "pay before viewing"
              // toast.
              if (!TextUtil.isEmpty(pid)) {
                FansMoneyUtil.queryFansMoney(new FansMoneyUtil.MoneyInterface() {

                  @Override
                  public void getMoneySuccess(String balance) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setTitle("账户余额：" + balance);
                    dialog.setIcon(null);
                    dialog.setMessage("确认消费" + money + "逗豆？");
                    dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                      }
                    });
                    dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                        subscribe(context, id, pid, detailBean.getpName(), "content", dialog, chargeInterface);
                      }
                    });
                    AlertDialog alertDialog = dialog.show();//显示对话框
                    // getButton is called after show(), because an AlertDialog's buttons are not
                    // available before it is shown.
                    Button positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);//获取PositiveButton的实例
                    Button cancelButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                    positiveButton.setTextColor(context.getResources().getColor(R.color.black));
                    cancelButton.setTextColor(context.getResources().getColor(R.color.black));
                  }
                });

              } else {
                ToastUtils.show("付费内容，请付费后查看！");
              }
            }
          } else {
            // When the code is not "0", the server's message text is shown as a toast.
            String message = JsonUtils.jsonToString(jsonObject, "message");
            ToastUtils.show(message);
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
   * Buys the item with a fixed type "content". The dialog is closed here once the server replies
   * with a code, not when the button is pressed.
   */
  private static void subscribe(Context context, String beSubscribeId, String pId,
                                String pName, String type, DialogInterface dialog, ChargeInterface chargeInterface) {
    JSONObject params = new JSONObject();
    try {
      params.put("accessToken", OnairApi.accessToken);
      params.put("timeStamp", System.currentTimeMillis());
      params.put("beSubscribeId", beSubscribeId);
      params.put("pId", pId);
      params.put("pName", pName);
      params.put("type", type);
      params.put("os", "android");
    } catch (JSONException e) {
      e.printStackTrace();
    }
    String json = params.toString();
    NetworkService service = new NetworkService();
    Log.e("TAG", "param::" + json );
    Log.e("TAG", "OnairApi.createSubscribe()::" + OnairApi.createSubscribe());
    service.setRequestForJson(0, json, OnairApi.createSubscribe(), CacheMode.REQUEST_NETWORK_FAILED_READ_CACHE, new HttpListener<String>() {
      @Override
      public void onSucceed(int what, Response<String> response) {
        Log.e("yzp", "检验结果 " + response.get().toString());
        JSONObject jsonObject = null;
        try {
          jsonObject = new JSONObject(response.get().toString());
          String code = jsonObject.getString("code");
          if (code.equals("0")) {
            // chargeSuccess runs before the integral is read. For example, an integral of 10 then
            // shows a points toast with the number 10.
            if (chargeInterface != null) {
              chargeInterface.chargeSuccess();
            }
            JSONObject object = jsonObject.getJSONObject("data");
            int integral = object.getInt("integral");
            ImageTostUtil.ToastShow(context, R.drawable.integration_img, "获得" + integral + "积分", Toast.LENGTH_LONG);
            dialog.dismiss();
          } else {
            ToastUtils.show("购买失败！");
            dialog.dismiss();
          }
        } catch (JSONException e) {
          ToastUtils.show("购买失败！");
          e.printStackTrace();
        }
      }

      @Override
      public void onFailed(int what, Response<String> response) {

      }
    });

  }


  /**
   * Called once payment is confirmed, or at once for free audio.
   */
  public interface ChargeInterface {
    void chargeSuccess();
  }

}
