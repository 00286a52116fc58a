package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.belronor.android.framework.R;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/** Properties NAME and, once per tide, TIDE_TIME, TIDE_TYPE, TIDE_HEIGHT. */
class TideImpl extends AbstractPointFeature implements Tide {

    static final String[] PROPERTIES = {"NAME", "TIDE_TIME", "TIDE_TYPE", "TIDE_HEIGHT"};

    public static final Creator<Tide> CREATOR = new Creator<Tide>() {
        @Override
        public Tide createFromParcel(final Parcel in) {
            return new TideImpl(in);
        }

        @Override
        public Tide[] newArray(final int size) {
            return new Tide[size];
        }
    };

    TideImpl(final LatLng position, final GeoDataType dataType, final Bundle properties) {
        super(position, dataType, properties);
    }

    private TideImpl(final Parcel in) {
        super(in);
    }

    @Override
    public boolean isTide() {
        return true;
    }

    @Override
    public Tide asTide() {
        return this;
    }

    @Override
    int getIconResId() {
        return R.drawable.tide;
    }

    @Override
    String getDescription(final WSIMapSettingsHolder settingsManager, final Context context) {
        return getName();
    }

    @Override
    public String getName() {
        return get("NAME");
    }

    @Override
    public List<String> getTideTimes() {
        return getAll("TIDE_TIME");
    }

    @Override
    public List<String> getTideTypes() {
        return getAll("TIDE_TYPE");
    }

    @Override
    public List<String> getTideHeights() {
        return getAll("TIDE_HEIGHT");
    }
}
