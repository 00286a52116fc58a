package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.belronor.android.framework.R;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/** Properties NAME, TYPE (a Type name, spaces allowed), DESCRIPTION. */
class HurricanePositionImpl extends AbstractPointFeature implements HurricanePosition {

    static final String[] PROPERTIES = {"NAME", "TYPE", "DESCRIPTION"};

    public static final Creator<HurricanePosition> CREATOR = new Creator<HurricanePosition>() {
        @Override
        public HurricanePosition createFromParcel(final Parcel in) {
            return new HurricanePositionImpl(in);
        }

        @Override
        public HurricanePosition[] newArray(final int size) {
            return new HurricanePosition[size];
        }
    };

    HurricanePositionImpl(final LatLng position, final GeoDataType dataType, final Bundle properties) {
        super(position, dataType, properties);
    }

    private HurricanePositionImpl(final Parcel in) {
        super(in);
    }

    @Override
    public boolean isHurricanePosition() {
        return true;
    }

    @Override
    public HurricanePosition asHurricanePosition() {
        return this;
    }

    @Override
    int getIconResId() {
        return R.drawable.hurricane;
    }

    @Override
    String getDescription(final WSIMapSettingsHolder settingsManager, final Context context) {
        final String description = get("DESCRIPTION");
        return description == null ? getName() : getName() + "\n" + description;
    }

    /** The type named, or null. */
    @Override
    public Type getType() {
        final String type = get("TYPE");
        for (Type value : Type.values()) {
            if (type != null && value.name().equals(type.trim().toUpperCase(Locale.US).replace(' ', '_'))) {
                return value;
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return get("NAME");
    }
}
