package com.belronor.android.framework.map.overlay.geodata.model;

/**
 * A coastal marine zone, identified by its UGC code.
 */
public interface CoastalPolygon extends GeoObject {

    String getUgCode();
}
