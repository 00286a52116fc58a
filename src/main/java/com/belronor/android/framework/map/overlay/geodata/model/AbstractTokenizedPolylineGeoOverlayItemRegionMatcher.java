package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;

import com.belronor.android.framework.map.overlay.WSIMapProjection;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Hit-tests a polyline token by token, as its tokenized drawer draws it.
 */
abstract class AbstractTokenizedPolylineGeoOverlayItemRegionMatcher extends AbstractStatelessParcelable
        implements GeoOverlayItemRegionMatcher {

    interface RegionMatchingPolylineGeoOverlayItemTokenProcessor
            extends PolylineGeoOverlayItemTokinizationUtils.PolylineGeoOverlayItemTokenProcessor {
        boolean isInRegion();
    }

    protected abstract RegionMatchingPolylineGeoOverlayItemTokenProcessor getPolylineTokenProcessor(
            PolylineGeoOverlayItem polylineGeoOverlayItem, LatLngBounds latLngBounds, WSIMapProjection mapProjection,
            int zoomLevel, Context context);

    protected abstract double getTokenEtalonLength(PolylineGeoOverlayItem polylineGeoOverlayItem);

    protected abstract void releasePolylineTokenProcessor(
            RegionMatchingPolylineGeoOverlayItemTokenProcessor polylineTokenProcessor);

    @Override
    public boolean isInRegion(final GeoOverlayItem geoOverlayItem, final LatLngBounds region,
            final WSIMapProjection mapProjection, final int zoom, final Context context) {
        final PolylineGeoOverlayItem polylineItem = (PolylineGeoOverlayItem) geoOverlayItem;
        final RegionMatchingPolylineGeoOverlayItemTokenProcessor processor =
                getPolylineTokenProcessor(polylineItem, region, mapProjection, zoom, context);
        try {
            PolylineGeoOverlayItemTokinizationUtils.tokenizePolylineGeoOverlayItem(polylineItem, mapProjection,
                    getTokenEtalonLength(polylineItem), processor);
            return processor.isInRegion();
        } finally {
            releasePolylineTokenProcessor(processor);
        }
    }
}
