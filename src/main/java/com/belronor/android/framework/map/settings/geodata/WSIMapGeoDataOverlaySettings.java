package com.belronor.android.framework.map.settings.geodata;

import com.belronor.android.framework.map.settings.WSIMapSettings;

/**
 * Settings of the geo-data overlays: the overlays of the settings in groups, which are enabled and with which
 * category, kept in the mode's preferences.
 */
public interface WSIMapGeoDataOverlaySettings extends WSIMapSettings {

    /** Told when an overlay is enabled, disabled or changes category. */
    interface OnGeoOverlaySettingsChangedListener {
        void onGeoOverlaySettingsChanged(GeoOverlay geoOverlay);
    }

    GeoOverlaysGroupsHolder getGeoOverlays();

    GeoOverlay getGeoOverlay(String overlayIdentifier);

    boolean isOverlayEnabled(String overlayIdentifier);

    boolean isGeoOverlayIdentifiable(GeoOverlay geoOverlay);

    boolean isGeoOverlayCategoryIdentifiable(GeoOverlayCategory category);

    /** The enabled category of a category-based overlay, {@link GeoOverlayCategory#NONE} if none. */
    GeoOverlayCategory getEnabledGeoOverlayCategory(GeoOverlay geoOverlay);

    /** Enables or disables the overlay; a category-based one takes the category (null keeps its category). */
    void setGeoOverlayEnabled(GeoOverlay geoOverlay, boolean enabled, GeoOverlayCategory category);

    void addOnGeoOverlaySettingsChangedListener(OnGeoOverlaySettingsChangedListener listener);

    void removeOnGeoOverlaySettingsChangedListener(OnGeoOverlaySettingsChangedListener listener);
}
