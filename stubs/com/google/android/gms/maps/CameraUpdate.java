/* Stand-in for Google Play services maps' CameraUpdate: a camera change that the stand-in GoogleMap applies. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    private final LatLng mTarget;
    private final float mZoom;
    private final LatLngBounds mBounds;
    private final int mPadding;

    /** A target (null: keep), a zoom (NaN: keep), or bounds to fit with a padding in pixels. */
    CameraUpdate(final LatLng target, final float zoom, final LatLngBounds bounds, final int padding) {
        mTarget = target;
        mZoom = zoom;
        mBounds = bounds;
        mPadding = padding;
    }

    /** The camera after this update, from the current one, for a map area of width x height pixels. */
    CameraPosition apply(final CameraPosition current, final int width, final int height, final float density) {
        if (mBounds == null) {
            return new CameraPosition(mTarget != null ? mTarget : current.target, Float.isNaN(mZoom) ? current.zoom : mZoom);
        }
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
        }
        final double west = Projection.worldX(mBounds.southwest.longitude);
        final double spanX = ((Projection.worldX(mBounds.northeast.longitude) - west) % 1.0 + 1.0) % 1.0;
        final double north = Projection.worldY(mBounds.northeast.latitude);
        final double spanY = Projection.worldY(mBounds.southwest.latitude) - north;
        final double worldSize = Math.min(Math.max(1, width - 2 * mPadding) / spanX,
                Math.max(1, height - 2 * mPadding) / spanY);
        return new CameraPosition(Projection.toLatLng(west + spanX / 2, north + spanY / 2),
                (float) (Math.log(worldSize / Projection.worldSize(0f, density)) / Math.log(2.0)));
    }
}
