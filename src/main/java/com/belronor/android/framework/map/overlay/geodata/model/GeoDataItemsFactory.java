package com.belronor.android.framework.map.overlay.geodata.model;

import android.os.Bundle;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Makes the builders of the geo-data model, reset and ready to use.
 */
public final class GeoDataItemsFactory {

    private GeoDataItemsFactory() {
    }

    public static EWSDStormCellBuilder createEWSDStromCellBuilder() {
        return new EWSDStormCellBuilderImpl().reset();
    }

    public static LightningBuilder createLightingBuilder() {
        return new LightningBuilderImpl().reset();
    }

    public static TropicalModelTrackBuilder createTropicalModelBuilder() {
        return new TropicalModelTrackBuilderImpl().reset();
    }

    public static WeatherFrontBuilder createWeatherFrontBuilder() {
        return new WeatherFrontBuilderImpl().reset();
    }

    public static PressureCenterBuilder createPressureCenterBuilder() {
        return new PressureCenterBuilderImpl().reset();
    }

    /** The property names read for point features of the type, or null if its features aren't point features. */
    public static String[] getPointFeatureProperties(final GeoDataType geoDataType) {
        switch (geoDataType) {
            case BUOY:
                return BuoyImpl.PROPERTIES;
            case TIDE:
                return TideImpl.PROPERTIES;
            case HURRICANE:
                return HurricanePositionImpl.PROPERTIES;
            case TRAFFIC_INCIDENT:
                return TrafficIncidentImpl.PROPERTIES;
            case EARTHQUAKE:
                return EarthquakeImpl.PROPERTIES;
            case WATCH_WARNING:
                return WatchWarningPolygonImpl.PROPERTIES;
            case COASTAL_FORECAST:
                return CoastalPolygonImpl.PROPERTIES;
            default:
                return null;
        }
    }

    /** Whether the type's features are polygons (their ring is the property POINTS). */
    public static boolean isPolygonFeature(final GeoDataType geoDataType) {
        return geoDataType == GeoDataType.WATCH_WARNING || geoDataType == GeoDataType.COASTAL_FORECAST;
    }

    /** A point (or polygon) feature of the type with its properties (each a list of strings). */
    public static GeoObject createPointFeature(final GeoDataType geoDataType, final LatLng position,
            final Bundle properties) {
        switch (geoDataType) {
            case BUOY:
                return new BuoyImpl(position, geoDataType, properties);
            case TIDE:
                return new TideImpl(position, geoDataType, properties);
            case HURRICANE:
                return new HurricanePositionImpl(position, geoDataType, properties);
            case TRAFFIC_INCIDENT:
                return new TrafficIncidentImpl(position, geoDataType, properties);
            case WATCH_WARNING:
                return new WatchWarningPolygonImpl(geoDataType, properties);
            case COASTAL_FORECAST:
                return new CoastalPolygonImpl(geoDataType, properties);
            default:
                return new EarthquakeImpl(position, geoDataType, properties);
        }
    }

    public static GeoDataCollectionBuilder createGeoDataCollectionBuilder() {
        return new GeoDataCollectionBuilderImpl(false);
    }

    public static GeoDataCollectionBuilder createFullDetailedGeoDataCollectionBuilder() {
        return new GeoDataCollectionBuilderImpl(true);
    }

    private static final class GeoDataCollectionBuilderImpl implements GeoDataCollectionBuilder, GeoDataCollection {

        private final boolean mFullDetailed;
        private final List<GeoObject> mGeoObjects = new ArrayList<GeoObject>();
        private String mOverlayIdentifier;
        private String mOverlayCategoryIdentifier;

        private GeoDataCollectionBuilderImpl(final boolean fullDetailed) {
            mFullDetailed = fullDetailed;
        }

        @Override
        public GeoDataCollectionBuilder setOverlayIdentifier(final String overlayIdentifier) {
            mOverlayIdentifier = overlayIdentifier;
            return this;
        }

        @Override
        public GeoDataCollectionBuilder setOverlayCategoryIdentifier(final String overlayCategoryIdentifier) {
            mOverlayCategoryIdentifier = overlayCategoryIdentifier;
            return this;
        }

        @Override
        public GeoDataCollectionBuilder addGeoObject(final GeoObject geoObject) {
            mGeoObjects.add(geoObject);
            return this;
        }

        @Override
        public GeoDataCollection build() {
            return this;
        }

        @Override
        public String getOverlayIdentifier() {
            return mOverlayIdentifier;
        }

        @Override
        public String getOverlayCategoryIdentifier() {
            return mOverlayCategoryIdentifier;
        }

        @Override
        public boolean isFullDetailed() {
            return mFullDetailed;
        }

        @Override
        public List<GeoObject> getGeoObjects() {
            return Collections.unmodifiableList(mGeoObjects);
        }
    }
}
