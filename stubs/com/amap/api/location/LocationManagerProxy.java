// Stand-in for the AMap location SDK class of the same name (old API): Android's last known location and Geocoder.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;

public class LocationManagerProxy {
    /** Error code when no provider knows a location. */
    private static final int ERROR_NO_LOCATION = 12;

    private final Context context;
    private boolean gpsEnable = true;

    private LocationManagerProxy(Context context) {
        this.context = context;
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public void setGpsEnable(boolean enable) {
        gpsEnable = enable;
    }

    /** Answers once, on the main thread, with the newest last known location of the enabled providers. */
    public void requestLocationData(final String provider, long minTime, float minDistance, final AMapLocationListener listener) {
        // minTime and minDistance are never read, and nothing is kept for a later removeUpdates.
        // The AMap SDK keeps sending locations at that rate until the listener is removed.
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String p : manager.getProviders(true)) {
            Location last = gpsEnable || !LocationManager.GPS_PROVIDER.equals(p) ? manager.getLastKnownLocation(p) : null;
            if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                newest = last;
            }
        }
        final Location found = newest;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread() {
            @Override
            public void run() {
                final AMapLocation location = found == null
                        ? new AMapLocation(new Location(provider), ERROR_NO_LOCATION, null)
                        : new AMapLocation(found, 0, address(found));
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onLocationChanged(location);
                    }
                });
            }
        }.start();
    }

    private String address(Location location) {
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                return addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
