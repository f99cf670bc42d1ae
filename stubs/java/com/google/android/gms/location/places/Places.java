/* Stand-in for Google Play services' Places (play-services-places is not served): makes the Places
 * clients. The app creates them and never calls them. */
package com.google.android.gms.location.places;

import android.app.Activity;

public class Places {

    private Places() {
    }

    public static GeoDataClient getGeoDataClient(Activity activity, PlacesOptions options) {
        return new GeoDataClient(activity, options);
    }

    public static PlaceDetectionClient getPlaceDetectionClient(Activity activity, PlacesOptions options) {
        return new PlaceDetectionClient(activity, options);
    }
}
