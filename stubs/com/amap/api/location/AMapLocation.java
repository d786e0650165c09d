// Stand-in for the AMap location SDK class of the same name (old API): an Android Location with its address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private final AMapLocException exception;
    private final String address;

    AMapLocation(Location location, int errorCode, String address) {
        super(location);
        exception = new AMapLocException(errorCode);
        this.address = address;
    }

    public AMapLocException getAMapException() {
        return exception;
    }

    public String getAddress() {
        return address;
    }
}
