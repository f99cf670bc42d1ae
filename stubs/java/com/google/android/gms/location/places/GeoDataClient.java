/* Stand-in for Google Play services' GeoDataClient (play-services-places is not served): a plain
 * client bound to a context; the app never calls it. */
package com.google.android.gms.location.places;

import android.content.Context;

public class GeoDataClient {

    private final Context context;
    private final PlacesOptions options;

    GeoDataClient(Context context, PlacesOptions options) {
        this.context = context;
        this.options = options;
    }
}
