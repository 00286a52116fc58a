package com.belronor.android.framework.map.overlay.geodata.model;

import com.belronor.android.framework.R;

/**
 * Kinds of traffic incidents: their name, icon and whether their time is shown as elapsed since the start.
 */
public enum TrafficIncidentType {
    INCIDENT(R.string.traffic_incident_type_incident, R.drawable.traffic_incident, true),
    CONSTRUCTION(R.string.traffic_incident_type_construction, R.drawable.traffic_con, false),
    EVENT(R.string.traffic_incident_type_event, R.drawable.traffic_event, false),
    FLOW(R.string.traffic_incident_type_flow, R.drawable.traffic_flow, true);

    private final int mTypeStringNameResId;
    private final int mIconResId;
    private final boolean mRelativeTimeUsed;

    TrafficIncidentType(final int typeStringNameResId, final int iconResId, final boolean relativeTimeUsed) {
        mTypeStringNameResId = typeStringNameResId;
        mIconResId = iconResId;
        mRelativeTimeUsed = relativeTimeUsed;
    }

    public int getTypeStringNameResId() {
        return mTypeStringNameResId;
    }

    int getIconResId() {
        return mIconResId;
    }

    public boolean isRelativeTimeUsed() {
        return mRelativeTimeUsed;
    }
}
