/* Stand-in for Google Play services' PlacesOptions (play-services-places is not served): the options
 * argument of Places' factory methods; the app passes null. */
package com.google.android.gms.location.places;

public final class PlacesOptions {

    private PlacesOptions() {
    }
}
