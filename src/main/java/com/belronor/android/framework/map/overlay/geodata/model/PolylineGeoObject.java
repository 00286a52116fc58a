package com.belronor.android.framework.map.overlay.geodata.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * A geo object drawn as a line through its points.
 */
public interface PolylineGeoObject extends GeoObject {

    List<LatLng> getPoints();
}
