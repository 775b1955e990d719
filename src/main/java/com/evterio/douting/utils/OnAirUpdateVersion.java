/*
 * Checks the server for a newer Android build and offers to download it. CheckUpdateVersion builds
 * the endpoint URL from OnairApi fields and posts a JSON body of access token, timestamp and
 * "android". In onSucceed, a versionCode greater than the installed one leads to showUpdateDialog,
 * whose confirm button passes the APK url to DownloadApk. A server code other than "0" and a body
 * missing required fields both go to onFailed. The manual flag decides whether "already newest"
 * and failure toasts appear. The Activity held from the constructor supplies the package manager
 * and the dialog's context.
 */
package com.evterio.douting.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Log;

import com.evterio.douting.constants.OnairApi;
import com.evterio.douting.network.HttpListener;
import com.evterio.douting.network.NetworkService;
import com.evterio.douting.utils.update.DownloadApk;
import com.yanzhenjie.nohttp.rest.CacheMode;
import com.yanzhenjie.nohttp.rest.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app update check. It asks the server's checkVersion endpoint for the newest Android
 * version ({code:"0", data:{versionCode, versionName, url, remark}}); when that is newer than the
 * installed one, a dialog offers to download it (DownloadApk).
 */
public class OnAirUpdateVersion {
    private static final String TAG = "OnAirUpdateVersion";
    private final Activity mActivity;

    public OnAirUpdateVersion(Activity activity) {
        mActivity = activity;
    }

    /**
     * @param manual the user asked: then "already the newest" and a failed check are told too
     */
    public void CheckUpdateVersion(final boolean manual) {
        // The path segments are read from OnairApi on each call, so changed token or id values
        // take effect on the next check.
        String url = OnairApi.PUBLIC + OnairApi.COMPANYID + "/" + OnairApi.APPCODE + "/" + OnairApi.USERID
                + "/" + OnairApi.SERVICECODE + "/" + OnairApi.VERSIONID + "/appApi/checkVersion";
        JSONObject jo = new JSONObject();
        // If a put fails, the trace is printed and the request still goes out without that field.
        try {
            jo.put("accessToken", OnairApi.accessToken);
            jo.put("timeStamp", System.currentTimeMillis());
            jo.put("os", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The 0 comes back as `what` in both callbacks. ONLY_REQUEST_NETWORK keeps a cached answer
        // from standing in for the server's current version.
        new NetworkService().setRequestForJson(0, jo.toString(), url, CacheMode.ONLY_REQUEST_NETWORK, new HttpListener<String>() {
            @Override
            public void onSucceed(int what, Response<String> response) {
                Log.d(TAG, "版本信息 " + response.get());
                try {
                    JSONObject json = new JSONObject(response.get());
                    // optString gives "" when "code" is absent, so a reply without a code counts
                    // as a failure.
                    if (!"0".equals(json.optString("code"))) {
                        onFailed(what, response);
                        return;
                    }
                    JSONObject data = json.getJSONObject("data");
                    // Server 12 against installed 11 shows the dialog. Equal codes toast only when
                    // manual. If the lookup returns 0, any positive server code looks newer.
                    if (data.getInt("versionCode") > getInstalledVersionCode()) {
                        showUpdateDialog(data.getString("versionName"), data.optString("remark"), data.getString("url"));
                    } else if (manual) {
                        ToastUtils.show("当前已是最新版本");
                    }
                } catch (JSONException e) {
                    // This is reached when data, versionCode, versionName or url is missing. A
                    // missing remark just leaves the message empty.
                    onFailed(what, response);
                }
            }

            @Override
            public void onFailed(int what, Response<String> response) {
                if (manual) {
                    ToastUtils.show("检查更新失败，请稍后重试");
                }
            }
        });
    }

    private int getInstalledVersionCode() {
        try {
            return mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Zero makes every server version count as newer, so the update is still offered.
            return 0;
        }
    }

    private void showUpdateDialog(final String versionName, String remark, final String url) {
        // The reply can arrive after the user has left, so no dialog is attached to a closing
        // activity.
        if (mActivity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(mActivity)
                .setTitle("发现新版本 " + versionName)
                .setMessage(remark)
                .setNegativeButton("以后再说", null)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DownloadApk.downloadApk(mActivity, url, "逗听 " + versionName);
                        ToastUtils.show("正在下载新版本");
                    }
                })
                .show();
    }
}
