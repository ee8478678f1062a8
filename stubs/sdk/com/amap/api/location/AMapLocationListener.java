/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves: the listener
 * AMapLocationClient reports each location or error to.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation aMapLocation);
}
