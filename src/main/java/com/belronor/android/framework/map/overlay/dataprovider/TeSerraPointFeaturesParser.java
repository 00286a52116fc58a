package com.belronor.android.framework.map.overlay.dataprovider;

import android.os.Bundle;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.overlay.geodata.model.GeoDataItemsFactory;
import com.belronor.android.framework.map.overlay.geodata.model.GeoObject;
import com.belronor.android.framework.map.overlay.geodata.model.GeoObjectBuilder;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

/**
 * Parses point features (buoys, tides, hurricane positions, traffic incidents, earthquakes) and polygon features
 * (watches/warnings, coastal zones): an element named as
 * the data type (e.g. BUOY) with the type's property elements and a gml point or polygon. Features without a
 * position are dropped.
 */
class TeSerraPointFeaturesParser extends AbstractTeSerraGeoObjectsParser {

    /** The ring of a polygon feature, gml:polygonProperty/gml:Polygon/gml:outerBoundaryIs/gml:LinearRing. */
    private static final String POINTS = "POINTS";

    TeSerraPointFeaturesParser(final String overlayIdentifier, final String geoDataCategoryIdentifier,
            final GeoDataType geoDataType, final boolean isFullDetailedGeoDataCollection) {
        super(overlayIdentifier, geoDataCategoryIdentifier, geoDataType, isFullDetailedGeoDataCollection);
    }

    @Override
    protected void initGeoObjectElement(final Element geoObjectElementParent, final GeoDataType geoDataType) {
        final Element featureElement = geoObjectElementParent.getChild(geoDataType.name());
        final PointFeatureBuilder builder = new PointFeatureBuilder(geoDataType);
        featureElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                if (builder.mPosition != null) {
                    addParsedGeoObject(builder.build());
                }
                builder.reset();
            }
        });
        for (final String property : GeoDataItemsFactory.getPointFeatureProperties(geoDataType)) {
            featureElement.getChild(property).setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(final String body) {
                    ArrayList<String> values = builder.mProperties.getStringArrayList(property);
                    if (values == null) {
                        values = new ArrayList<String>();
                        builder.mProperties.putStringArrayList(property, values);
                    }
                    values.add(body.trim());
                }
            });
        }
        registerLongitudeLatitudeListeners(featureElement, builder);
        if (GeoDataItemsFactory.isPolygonFeature(geoDataType)) {
            featureElement.getChild(NS_GML, "polygonProperty").getChild(NS_GML, "Polygon")
                    .getChild(NS_GML, "outerBoundaryIs").getChild(NS_GML, "LinearRing").getChild(NS_GML, "coordinates")
                    .setEndTextElementListener(new EndTextElementListener() {
                        @Override
                        public void end(final String body) {
                            final ArrayList<LatLng> points = new ArrayList<LatLng>();
                            addGeoPoints(points, body, null, null);
                            builder.mProperties.putParcelableArrayList(POINTS, points);
                            builder.mPosition = points.isEmpty() ? null : points.get(0);
                        }
                    });
        }
    }

    private static final class PointFeatureBuilder implements GeoObjectBuilder {

        private final GeoDataType mGeoDataType;
        private LatLng mPosition;
        private Bundle mProperties = new Bundle();

        private PointFeatureBuilder(final GeoDataType geoDataType) {
            mGeoDataType = geoDataType;
        }

        @Override
        public GeoObjectBuilder setPosition(final LatLng position) {
            mPosition = position;
            return this;
        }

        @Override
        public GeoObjectBuilder setGeoDataType(final GeoDataType geoDataType) {
            return this;
        }

        @Override
        public GeoObjectBuilder reset() {
            mPosition = null;
            mProperties = new Bundle();
            return this;
        }

        @Override
        public GeoObject build() {
            return GeoDataItemsFactory.createPointFeature(mGeoDataType, mPosition, mProperties);
        }
    }
}
