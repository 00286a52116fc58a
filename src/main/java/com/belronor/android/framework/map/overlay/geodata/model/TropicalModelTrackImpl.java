package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PathEffect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.UnitsConvertor;

class TropicalModelTrackImpl extends AbstractPolylineGeoObject implements TropicalModelTrack {

    public static final Parcelable.Creator<TropicalModelTrack> CREATOR = new Parcelable.Creator<TropicalModelTrack>() {
        @Override
        public TropicalModelTrack createFromParcel(final Parcel in) {
            return new TropicalModelTrackImpl(in);
        }

        @Override
        public TropicalModelTrack[] newArray(final int size) {
            return new TropicalModelTrack[size];
        }
    };

    private final String mStormNumber;
    private final String mStormName;
    private final TropicalModelTrackReportType mReportType;
    private final String mFirstValidDate;
    private final String mLastValidDate;

    TropicalModelTrackImpl(final GeoPointHolder pointsHolder, final GeoDataType dataType, final String stormNumber,
            final String stormName, final TropicalModelTrackReportType reportType, final String firstValidDate,
            final String lastValidDate) {
        super(pointsHolder, dataType);
        mStormNumber = stormNumber;
        mStormName = stormName;
        mReportType = reportType == null ? TropicalModelTrackReportType.NONE : reportType;
        mFirstValidDate = firstValidDate;
        mLastValidDate = lastValidDate;
    }

    private TropicalModelTrackImpl(final Parcel in) {
        super(in);
        mStormNumber = in.readString();
        mStormName = in.readString();
        mReportType = (TropicalModelTrackReportType) in.readSerializable();
        mFirstValidDate = in.readString();
        mLastValidDate = in.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mStormNumber);
        dest.writeString(mStormName);
        dest.writeSerializable(mReportType);
        dest.writeString(mFirstValidDate);
        dest.writeString(mLastValidDate);
    }

    @Override
    public boolean isTropicalModelTrack() {
        return true;
    }

    @Override
    public TropicalModelTrack asTropicalModelTrack() {
        return this;
    }

    @Override
    public String getStormNumber() {
        return mStormNumber;
    }

    @Override
    public String getStormName() {
        return mStormName;
    }

    @Override
    public TropicalModelTrackReportType getReportType() {
        return mReportType;
    }

    @Override
    public String getFirstValidDate() {
        return mFirstValidDate;
    }

    @Override
    public String getLastValidDate() {
        return mLastValidDate;
    }

    @Override
    public int getColorResID() {
        return mReportType.getColorResID();
    }

    @Override
    public GeoOverlayItem getOverlayItem() {
        return new TropicalModelTrackOverlayItemImpl(this);
    }

    /** A track is a plain line of its report type's colour. */
    static class TropicalModelTrackOverlayItemImpl extends AbstractPolylineGeoOverlayItem {

        private static final float PX_LINE_WIDTH = UnitsConvertor.convertDipToPx(3.0d);

        public static final Parcelable.Creator<TropicalModelTrackOverlayItemImpl> CREATOR =
                new Parcelable.Creator<TropicalModelTrackOverlayItemImpl>() {
                    @Override
                    public TropicalModelTrackOverlayItemImpl createFromParcel(final Parcel in) {
                        return new TropicalModelTrackOverlayItemImpl(in);
                    }

                    @Override
                    public TropicalModelTrackOverlayItemImpl[] newArray(final int size) {
                        return new TropicalModelTrackOverlayItemImpl[size];
                    }
                };

        TropicalModelTrackOverlayItemImpl(final TropicalModelTrack track) {
            super(track);
        }

        private TropicalModelTrackOverlayItemImpl(final Parcel in) {
            super(in);
        }

        @Override
        public int getLineColor(final Context context) {
            return ContextCompat.getColor(context, getGeoObject().asTropicalModelTrack().getColorResID());
        }

        @Override
        public float getLineWidth(final Resources resources) {
            return PX_LINE_WIDTH;
        }

        @Override
        public PathEffect getLineEffect() {
            return null;
        }

        @Override
        public boolean supportsCallout() {
            return true;
        }

        @Override
        public String getDescription(final WSIMapSettingsHolder settingsManager, final Context context) {
            return getGeoObject().asTropicalModelTrack().getStormName();
        }
    }
}
