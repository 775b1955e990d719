/* Stand-in for AMap location (com.amap.api.location, not served): one location fix, or the reason there is none. */
package com.amap.api.location;

import android.location.Location;

/**
 * A location result. {@link #getErrorCode()} is 0 for a fix, with coordinates and the address
 * (province, city, district); otherwise it is non-zero, {@link #getErrorInfo()} says why, and the
 * address parts are empty strings.
 */
public class AMapLocation extends Location {
    /** No error: the fix is valid. */
    public static final int LOCATION_SUCCESS = 0;
    /** No fix could be had (no location source on this device). */
    public static final int ERROR_CODE_FAILURE_LOCATION = 12;

    private int mErrorCode = LOCATION_SUCCESS;
    private String mErrorInfo = "success";
    private String mProvince = "";
    private String mCity = "";
    private String mDistrict = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        mErrorInfo = errorInfo;
    }

    public String getProvince() {
        return mProvince;
    }

    public void setProvince(String province) {
        mProvince = province;
    }

    public String getCity() {
        return mCity;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public void setDistrict(String district) {
        mDistrict = district;
    }

    @Override
    public String toString() {
        return "AMapLocation{errorCode=" + mErrorCode + ", errorInfo=" + mErrorInfo + ", lat=" + getLatitude()
                + ", lng=" + getLongitude() + ", " + mProvince + " " + mCity + " " + mDistrict + "}";
    }
}
