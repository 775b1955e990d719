/* Stand-in for AMap location (com.amap.api.location, not served): the result callback. */
package com.amap.api.location;

/**
 * Gets each location result of an {@link AMapLocationClient}, on the main thread.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
