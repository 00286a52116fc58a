package com.belronor.android.framework.map.overlay.geodata.model;

/**
 * The area of a watch or warning: its type (e.g. W, A), subtype (e.g. TO), priority and description.
 */
public interface WatchWarningPolygon extends GeoObject {

    String getType();

    String getSubType();

    int getTypeAsInt();

    String getDesc();
}
