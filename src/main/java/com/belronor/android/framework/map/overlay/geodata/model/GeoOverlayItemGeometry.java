package com.belronor.android.framework.map.overlay.geodata.model;

import android.graphics.PointF;
import android.graphics.RectF;

import com.belronor.android.framework.map.overlay.WSIMapProjection;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * On-screen geometry shared by the plain drawers and matchers.
 */
final class GeoOverlayItemGeometry {

    private GeoOverlayItemGeometry() {
    }

    /** The region's on-screen rectangle. */
    static void toScreenRect(final LatLngBounds region, final WSIMapProjection mapProjection, final RectF out) {
        final PointF southWest = new PointF();
        final PointF northEast = new PointF();
        mapProjection.toOnScreenCoordinates(region.southwest, southWest);
        mapProjection.toOnScreenCoordinates(region.northeast, northEast);
        out.set(southWest.x, northEast.y, northEast.x, southWest.y);
    }

    /** Whether the segment a-b crosses or lies in the rectangle (clipped against its four sides). */
    static boolean segmentIntersects(final RectF rect, final PointF a, final PointF b) {
        double t0 = 0;
        double t1 = 1;
        final double dx = b.x - a.x;
        final double dy = b.y - a.y;
        final double[] p = {-dx, dx, -dy, dy};
        final double[] q = {a.x - rect.left, rect.right - a.x, a.y - rect.top, rect.bottom - a.y};
        for (int i = 0; i < 4; i++) {
            if (p[i] == 0) {
                if (q[i] < 0) {
                    return false;
                }
            } else {
                final double t = q[i] / p[i];
                if (p[i] < 0) {
                    t0 = Math.max(t0, t);
                } else {
                    t1 = Math.min(t1, t);
                }
            }
        }
        return t0 <= t1;
    }
}
