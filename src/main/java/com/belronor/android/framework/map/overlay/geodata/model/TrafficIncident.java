package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;

/**
 * A traffic incident; start and end times as served ("MM/dd/yyyy hh:mm:ss a").
 */
public interface TrafficIncident extends SinglePointGeoObject {

    TrafficIncidentType getType();

    String getSeverityStr(Context context);

    String getDescription();

    String getStartTime();

    String getEndTime();
}
