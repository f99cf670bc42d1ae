/* Stand-in for Google Maps' CameraUpdate (play-services-maps is not served): a camera change made
 * by CameraUpdateFactory, applied by GoogleMap.moveCamera / animateCamera. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Change {
        /** The camera after the change, for the map's current camera and view size (px). */
        CameraPosition apply(CameraPosition current, int width, int height, float density);
    }

    final Change change;

    CameraUpdate(Change change) {
        this.change = change;
    }
}
