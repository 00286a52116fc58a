package com.belronor.android.framework.map.overlay.geodata.model;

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
