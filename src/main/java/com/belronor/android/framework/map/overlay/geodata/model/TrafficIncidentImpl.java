package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.belronor.android.framework.R;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/** Properties TYPE (a TrafficIncidentType name, else INCIDENT), SEVERITY, DESCRIPTION, START_TIME, END_TIME. */
class TrafficIncidentImpl extends AbstractPointFeature implements TrafficIncident {

    static final String[] PROPERTIES = {"TYPE", "SEVERITY", "DESCRIPTION", "START_TIME", "END_TIME"};

    public static final Creator<TrafficIncident> CREATOR = new Creator<TrafficIncident>() {
        @Override
        public TrafficIncident createFromParcel(final Parcel in) {
            return new TrafficIncidentImpl(in);
        }

        @Override
        public TrafficIncident[] newArray(final int size) {
            return new TrafficIncident[size];
        }
    };

    TrafficIncidentImpl(final LatLng position, final GeoDataType dataType, final Bundle properties) {
        super(position, dataType, properties);
    }

    private TrafficIncidentImpl(final Parcel in) {
        super(in);
    }

    @Override
    public boolean isTrafficIncident() {
        return true;
    }

    @Override
    public TrafficIncident asTrafficIncident() {
        return this;
    }

    @Override
    int getIconResId() {
        return getType().getIconResId();
    }

    @Override
    String getDescription(final WSIMapSettingsHolder settingsManager, final Context context) {
        return getDescription();
    }

    @Override
    public TrafficIncidentType getType() {
        final String type = get("TYPE");
        for (TrafficIncidentType value : TrafficIncidentType.values()) {
            if (type != null && value.name().equals(type.trim().toUpperCase(Locale.US))) {
                return value;
            }
        }
        return TrafficIncidentType.INCIDENT;
    }

    @Override
    public String getSeverityStr(final Context context) {
        final String severity = get("SEVERITY");
        return severity == null ? "" : severity;
    }

    @Override
    public String getDescription() {
        return get("DESCRIPTION");
    }

    @Override
    public String getStartTime() {
        return get("START_TIME");
    }

    @Override
    public String getEndTime() {
        return get("END_TIME");
    }
}
