/*
 * Collects the fields of a tropical model track and turns them into a TropicalModelTrackImpl on
 * build. Polyline points, data type and position go through the base class, and the storm and
 * report fields are kept here. Every setter returns this so calls can be chained, and fields that
 * are never set stay null.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import com.google.android.gms.maps.model.LatLng;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;

class TropicalModelTrackBuilderImpl extends AbstractPolylineGeoObjectBuilder implements TropicalModelTrackBuilder  {

    private String mStormNumber;
    private String mStormName;
    private TropicalModelTrackReportType mReportType;
    private String mFirstValidDate;
    private String mLastValidDate;

    /**
     * Overrides the base setter only to narrow the return type to TropicalModelTrackBuilder, so a
     * chain can go on with this builder's own setters.
     */
    @Override
    public TropicalModelTrackBuilder addPolylineGeoPoint(final LatLng geoPoint) {
        super.addPolylineGeoPoint(geoPoint);
        return this;
    }

    @Override
    public TropicalModelTrackBuilder setGeoDataType(final GeoDataType dataType) {
        super.setGeoDataType(dataType);
        return this;
    }

    @Override
    public TropicalModelTrackBuilder setPosition(final LatLng position) {
        super.setPosition(position);
        return this;
    }

    @Override
    public TropicalModelTrackBuilder setStormNumber(final String stormNumber) {
        mStormNumber = stormNumber;
        return this;
    }

    @Override
    public TropicalModelTrackBuilder setStormName(final String stormName) {
        mStormName = stormName;
        return this;
    }

    @Override
    public TropicalModelTrackBuilder setReportType(final TropicalModelTrackReportType reportType) {
        mReportType = reportType;
        return this;
    }

    @Override
    public TropicalModelTrackBuilder setFirstValidDate(final String firstValidDate) {
        mFirstValidDate = firstValidDate;
        return this;
    }

    @Override
    public TropicalModelTrackBuilder setLastValidDate(final String lastValidDate) {
        mLastValidDate = lastValidDate;
        return this;
    }

    @Override
    public TropicalModelTrack build() {
        // Passes the base class's current points holder and data type plus the five track fields.
        // Build does not reset the builder, so call reset before building another track.
        return new TropicalModelTrackImpl(
                mPointsHolder,
                mDataType,
                mStormNumber,
                mStormName,
                mReportType,
                mFirstValidDate,
                mLastValidDate
        );
    }

    @Override
    public TropicalModelTrackBuilder reset() {
        // Lets the base class reset its state first, then nulls the track fields, so a reused
        // builder carries nothing over from the previous track.
        super.reset();
        mStormNumber = null;
        mStormName = null;
        mReportType = null;
        mFirstValidDate = null;
        mLastValidDate = null;
        return this;
    }

}
