/*
 * Stand-in for AMap location (com.amap.api.location, not served): the device's location comes from
 * the system property "douting.location"; without it there is no fix.
 *
 * Format of douting.location (fields separated by ','):
 *   "city,district"                       e.g. "杭州市,西湖区"
 *   "province,city,district"              e.g. "浙江省,杭州市,西湖区"
 *   "lat,lng,city,district"               e.g. "30.25,120.15,杭州市,西湖区"
 *   "lat,lng,province,city,district"
 * The first two fields count as coordinates when both are numbers. Unset, empty or any other shape:
 * the result carries error code AMapLocation.ERROR_CODE_FAILURE_LOCATION and empty address parts.
 */
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * Locates the device and hands each result to the listener on the main thread: once, or every
 * interval until {@link #stopLocation()}, as the option says.
 */
public class AMapLocationClient {
    private static final String TAG = "AMapLocationClient";
    /** The system property that names the device's location. */
    public static final String LOCATION_PROPERTY = "douting.location";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private boolean mStarted;

    private final Runnable mLocateTask = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            AMapLocation location = locate(mOption);
            Log.d(TAG, "location: " + location);
            if (mOption.isOnceLocation()) {
                mStarted = false;
            } else {
                mMainHandler.postDelayed(this, mOption.getInterval());
            }
            if (mListener != null) {
                mListener.onLocationChanged(location);
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    /**
     * Starts locating; the first result follows on the main thread. A started client keeps going.
     */
    public void startLocation() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        mMainHandler.post(mLocateTask);
    }

    /**
     * Stops locating: no further result is delivered.
     */
    public void stopLocation() {
        mStarted = false;
        mMainHandler.removeCallbacks(mLocateTask);
    }

    /**
     * Stops locating and drops the listener; the client is not used again.
     */
    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    /**
     * Reads the device's location from {@link #LOCATION_PROPERTY}, in the format at the top of
     * this file.
     */
    static AMapLocation locate(AMapLocationClientOption option) {
        AMapLocation location = new AMapLocation(
                option.getLocationMode() == AMapLocationClientOption.AMapLocationMode.Device_Sensors ? "gps" : "lbs");
        String value = System.getProperty(LOCATION_PROPERTY, "").trim();
        String[] parts = value.isEmpty() ? new String[0] : value.split(",", -1);
        int first = 0;
        if (parts.length >= 4) {
            try {
                location.setLatitude(Double.parseDouble(parts[0].trim()));
                location.setLongitude(Double.parseDouble(parts[1].trim()));
                first = 2;
            } catch (NumberFormatException e) {
                first = 0;
            }
        }
        int names = parts.length - first;
        if (names != 2 && names != 3) {
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
            location.setErrorInfo("定位失败：没有可用的位置来源");
            location.setLatitude(0);
            location.setLongitude(0);
            return location;
        }
        if (option.isNeedAddress()) {
            if (names == 3) {
                location.setProvince(parts[first++].trim());
            }
            location.setCity(parts[first].trim());
            location.setDistrict(parts[first + 1].trim());
        }
        return location;
    }
}
