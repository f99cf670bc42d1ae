/* Stand-in for Google Play services' FusedLocationProviderClient (play-services-location is not
 * served): hands on to the device's android.location.LocationManager. getLastLocation() gives the
 * newest last-known fix among the GPS, network and fused providers (null if none) as a real Task. */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class FusedLocationProviderClient {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER
    };

    private final Context context;

    FusedLocationProviderClient(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Fails with SecurityException when location permission is missing. */
    public Task<Location> getLastLocation() {
        TaskCompletionSource<Location> source = new TaskCompletionSource<>();
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Location best = null;
            if (manager != null) {
                for (String provider : PROVIDERS) {
                    Location fix;
                    try {
                        fix = manager.getLastKnownLocation(provider);
                    } catch (IllegalArgumentException unknownProvider) {
                        continue;
                    }
                    if (fix != null && (best == null || fix.getTime() > best.getTime()
                            || (fix.getTime() == best.getTime()
                                && fix.getElapsedRealtimeNanos() > best.getElapsedRealtimeNanos()))) {
                        best = fix;
                    }
                }
            }
            source.setResult(best);
        } catch (SecurityException e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
