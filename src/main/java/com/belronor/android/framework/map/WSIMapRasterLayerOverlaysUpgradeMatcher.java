/*
 * Maps old raster layer ids to their current names through a fixed static table. The private
 * constructor leaves the static method as the only entry point.
 */
package com.belronor.android.framework.map;

import java.util.HashMap;
import java.util.Map;

class WSIMapRasterLayerOverlaysUpgradeMatcher {

    private WSIMapRasterLayerOverlaysUpgradeMatcher() {}

    private static final Map<String, String> RASTER_LAYERS_UPGRADE_MAPPING =
            new HashMap<String, String>();
    static {
        RASTER_LAYERS_UPGRADE_MAPPING.put("HDSatelliteNAmerica", "Satellite");
        RASTER_LAYERS_UPGRADE_MAPPING.put("HDSatelliteTropics", "SatelliteTropics");
        RASTER_LAYERS_UPGRADE_MAPPING.put("MLRadarAndSatellite", "RadarOverSatellite");
        RASTER_LAYERS_UPGRADE_MAPPING.put("RadarConus", "Radar");
        RASTER_LAYERS_UPGRADE_MAPPING.put("SnowCoverConus", "SnowCover");
        RASTER_LAYERS_UPGRADE_MAPPING.put("TemperatureConus", "Temperature");
    }


    public static String fixRasterLayerIdIfNeeded(final String rasterLayerId) {
        // Ids not in the table pass through unchanged: "RadarConus" becomes "Radar", while "Radar"
        // stays "Radar".
        return RASTER_LAYERS_UPGRADE_MAPPING.containsKey(rasterLayerId) ? RASTER_LAYERS_UPGRADE_MAPPING.get(rasterLayerId) : rasterLayerId;
    }
}
