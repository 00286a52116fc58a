package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.Canvas;

import com.belronor.android.framework.map.overlay.RenderOverlayTaskCallback;
import com.belronor.android.framework.map.overlay.WSIMapProjection;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

/**
 * Draws a polyline cut into tokens of the etalon length, each handed to a token processor.
 */
abstract class AbstractTokenizedPolylineGeoOverlayItemDrawer extends AbstractStatelessParcelable
        implements GeoOverlayItemDrawer {

    protected abstract PolylineGeoOverlayItemTokinizationUtils.PolylineGeoOverlayItemTokenProcessor getPolylineTokenProcessor(
            PolylineGeoOverlayItem polylineGeoOverlayItem, int zoom, WSIMapProjection mapProjection,
            RenderOverlayTaskCallback renderOverlayTaskCallback, Canvas canvas, double bitmapToScreenPixelsScaleFactor,
            WSIMapSettingsHolder settingsManager, Context context);

    protected abstract double getTokenEtalonLength(PolylineGeoOverlayItem polylineGeoOverlayItem);

    protected abstract void releasePolylineTokenProcessor(
            PolylineGeoOverlayItemTokinizationUtils.PolylineGeoOverlayItemTokenProcessor polylineTokenProcessor);

    @Override
    public void draw(final GeoOverlayItem geoOverlayItem, final int zoom, final WSIMapProjection mapProjection,
            final RenderOverlayTaskCallback renderOverlayTaskCallback, final Canvas canvas,
            final double bitmapToScreenPixelsScaleFactor, final WSIMapSettingsHolder settingsManager,
            final Context context) {
        final PolylineGeoOverlayItem polylineItem = (PolylineGeoOverlayItem) geoOverlayItem;
        final PolylineGeoOverlayItemTokinizationUtils.PolylineGeoOverlayItemTokenProcessor processor =
                getPolylineTokenProcessor(polylineItem, zoom, mapProjection, renderOverlayTaskCallback, canvas,
                        bitmapToScreenPixelsScaleFactor, settingsManager, context);
        try {
            PolylineGeoOverlayItemTokinizationUtils.tokenizePolylineGeoOverlayItem(polylineItem, mapProjection,
                    getTokenEtalonLength(polylineItem), processor);
        } finally {
            releasePolylineTokenProcessor(processor);
        }
    }
}
