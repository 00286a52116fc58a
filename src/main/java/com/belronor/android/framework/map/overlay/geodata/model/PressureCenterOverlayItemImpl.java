/*
 * Overlay item for a pressure center: it takes its label text from the center's type, builds a
 * multi-line callout description, and uses a shared stateless drawer and region matcher.
 * initializePaint is the paint setup used by both the drawer and the region matcher, so both
 * configure the paint from the center's type in the same way.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;
import com.belronor.android.framework.R;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.DateTimeHelper;
import com.belronor.android.framework.utils.StringsHelper;

import java.text.SimpleDateFormat;
import java.util.Date;

class PressureCenterOverlayItemImpl extends AbstractTextGeoOverlayItem {

    private static final String LINE_SEPARATOR = "\n"; //$NON-NLS-1$

    private static final String WHITE_SPACE = " "; //$NON-NLS-1$

    @SuppressWarnings("hiding")
    public static final Parcelable.Creator<PressureCenterOverlayItemImpl> CREATOR =
        new Parcelable.Creator<PressureCenterOverlayItemImpl>() {

            public PressureCenterOverlayItemImpl createFromParcel(Parcel source) {
                return new PressureCenterOverlayItemImpl(source);
            }

            public PressureCenterOverlayItemImpl[] newArray(int size) {
                return new PressureCenterOverlayItemImpl[size];
            }

        };

    /**
     * Parcel constructor used by CREATOR; all state is read by the base class.
     */
    private PressureCenterOverlayItemImpl(final Parcel source) {
        super(source);
    }

    /**
     * Wraps the given pressure center; PressureCenterImpl.getOverlayItem creates items this way.
     */
    PressureCenterOverlayItemImpl(final PressureCenter pressureCenter) {
        super(pressureCenter);
    }

    /**
     * Static so the drawer and region matcher, which only receive a GeoOverlayItem, can share it;
     * the item's geo object must be a pressure center, and its type sets up the paint from the
     * scale factor and context.
     */
    static void initializePaint(
            final GeoOverlayItem geoOverlayItem, 
            final Paint paint,
            final double bitmapToScreenPixelsScaleFactor,
            final Context context
    ) {
        final PressureCenter geoObject = geoOverlayItem.getGeoObject().asPressureCenter();
        geoObject.getType().initPaint(paint, bitmapToScreenPixelsScaleFactor, context);
    }
    
    /* (non-Javadoc)
     * @see com.belronor.android.framework.map.overlay.geodata.model.GeoOverlayItem# getDescription
     * (com.belronor.android.framework.map.settings.WSIMapSettingsHolder,
     * android.content.Context)
     */
    @Override
    public String getDescription(
            final WSIMapSettingsHolder settingsManager, 
            final Context context
    ) {
        // Builds pressure, latitude and longitude lines, plus a valid-time line when a time is
        // available, joined by newlines with none at the end.
        final PressureCenter geoObject = getGeoObject().asPressureCenter();
        final StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.geo_callout_pc_pressure)).append(WHITE_SPACE);
        // Pressure is stored in millibars; StringsHelper renders it in the units chosen in the
        // measurement-unit settings.
        sb.append(
                StringsHelper.applyPressureUnitsForValue(
                    context.getResources(), 
                    geoObject.getPressureMillibars(),
                    settingsManager.getSettings(WSIMapMeasurementUnitsSettings.class)
                )
        );
        sb.append(LINE_SEPARATOR);

        final LatLng position = geoObject.getPosition();
        // Coordinates are narrowed to float and formatted with the pattern ####0.00, which asks
        // for two fraction digits.
        sb.append(context.getString(R.string.geo_callout_pc_latitude)).append(WHITE_SPACE)
                .append(StringsHelper.formatFloat((float) position.latitude, "####0.00"))
                .append(LINE_SEPARATOR);
        sb.append(context.getString(R.string.geo_callout_pc_longitude)).append(WHITE_SPACE)
            .append(StringsHelper.formatFloat((float) position.longitude, "####0.00"));
        // Null when the center has no valid-time text or it did not parse, and then the callout
        // has only three lines.
        Date validTime = geoObject.getValidTime();
        if (validTime != null) {
            sb.append(LINE_SEPARATOR).append(context.getString(R.string.geo_callout_pc_validtime))
                    .append(WHITE_SPACE);
            // A new SimpleDateFormat on each call, with the pattern picked by DateTimeHelper from
            // two callout time-pattern resources; no time zone is set, so the time is shown in the
            // device's default zone although it was parsed as GMT.
            final SimpleDateFormat sdf = new SimpleDateFormat();
            sdf.applyPattern(DateTimeHelper.chooseFormat( 
                    R.string.geo_callout_time_pattern,
                    R.string.geo_callout_time_pattern_h24,
                    context));
            sb.append(sdf.format(validTime));
        }
        return sb.toString();
    }

    /* (non-Javadoc)
     * @see
     * com.belronor.android.framework.map.overlay.geodata.model.GeoOverlayItem#getDrawer()
     */
    @Override
    protected GeoOverlayItemDrawer getDrawer() {
        // Shared stateless drawer used by every pressure center item.
        return PressureCenterOverlayItemImplDrawerImpl.INSTANCE;
    }

    /* (non-Javadoc)
     * @see
     * com.belronor.android.framework.map.overlay.geodata.model.GeoOverlayItem#getRegionMatcher
     * ()
     */
    @Override
    protected GeoOverlayItemRegionMatcher getRegionMatcher() {
        // Shared stateless region matcher used by every pressure center item.
        return PressureCenterOverlayItemImplRegionMatcherImpl.INSTANCE;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belronor.android.framework.map.overlay.geodata.model.TextGeoOverlayItem#getText(
     * )
     */
    @Override
    public String getText() {
        final PressureCenter geoObject = getGeoObject().asPressureCenter();
        // The map label is the type's text, not the pressure value.
        return geoObject.getType().getText();
    }

    /* (non-Javadoc)
     * @see
     * com.belronor.android.framework.map.overlay.geodata.model.GeoOverlayItem#supportsCallout
     * ()
     */
    @Override
    public boolean supportsCallout() {
        // Reports that this item has a callout, whose text comes from getDescription.
        return true;
    }

}
