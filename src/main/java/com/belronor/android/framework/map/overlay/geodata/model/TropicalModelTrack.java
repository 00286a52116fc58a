package com.belronor.android.framework.map.overlay.geodata.model;

/**
 * The forecast track of a storm by one tropical model.
 */
public interface TropicalModelTrack extends PolylineGeoObject {

    String getStormNumber();

    String getStormName();

    TropicalModelTrackReportType getReportType();

    String getFirstValidDate();

    String getLastValidDate();

    int getColorResID();
}
