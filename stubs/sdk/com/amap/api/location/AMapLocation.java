/*
 * Stand-in for the AMap location SDK (com.amap.api.location), which no registry serves: a location
 * from Android's own location service, or an error code (0 when there is a location) and its info.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    static final int NO_LOCATION = 1;
    static final int NO_PERMISSION = 2;

    private int errorCode;
    private String errorInfo = "success";

    public AMapLocation(Location location) {
        super(location);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
