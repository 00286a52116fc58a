package com.belronor.android.framework.map.overlay.geodata;

/**
 * The kinds of geo data a geo overlay shows (the settings name one per overlay category).
 */
public enum GeoDataType {
    STORM_CELL,
    EWSD_STORM_CELL,
    LIGHTNING,
    WEATHER_FRONT,
    TROPICAL_MODEL_TRACK,
    HURRICANE,
    EARTHQUAKE,
    BUOY,
    TIDE,
    COASTAL_FORECAST,
    WATCH_WARNING,
    TRAFFIC_INCIDENT;

    /** The type named in the settings (case-insensitive), or null. */
    public static GeoDataType fromName(final String name) {
        for (GeoDataType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return null;
    }
}
