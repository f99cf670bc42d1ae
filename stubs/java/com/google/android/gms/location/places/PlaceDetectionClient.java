/* Stand-in for Google Play services' PlaceDetectionClient (play-services-places is not served): a
 * plain client bound to a context; the app never calls it. */
package com.google.android.gms.location.places;

import android.content.Context;

public class PlaceDetectionClient {

    private final Context context;
    private final PlacesOptions options;

    PlaceDetectionClient(Context context, PlacesOptions options) {
        this.context = context;
        this.options = options;
    }
}
