package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.belronor.android.framework.map.overlay.RenderOverlayTaskCallback;
import com.belronor.android.framework.map.overlay.WSIMapProjection;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

/**
 * Draws a text item's text centred on its position, with the paint its kind sets up.
 */
abstract class AbstractTextGeoOverlayItemDrawer extends AbstractStatelessParcelable implements GeoOverlayItemDrawer {

    protected abstract void initPaint(GeoOverlayItem geoOverlayItem, Paint paint,
            double bitmapToScreenPixelsScaleFactor, Context context);

    @Override
    public void draw(final GeoOverlayItem geoOverlayItem, final int zoom, final WSIMapProjection mapProjection,
            final RenderOverlayTaskCallback renderOverlayTaskCallback, final Canvas canvas,
            final double bitmapToScreenPixelsScaleFactor, final WSIMapSettingsHolder settingsManager,
            final Context context) {
        final String text = ((AbstractTextGeoOverlayItem) geoOverlayItem).getText();
        if (text == null || renderOverlayTaskCallback.isCanceled()) {
            return;
        }
        final Paint paint = GeoDataModelUtilityStuff.PAINT_INSTANCES_POOL.takeInstance();
        final PointF point = GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.takeInstance();
        try {
            initPaint(geoOverlayItem, paint, bitmapToScreenPixelsScaleFactor, context);
            mapProjection.toOnScreenCoordinates(geoOverlayItem.getGeoObject().getPosition(), point);
            final Rect bounds = new Rect();
            paint.getTextBounds(text, 0, text.length(), bounds);
            canvas.drawText(text, (float) (point.x * bitmapToScreenPixelsScaleFactor) - bounds.exactCenterX(),
                    (float) (point.y * bitmapToScreenPixelsScaleFactor) - bounds.exactCenterY(), paint);
        } finally {
            GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.notifyInstanceNotInUse(point);
            GeoDataModelUtilityStuff.PAINT_INSTANCES_POOL.notifyInstanceNotInUse(paint);
        }
    }
}
