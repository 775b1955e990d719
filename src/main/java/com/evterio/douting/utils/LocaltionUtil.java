package com.evterio.douting.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * One location fix through AMap. The handler gets msg.what 0 when the search starts, 1 with the
 * result (msg.obj is the AMapLocation, or null when there is no fix) and 2 when it has stopped.
 */
public class LocaltionUtil {
    private static final String TAG = "LocaltionUtil";
    private static final int MSG_START = 0;
    private static final int MSG_RESULT = 1;
    private static final int MSG_STOP = 2;

    private final AMapLocationClient mClient;

    public LocaltionUtil(Context context) {
        mClient = new AMapLocationClient(context.getApplicationContext());
        mClient.setLocationOption(new AMapLocationClientOption().setOnceLocation(true));
    }

    /**
     * Starts the search; the first answer ends it and frees the client.
     */
    public void startLocation(final Handler handler) {
        mClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                if (location != null && location.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
                    Log.e(TAG, "location error " + location.getErrorCode());
                    location = null;
                }
                handler.obtainMessage(MSG_RESULT, location).sendToTarget();
                mClient.stopLocation();
                handler.sendEmptyMessage(MSG_STOP);
                mClient.onDestroy();
            }
        });
        handler.sendEmptyMessage(MSG_START);
        mClient.startLocation();
    }
}
