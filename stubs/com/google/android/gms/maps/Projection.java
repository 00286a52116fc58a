/*
 * Stand-in for Google Play services maps' Projection: Web Mercator maths between LatLng and the map view's pixels,
 * for the camera and map size of the moment it was taken (256 dp world at zoom 0, camera target at the centre of the
 * padded area, as on the real map).
 */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final double mTargetX;
    private final double mTargetY;
    private final double mWorldSize;
    private final double mCenterX;
    private final double mCenterY;
    private final int mWidth;
    private final int mHeight;

    Projection(final CameraPosition camera, final int width, final int height, final Rect padding, final float density) {
        mTargetX = worldX(camera.target.longitude);
        mTargetY = worldY(camera.target.latitude);
        mWorldSize = worldSize(camera.zoom, density);
        mCenterX = (padding.left + width - padding.right) / 2.0;
        mCenterY = (padding.top + height - padding.bottom) / 2.0;
        mWidth = width;
        mHeight = height;
    }

    public Point toScreenLocation(final LatLng location) {
        double dx = worldX(location.longitude) - mTargetX;
        dx -= Math.floor(dx + 0.5);
        return new Point((int) Math.round(mCenterX + dx * mWorldSize),
                (int) Math.round(mCenterY + (worldY(location.latitude) - mTargetY) * mWorldSize));
    }

    public LatLng fromScreenLocation(final Point point) {
        return toLatLng(mTargetX + (point.x - mCenterX) / mWorldSize, mTargetY + (point.y - mCenterY) / mWorldSize);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(new LatLngBounds(fromScreenLocation(new Point(0, mHeight)),
                fromScreenLocation(new Point(mWidth, 0))));
    }

    /** The world's width in pixels at this zoom. */
    static double worldSize(final float zoom, final float density) {
        return 256.0 * density * Math.pow(2.0, zoom);
    }

    /** Longitude to a world x in [0, 1). */
    static double worldX(final double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    /** Latitude to a world y in [0, 1], north at 0. */
    static double worldY(final double latitude) {
        final double sin = Math.sin(Math.toRadians(latitude));
        return clamp(0.5 - Math.log((1.0 + sin) / (1.0 - sin)) / (4.0 * Math.PI));
    }

    static LatLng toLatLng(final double x, final double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1.0 - 2.0 * clamp(y))))), x * 360.0 - 180.0);
    }

    private static double clamp(final double y) {
        return Math.max(0.0, Math.min(1.0, y));
    }
}
