/* Stand-in for Google Maps' UiSettings (play-services-maps is not served): the map's control
 * switches the app sets (the my-location button). */
package com.google.android.gms.maps;

public final class UiSettings {

    private volatile boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }
}
