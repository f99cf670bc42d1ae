/* Stand-in for Google Maps' LatLngBounds (play-services-maps is not served): an immutable
 * latitude/longitude rectangle, allowed to cross the 180th meridian (then southwest.longitude >
 * northeast.longitude). The builder and including() pick the narrower of the two ways round. */
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        if (northeast.latitude < southwest.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
                    + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean contains(LatLng point) {
        return point.latitude >= southwest.latitude && point.latitude <= northeast.latitude
                && lngInside(southwest.longitude, northeast.longitude, point.longitude);
    }

    /** The bounds grown just enough to hold point. */
    public LatLngBounds including(LatLng point) {
        double south = Math.min(southwest.latitude, point.latitude);
        double north = Math.max(northeast.latitude, point.latitude);
        double[] we = extend(southwest.longitude, northeast.longitude, point.longitude);
        return new LatLngBounds(new LatLng(south, we[0]), new LatLng(north, we[1]));
    }

    /** Midpoint of the latitudes and of the longitudes (the eastward way from west to east). */
    public LatLng getCenter() {
        double lat = (southwest.latitude + northeast.latitude) / 2.0;
        double west = southwest.longitude;
        double east = northeast.longitude;
        if (east < west) {
            east += 360.0;
        }
        return new LatLng(lat, (west + east) / 2.0);
    }

    static boolean lngInside(double west, double east, double lng) {
        if (west <= east) {
            return lng >= west && lng <= east;
        }
        return lng >= west || lng <= east;
    }

    /** Eastward span in degrees from west to east, in [0, 360). */
    static double eastwardSpan(double west, double east) {
        double d = east - west;
        return d >= 0 ? d : d + 360.0;
    }

    static double[] extend(double west, double east, double lng) {
        if (lngInside(west, east, lng)) {
            return new double[]{west, east};
        }
        // Either push the west edge back to lng or the east edge on to lng; keep the narrower.
        double growWest = eastwardSpan(lng, east);
        double growEast = eastwardSpan(west, lng);
        return growWest < growEast ? new double[]{lng, east} : new double[]{west, lng};
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LatLngBounds)) {
            return false;
        }
        LatLngBounds other = (LatLngBounds) o;
        return southwest.equals(other.southwest) && northeast.equals(other.northeast);
    }

    @Override
    public int hashCode() {
        return 31 * southwest.hashCode() + northeast.hashCode();
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    public static final class Builder {
        private double south = Double.POSITIVE_INFINITY;
        private double north = Double.NEGATIVE_INFINITY;
        private double west = Double.NaN;
        private double east = Double.NaN;

        public Builder() {
        }

        public Builder include(LatLng point) {
            south = Math.min(south, point.latitude);
            north = Math.max(north, point.latitude);
            if (Double.isNaN(west)) {
                west = point.longitude;
                east = point.longitude;
            } else {
                double[] we = extend(west, east, point.longitude);
                west = we[0];
                east = we[1];
            }
            return this;
        }

        public LatLngBounds build() {
            if (Double.isNaN(west)) {
                throw new IllegalStateException("no included points");
            }
            return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
        }
    }
}
