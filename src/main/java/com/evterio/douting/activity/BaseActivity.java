package com.evterio.douting.activity;

import android.content.Intent;
import android.support.annotation.NonNull;

import com.evterio.douting.application.AppCache;
import com.evterio.douting.service.PlayService;
import com.evterio.douting.utils.PermissionReq;

import me.yokeyword.fragmentation.SupportActivity;

/**
 * Base of the app's activities: a Fragmentation host with access to the player service, which
 * also passes permission answers on to PermissionReq.
 */
public class BaseActivity extends SupportActivity {

    /** The bound player service; null before SplashActivity has bound it. */
    protected PlayService getPlayService() {
        return AppCache.getPlayService();
    }

    /**
     * When the player service is gone (e.g. the process was restarted on this screen), the app
     * goes back through SplashActivity, which starts it again, and this screen closes.
     *
     * @return false when the service is gone; the caller then stops setting itself up
     */
    protected boolean checkServiceAlive() {
        if (AppCache.getPlayService() == null) {
            Intent intent = new Intent(this, SplashActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionReq.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
