package com.belronor.android.framework.map.overlay.dataprovider;

import android.util.Log;

import com.belronor.android.framework.app.settings.WSIAppWeatherSettings;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.overlay.geodata.model.GeoDataCollection;
import com.belronor.android.framework.map.overlay.geodata.model.GeoDataItemsFactory;
import com.belronor.android.framework.map.settings.MapConfigInfo;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.map.settings.geodata.GeoOverlayFilter;

import com.google.android.gms.maps.model.LatLng;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.SAXParserFactory;

/**
 * Parses the data of a geo overlay with the TeSerra parser of its data type. A feed that can't be parsed, or a type
 * with no parser, gives an empty collection.
 */
public final class GeoOverlayDataParser {

    private static final String TAG = "GeoOverlayDataParser";

    private GeoOverlayDataParser() {
    }

    /** Parses an overlay's data for the map of the settings: lightning is kept within their clip region. */
    public static GeoDataCollection parse(final String overlayIdentifier, final String categoryIdentifier,
            final GeoDataType geoDataType, final byte[] data, final WSIMapSettingsHolder settingsHolder) {
        final WSIAppWeatherSettings weather = settingsHolder.getSettings(WSIAppWeatherSettings.class);
        final GeoOverlayFilter filter = geoDataType != GeoDataType.LIGHTNING || weather == null
                || weather.getLightningClipRegionRadius() <= 0 ? null : new ClipRegionGeoOverlayFilter(
                        new LatLng(weather.getLightningClipRegionCenterLatitude(),
                                weather.getLightningClipRegionCenterLongitude()),
                        weather.getLightningClipRegionRadius());
        return parse(overlayIdentifier, categoryIdentifier, geoDataType, data, filter);
    }

    public static GeoDataCollection parse(final String overlayIdentifier, final String categoryIdentifier,
            final GeoDataType geoDataType, final byte[] data, final GeoOverlayFilter filter) {
        final AbstractTeSerraGeoObjectsParser parser =
                createParser(overlayIdentifier, categoryIdentifier, geoDataType, filter);
        if (parser != null && data != null) {
            try {
                final SAXParserFactory factory = SAXParserFactory.newInstance();
                factory.setNamespaceAware(true);
                final XMLReader reader = factory.newSAXParser().getXMLReader();
                reader.setContentHandler(parser.getContentHandler());
                reader.parse(new InputSource(new ByteArrayInputStream(data)));
                return parser.getParsedGeoDataCollection();
            } catch (Exception e) {
                if (MapConfigInfo.DEBUG) {
                    Log.d(TAG, "Can't parse the data of " + overlayIdentifier, e);
                }
            }
        }
        return GeoDataItemsFactory.createGeoDataCollectionBuilder().setOverlayIdentifier(overlayIdentifier)
                .setOverlayCategoryIdentifier(categoryIdentifier).build();
    }

    private static AbstractTeSerraGeoObjectsParser createParser(final String overlayIdentifier,
            final String categoryIdentifier, final GeoDataType geoDataType, final GeoOverlayFilter filter) {
        if (geoDataType == null) {
            return null;
        }
        switch (geoDataType) {
            case EWSD_STORM_CELL:
                return new TeSerraEWSDStormCellParser(overlayIdentifier, categoryIdentifier, geoDataType, true, filter);
            case LIGHTNING:
                return new TeSerraLightningGeoObjectsParser(overlayIdentifier, categoryIdentifier, geoDataType, true,
                        filter);
            case TROPICAL_MODEL_TRACK:
                return new TeSerraTropicalModelsParser(overlayIdentifier, categoryIdentifier, geoDataType, true);
            case WEATHER_FRONT:
                return new TeSerraWeatherFrontsParser(overlayIdentifier, categoryIdentifier, geoDataType, true);
            default:
                return GeoDataItemsFactory.getPointFeatureProperties(geoDataType) == null ? null
                        : new TeSerraPointFeaturesParser(overlayIdentifier, categoryIdentifier, geoDataType, true);
        }
    }
}
