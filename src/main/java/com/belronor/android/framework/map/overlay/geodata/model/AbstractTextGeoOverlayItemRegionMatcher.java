package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import com.belronor.android.framework.map.overlay.WSIMapProjection;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A text item is in the region when its drawn text's bounds meet it.
 */
abstract class AbstractTextGeoOverlayItemRegionMatcher extends AbstractStatelessParcelable
        implements GeoOverlayItemRegionMatcher {

    protected abstract void initPaint(GeoOverlayItem geoOverlayItem, Paint paint,
            double bitmapToScreenPixelsScaleFactor, Context context);

    @Override
    public boolean isInRegion(final GeoOverlayItem geoOverlayItem, final LatLngBounds region,
            final WSIMapProjection mapProjection, final int zoom, final Context context) {
        final String text = ((AbstractTextGeoOverlayItem) geoOverlayItem).getText();
        if (text == null) {
            return false;
        }
        final Paint paint = new Paint();
        initPaint(geoOverlayItem, paint, 1.0, context);
        final Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        final PointF point = new PointF();
        mapProjection.toOnScreenCoordinates(geoOverlayItem.getGeoObject().getPosition(), point);
        final RectF textRect = new RectF(point.x - bounds.width() / 2f, point.y - bounds.height() / 2f,
                point.x + bounds.width() / 2f, point.y + bounds.height() / 2f);
        final RectF regionRect = new RectF();
        GeoOverlayItemGeometry.toScreenRect(region, mapProjection, regionRect);
        return RectF.intersects(textRect, regionRect);
    }
}
