/* Stand-in for Google Play services maps' LatLngBounds: a latitude/longitude rectangle that may cross the 180th meridian. */
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public final LatLng southwest;
    public final LatLng northeast;

    public LatLngBounds(final LatLng southwest, final LatLng northeast) {
        if (southwest.latitude > northeast.latitude) {
            throw new IllegalArgumentException("southern latitude exceeds northern latitude ("
                    + southwest.latitude + " > " + northeast.latitude + ")");
        }
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static Builder builder() {
        return new Builder();
    }

    public boolean contains(final LatLng point) {
        return southwest.latitude <= point.latitude && point.latitude <= northeast.latitude
                && containsLongitude(southwest.longitude, northeast.longitude, point.longitude);
    }

    /** The smallest bounds holding these and the point: widened west or east, whichever adds less. */
    public LatLngBounds including(final LatLng point) {
        final double south = Math.min(southwest.latitude, point.latitude);
        final double north = Math.max(northeast.latitude, point.latitude);
        double west = southwest.longitude;
        double east = northeast.longitude;
        if (!containsLongitude(west, east, point.longitude)) {
            if (degreesEastward(point.longitude, west) < degreesEastward(east, point.longitude)) {
                west = point.longitude;
            } else {
                east = point.longitude;
            }
        }
        return new LatLngBounds(new LatLng(south, west), new LatLng(north, east));
    }

    public LatLng getCenter() {
        final double west = southwest.longitude;
        return new LatLng((southwest.latitude + northeast.latitude) / 2,
                west + degreesEastward(west, northeast.longitude) / 2);
    }

    @Override
    public String toString() {
        return "LatLngBounds{southwest=" + southwest + ", northeast=" + northeast + "}";
    }

    private static boolean containsLongitude(final double west, final double east, final double lng) {
        return west <= east ? west <= lng && lng <= east : lng >= west || lng <= east;
    }

    private static double degreesEastward(final double from, final double to) {
        return ((to - from) % 360.0 + 360.0) % 360.0;
    }

    public static final class Builder {

        private LatLngBounds mBounds;

        public Builder include(final LatLng point) {
            mBounds = mBounds == null ? new LatLngBounds(point, point) : mBounds.including(point);
            return this;
        }

        public LatLngBounds build() {
            if (mBounds == null) {
                throw new IllegalStateException("no included points");
            }
            return mBounds;
        }
    }
}
