package com.belronor.android.framework.map.overlay.dataprovider;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.text.TextUtils;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.overlay.geodata.model.GeoDataCollection;
import com.belronor.android.framework.map.overlay.geodata.model.GeoDataCollectionBuilder;
import com.belronor.android.framework.map.overlay.geodata.model.GeoDataItemsFactory;
import com.belronor.android.framework.map.overlay.geodata.model.GeoObject;
import com.belronor.android.framework.map.overlay.geodata.model.GeoObjectBuilder;
import com.google.android.gms.maps.model.LatLng;

import org.xml.sax.ContentHandler;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Parses a TeSerra (WFS/GML) feature collection: wfs:FeatureCollection / gml:featureMember / the features the
 * subclass registers. Points are gml:pointProperty/gml:Point/gml:coordinates "lon,lat"; lines gml:coordinates
 * tuples "lon,lat" separated as its cs/ts attributes say (default "," and " ").
 */
abstract class AbstractTeSerraGeoObjectsParser {

    static final String NS_WFS = "http://www.opengis.net/wfs";
    static final String NS_GML = "http://www.opengis.net/gml";

    private static final String DEFAULT_CS = ",";
    private static final String DEFAULT_TS = " ";

    private final String mOverlayIdentifier;
    private final String mOverlayCategoryIdentifier;
    private final GeoDataType mGeoDataType;
    private final boolean mIsFullDetailedGeoDataCollection;
    private GeoDataCollectionBuilder mGeoDataCollectionBuilder;

    AbstractTeSerraGeoObjectsParser(final String overlayIdentifier, final String overlayCategoryIdentifier,
            final GeoDataType geoDataType, final boolean isFullDetailedGeoDataCollection) {
        mOverlayIdentifier = overlayIdentifier;
        mOverlayCategoryIdentifier = overlayCategoryIdentifier;
        mGeoDataType = geoDataType;
        mIsFullDetailedGeoDataCollection = isFullDetailedGeoDataCollection;
    }

    protected RootElement createRootElement() {
        return new RootElement(NS_WFS, "FeatureCollection");
    }

    protected GeoDataCollectionBuilder createGeoDataCollectionBuilder(final boolean isFullGeoDataDetails) {
        return isFullGeoDataDetails ? GeoDataItemsFactory.createFullDetailedGeoDataCollectionBuilder()
                : GeoDataItemsFactory.createGeoDataCollectionBuilder();
    }

    protected abstract void initGeoObjectElement(Element geoObjectElementParent, GeoDataType geoDataType);

    /** The handler to feed the document to (the elements are registered here, after construction). */
    ContentHandler getContentHandler() {
        mGeoDataCollectionBuilder = createGeoDataCollectionBuilder(mIsFullDetailedGeoDataCollection)
                .setOverlayIdentifier(mOverlayIdentifier)
                .setOverlayCategoryIdentifier(mOverlayCategoryIdentifier);
        final RootElement root = createRootElement();
        initGeoObjectElement(root.getChild(NS_GML, "featureMember"), mGeoDataType);
        return root.getContentHandler();
    }

    GeoDataCollection getParsedGeoDataCollection() {
        return mGeoDataCollectionBuilder.build();
    }

    protected void addParsedGeoObject(final GeoObject geoObject) {
        mGeoDataCollectionBuilder.addGeoObject(geoObject);
    }

    protected void registerLongitudeLatitudeListeners(final Element geoObjectElement,
            final GeoObjectBuilder geoObjectBuilder) {
        geoObjectElement.getChild(NS_GML, "pointProperty").getChild(NS_GML, "Point").getChild(NS_GML, "coordinates")
                .setEndTextElementListener(new EndTextElementListener() {
                    @Override
                    public void end(final String body) {
                        final String[] lonLat = body.trim().split(Pattern.quote(DEFAULT_CS));
                        if (lonLat.length >= 2) {
                            try {
                                geoObjectBuilder.setPosition(new LatLng(Double.parseDouble(lonLat[1].trim()),
                                        Double.parseDouble(lonLat[0].trim())));
                            } catch (NumberFormatException e) {
                                // no position
                            }
                        }
                    }
                });
    }

    /** Adds the "lon,lat" tuples of a gml:coordinates body; malformed tuples are skipped. */
    protected void addGeoPoints(final List<LatLng> points, final String body, final String ts, final String cs) {
        if (TextUtils.isEmpty(body)) {
            return;
        }
        final String tupleSeparator = TextUtils.isEmpty(ts) || ts.trim().isEmpty() ? "\\s+" : Pattern.quote(ts);
        final String coordinateSeparator = Pattern.quote(TextUtils.isEmpty(cs) ? DEFAULT_CS : cs);
        for (String tuple : body.trim().split(tupleSeparator)) {
            final String[] lonLat = tuple.trim().split(coordinateSeparator);
            if (lonLat.length >= 2) {
                try {
                    points.add(new LatLng(Double.parseDouble(lonLat[1].trim()), Double.parseDouble(lonLat[0].trim())));
                } catch (NumberFormatException e) {
                    // skipped
                }
            }
        }
    }
}
