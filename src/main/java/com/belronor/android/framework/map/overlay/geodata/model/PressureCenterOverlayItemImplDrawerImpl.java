/*
 * Draws pressure center items as text, with the paint set up by
 * PressureCenterOverlayItemImpl.initializePaint from the center's type; the drawer has no state,
 * so one INSTANCE serves every item and unparcelling returns it.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

class PressureCenterOverlayItemImplDrawerImpl
        extends AbstractTextGeoOverlayItemDrawer {

    /**
     * Single shared drawer, also returned by the parcel creator.
     */
    static final GeoOverlayItemDrawer INSTANCE =
            new PressureCenterOverlayItemImplDrawerImpl();

    @SuppressWarnings("hiding")
    public static final Parcelable.Creator<GeoOverlayItemDrawer> CREATOR =
        new Parcelable.Creator<GeoOverlayItemDrawer>() {

            public GeoOverlayItemDrawer createFromParcel(Parcel source) {
                // Reads nothing from the parcel and returns the shared INSTANCE.
                return INSTANCE;
            }

            public GeoOverlayItemDrawer[] newArray(int size) {
                return new GeoOverlayItemDrawer[size];
            }

        };

    /*
     * (non-Javadoc)
     * 
     * @see com.belronor.android.framework.map.overlay.geodata.model.
     * AbstractTextGeoOverlayItemDrawer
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
        // Uses the same paint setup as the region matcher, kept in one place on the overlay item.
        PressureCenterOverlayItemImpl.initializePaint(
                geoOverlayItem, paint, bitmapToScreenPixelsScaleFactor, context
        );
    }

}
