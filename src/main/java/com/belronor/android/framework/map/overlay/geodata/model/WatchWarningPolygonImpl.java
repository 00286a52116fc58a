package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.ParserUtils;

/** Properties TYPE, SUBTYPE, PRIORITY (int), DESC, COLOR and the polygon. */
class WatchWarningPolygonImpl extends AbstractPolygonFeature implements WatchWarningPolygon {

    static final String[] PROPERTIES = {"TYPE", "SUBTYPE", "PRIORITY", "DESC", "COLOR"};

    public static final Creator<WatchWarningPolygon> CREATOR = new Creator<WatchWarningPolygon>() {
        @Override
        public WatchWarningPolygon createFromParcel(final Parcel in) {
            return new WatchWarningPolygonImpl(in);
        }

        @Override
        public WatchWarningPolygon[] newArray(final int size) {
            return new WatchWarningPolygon[size];
        }
    };

    WatchWarningPolygonImpl(final GeoDataType dataType, final Bundle properties) {
        super(dataType, properties);
    }

    private WatchWarningPolygonImpl(final Parcel in) {
        super(in);
    }

    @Override
    public boolean isWatchWarningPolygon() {
        return true;
    }

    @Override
    public WatchWarningPolygon asWatchWarningPolygon() {
        return this;
    }

    @Override
    String getDescription(final WSIMapSettingsHolder settingsManager, final Context context) {
        return getDesc();
    }

    @Override
    public String getType() {
        return String.valueOf(get("TYPE"));
    }

    @Override
    public String getSubType() {
        return String.valueOf(get("SUBTYPE"));
    }

    @Override
    public int getTypeAsInt() {
        return ParserUtils.intValue(get("PRIORITY"), 0);
    }

    @Override
    public String getDesc() {
        return String.valueOf(get("DESC"));
    }
}
