/*
 * Hit-tests pressure center text items through AbstractTextGeoOverlayItemRegionMatcher, supplying
 * only the paint setup, which comes from the center's type through
 * PressureCenterOverlayItemImpl.initializePaint just as it does for the drawer.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

class PressureCenterOverlayItemImplRegionMatcherImpl extends
        AbstractTextGeoOverlayItemRegionMatcher {

    /**
     * Stateless, so one shared matcher serves every pressure center item.
     */
    static final GeoOverlayItemRegionMatcher INSTANCE =
        new PressureCenterOverlayItemImplRegionMatcherImpl();

    @SuppressWarnings("hiding")
    public static final Parcelable.Creator<GeoOverlayItemRegionMatcher> CREATOR =
        new Parcelable.Creator<GeoOverlayItemRegionMatcher>() {

            public GeoOverlayItemRegionMatcher createFromParcel(Parcel source) {
                // Reads nothing and returns INSTANCE, so the same matcher remains in use after
                // unparcelling.
                return INSTANCE;
            }

            public GeoOverlayItemRegionMatcher[] newArray(int size) {
                return new GeoOverlayItemRegionMatcher[size];
            }

        };

    /*
     * (non-Javadoc)
     * 
     * @see com.belronor.android.framework.map.overlay.geodata.model.
     * AbstractTextGeoOverlayItemRegionMatcher
     * #initPaint(com.belronor.android.framework.map.overlay.geodata.model.GeoOverlayItem,
     * android.graphics.Paint, double, android.content.Context)
     */
    @Override
    protected void initPaint(
            final GeoOverlayItem geoOverlayItem, 
            final Paint paint,
            final double bitmapToScreenPixelsScaleFactor, 
            final Context context
    ) {
        // Uses the same setup as the drawer, so a change to the paint settings there also applies
        // to matching.
        PressureCenterOverlayItemImpl.initializePaint(
                geoOverlayItem, paint, bitmapToScreenPixelsScaleFactor, context
        );
    }

}
