package com.belronor.android.framework.map.overlay;

import android.graphics.PointF;
import android.graphics.RectF;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Places a geo-referenced image on the map's screen.
 */
public interface WSIMapImageToGeoAreaProjection {

    LatLngBounds getImageBounds();

    RectF getImageOnScreenArea();

    LatLngBounds getMapVisibleRegion();

    boolean isImageVisible();

    boolean isReleased();

    void release();

    void toImageCoordinates(PointF onScrnPoint, PointF inImgPoint);

    void toOnScreenCoordinates(PointF inImgPoint, PointF onScrnPoint);
}
