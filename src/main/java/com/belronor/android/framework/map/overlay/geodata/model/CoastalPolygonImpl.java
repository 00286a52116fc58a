package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

/** Properties UGC, NAME, COLOR and the polygon. */
class CoastalPolygonImpl extends AbstractPolygonFeature implements CoastalPolygon {

    static final String[] PROPERTIES = {"UGC", "NAME", "COLOR"};

    public static final Creator<CoastalPolygon> CREATOR = new Creator<CoastalPolygon>() {
        @Override
        public CoastalPolygon createFromParcel(final Parcel in) {
            return new CoastalPolygonImpl(in);
        }

        @Override
        public CoastalPolygon[] newArray(final int size) {
            return new CoastalPolygon[size];
        }
    };

    CoastalPolygonImpl(final GeoDataType dataType, final Bundle properties) {
        super(dataType, properties);
    }

    private CoastalPolygonImpl(final Parcel in) {
        super(in);
    }

    @Override
    public boolean isCoastalPolygon() {
        return true;
    }

    @Override
    public CoastalPolygon asCoastalPolygon() {
        return this;
    }

    @Override
    String getDescription(final WSIMapSettingsHolder settingsManager, final Context context) {
        return get("NAME");
    }

    @Override
    public String getUgCode() {
        return get("UGC");
    }
}
