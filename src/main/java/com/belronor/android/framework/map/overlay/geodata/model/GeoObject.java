package com.belronor.android.framework.map.overlay.geodata.model;

import android.os.Parcelable;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.google.android.gms.maps.model.LatLng;

/**
 * A geo object of a geo-data overlay. Its kind-specific type is read through the kind's interface (getType()).
 */
public interface GeoObject extends Parcelable, Comparable<GeoObject> {

    LatLng getPosition();

    GeoDataType getGeoDataType();

    GeoOverlayItem getOverlayItem();

    boolean isStormCellBase();

    StormCellBase asStormCellBase();

    boolean isEWSDStormCell();

    EWSDStormCell asEWSDStormCell();

    boolean isLightning();

    Lightning asLightning();

    boolean isPressureCenter();

    PressureCenter asPressureCenter();

    boolean isWeatherFront();

    WeatherFront asWeatherFront();

    boolean isPolylineGeoObject();

    PolylineGeoObject asPolylineGeoObject();

    boolean isTropicalModelTrack();

    TropicalModelTrack asTropicalModelTrack();

    boolean isBuoy();

    Buoy asBuoy();

    boolean isTide();

    Tide asTide();

    boolean isHurricanePosition();

    HurricanePosition asHurricanePosition();

    boolean isTrafficIncident();

    TrafficIncident asTrafficIncident();

    boolean isWatchWarningPolygon();

    WatchWarningPolygon asWatchWarningPolygon();

    boolean isCoastalPolygon();

    CoastalPolygon asCoastalPolygon();
}
