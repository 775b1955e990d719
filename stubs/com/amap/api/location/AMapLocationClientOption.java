/* Stand-in for AMap location (com.amap.api.location, not served): the options of a location request. */
package com.amap.api.location;

/**
 * How {@link AMapLocationClient} locates: once or repeatedly every interval, and with or without the
 * address (province, city, district). The mode names the provider of the results ("gps" for
 * Device_Sensors, else "lbs"); the stand-in has one source for all modes.
 */
public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Battery_Saving, Device_Sensors, Hight_Accuracy
    }

    private AMapLocationMode mLocationMode = AMapLocationMode.Hight_Accuracy;
    private boolean mOnceLocation = false;
    private boolean mNeedAddress = true;
    private long mInterval = 2000;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        mLocationMode = mode;
        return this;
    }

    /** true: one result, then the client stops; false: a result every interval until stopLocation. */
    public AMapLocationClientOption setOnceLocation(boolean once) {
        mOnceLocation = once;
        return this;
    }

    /** false leaves the address parts of a result empty. */
    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
        return this;
    }

    /** Milliseconds between repeated results (at least 1000). */
    public AMapLocationClientOption setInterval(long interval) {
        mInterval = Math.max(1000, interval);
        return this;
    }

    AMapLocationMode getLocationMode() {
        return mLocationMode;
    }

    boolean isOnceLocation() {
        return mOnceLocation;
    }

    boolean isNeedAddress() {
        return mNeedAddress;
    }

    long getInterval() {
        return mInterval;
    }
}
