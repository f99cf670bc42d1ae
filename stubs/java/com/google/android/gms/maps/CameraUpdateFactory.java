/* Stand-in for Google Maps' CameraUpdateFactory (play-services-maps is not served): makes the camera
 * changes the app asks for (target and zoom, fit a bounds with padding, zoom to a level). */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Builds camera changes that are worked out against the current camera and view size;
 * newLatLngBounds fits the Mercator spans, so 90° of longitude in a 512px-wide view at density 1
 * gives zoom log2(512 / 64) = 3, capped at 21.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(latLng, zoom, current.tilt, current.bearing);
            }
        });
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                return new CameraPosition(current.target, zoom, current.tilt, current.bearing);
            }
        });
    }

    /**
     * Centres the bounds and takes the highest zoom at which they fit in the view less padding
     * (px) on every side. Tilt and bearing become 0.
     */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(new CameraUpdate.Change() {
            @Override
            public CameraPosition apply(CameraPosition current, int width, int height, float density) {
                double west = bounds.southwest.longitude;
                double east = bounds.northeast.longitude;
                double spanX = (east >= west ? east - west : east - west + 360.0) / 360.0;
                double top = Projection.unitY(bounds.northeast.latitude);
                double bottom = Projection.unitY(bounds.southwest.latitude);
                double spanY = bottom - top;

                double availW = Math.max(1, width - 2 * padding);
                double availH = Math.max(1, height - 2 * padding);
                double worldSizeAtZoom0 = Projection.worldSize(0f, density);
                double zoom = GoogleMap.MAX_ZOOM;
                if (spanX > 0) {
                    zoom = Math.min(zoom, log2(availW / (spanX * worldSizeAtZoom0)));
                }
                if (spanY > 0) {
                    zoom = Math.min(zoom, log2(availH / (spanY * worldSizeAtZoom0)));
                }
                double centerLng = bounds.getCenter().longitude;
                double centerLat = Projection.latitudeOf((top + bottom) / 2.0);
                return new CameraPosition(new LatLng(centerLat, centerLng), (float) zoom, 0f, 0f);
            }
        });
    }

    private static double log2(double v) {
        return Math.log(v) / Math.log(2.0);
    }
}
