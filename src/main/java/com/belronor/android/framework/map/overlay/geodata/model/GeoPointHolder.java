package com.belronor.android.framework.map.overlay.geodata.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The points of a polyline while it is built; the built object keeps the holder.
 */
class GeoPointHolder {

    final List<LatLng> mPoints = new ArrayList<LatLng>();
}
