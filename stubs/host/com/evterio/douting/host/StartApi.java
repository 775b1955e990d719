/* Backend stand-in (test source root): the app's start — its settings and the version check. */
package com.evterio.douting.host;

import static com.evterio.douting.host.BackendServer.error;
import static com.evterio.douting.host.BackendServer.get;
import static com.evterio.douting.host.BackendServer.ok;

import org.json.JSONObject;

/**
 * systemInfo: the app's codes, picture-size suffixes and splash (table "systemInfo", first row),
 * with "userId" as the USERID placeholder for requests made before anyone logs in (SplashActivity
 * sets OnairApi.USERID from it). checkVersion: the newest version of the asked os (table "versions").
 */
final class StartApi {
    private StartApi() {
    }

    public static void register() {
        BackendServer.register("systemInfo", req -> {
            if (get().table("systemInfo").isEmpty()) {
                return error("1", "系统未配置");
            }
            JSONObject info = Store.copy(get().table("systemInfo").get(0));
            info.put("userId", "userId");
            return ok(info);
        });
        BackendServer.register("checkVersion", req -> {
            String os = req.has("os") ? req.str("os") : "android";
            JSONObject newest = null;
            for (JSONObject v : get().where("versions", "os", os)) {
                if (newest == null || v.optInt("versionCode") > newest.optInt("versionCode")) {
                    newest = v;
                }
            }
            return newest == null ? error("1", "暂无版本信息") : ok(Store.copy(newest));
        });
    }
}
