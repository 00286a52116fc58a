/*
 * Turns each WxFeature element into a tropical model track. Text listeners on the storm number,
 * name, report type and first/last valid children fill one reused builder. The GML coordinates
 * listener adds points to a local list. When WxFeature closes, those points are added to the
 * builder as a polyline, the track is built and stored, and both the builder and the list are
 * cleared. Separator attributes are captured when the coordinates element starts, so they are
 * ready when its text is handled at its end.
 */
package com.belronor.android.framework.map.overlay.dataprovider;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.TextElementListener;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.overlay.geodata.model.GeoDataCollectionBuilder;
import com.belronor.android.framework.map.overlay.geodata.model.GeoDataItemsFactory;
import com.belronor.android.framework.map.overlay.geodata.model.TropicalModelTrackBuilder;
import com.belronor.android.framework.map.overlay.geodata.model.TropicalModelTrackReportType;
import com.belronor.android.framework.utils.TypedWrapper;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

class TeSerraTropicalModelsParser extends AbstractTeSerraGeoObjectsParser {

	private static final String E_ROOT = "WxFeature";
	private static final String E_STORM_NUMB = "storm_numb";
	private static final String E_STORM_NAME = "storm_name";
	private static final String E_REPORT_TYPE = "report_typ";
	private static final String E_FIRST_VALID = "first_vali";
	private static final String E_LAST_VALID = "last_valid";

	TeSerraTropicalModelsParser(String overlayIdentifier, String geoDataCategoryIdentifier, GeoDataType geoDataType, boolean isFullDetailedGeoDataCollection) {
		super(overlayIdentifier, geoDataCategoryIdentifier, geoDataType, false);
	}

	/**
	 * Returns the factory's no-argument collection builder on every call.
	 */
	@Override
	protected GeoDataCollectionBuilder createGeoDataCollectionBuilder(boolean isFullGeoDataDetails) {
		return GeoDataItemsFactory.createGeoDataCollectionBuilder();
	}

	@Override
    protected void initGeoObjectElement(Element geoObjectElementParent, final GeoDataType geoDataType) {

		final Element tropicalModelsElement = geoObjectElementParent.getChild(E_ROOT);
		final TropicalModelTrackBuilder tropicalModelBuilder = GeoDataItemsFactory.createTropicalModelBuilder();

		// Holds the GML cs (coordinate separator) and ts (tuple separator) attributes between the
		// start and end callbacks. A mutable holder is used because anonymous classes can only
		// capture final locals.
		final TypedWrapper<Pair<String, String>> csTsSeparators = new TypedWrapper<Pair<String, String>>();

		// Points from every coordinates element inside one WxFeature accumulate here until its end
		// listener moves them into the builder.
		final List<LatLng> points = new ArrayList<>();

		tropicalModelsElement.setEndElementListener(new EndElementListener() {
			
			@Override
			public void end() {

				for (LatLng point: points) {
					tropicalModelBuilder.addPolylineGeoPoint(point);
				}

				addParsedGeoObject(tropicalModelBuilder.setGeoDataType(geoDataType).build());

				tropicalModelBuilder.reset();
				// Clearing the list stops one track's points from being added to the next track.
				points.clear();
			}
		});

		tropicalModelsElement.getChild(E_STORM_NUMB).setEndTextElementListener(
			new EndTextElementListener() {
			    
				@Override
				public void end(String body) {
					tropicalModelBuilder.setStormNumber(body);
				}
				
			}
		);
		
		tropicalModelsElement.getChild(E_STORM_NAME).setEndTextElementListener(
			new EndTextElementListener() {
			    
				@Override
				public void end(String body) {
					tropicalModelBuilder.setStormName(body);
				}
				
			}
		);

		tropicalModelsElement.getChild(E_REPORT_TYPE).setEndTextElementListener(
			new EndTextElementListener() {
			    
				@Override
				public void end(String body) {
					// The raw report_typ text is mapped through
					// TropicalModelTrackReportType.getReportTypeFromString before it is stored.
					TropicalModelTrackReportType type = TropicalModelTrackReportType.getReportTypeFromString(body); 
					tropicalModelBuilder.setReportType(type);
				}
				
			}
		);

		tropicalModelsElement.getChild(E_FIRST_VALID).setEndTextElementListener(
			new EndTextElementListener() {
			    
				@Override
				public void end(String body) {
					// First and last valid times are passed to the builder as the raw strings,
					// without date parsing here.
					tropicalModelBuilder.setFirstValidDate(body);
				}
				
			}
		);

		tropicalModelsElement.getChild(E_LAST_VALID).setEndTextElementListener(
			new EndTextElementListener() {
			    
				@Override
				public void end(String body) {
					tropicalModelBuilder.setLastValidDate(body);
				}
				
			}
		);

		tropicalModelsElement.getChild(
			NS_GML, "lineStringProperty")
			.getChild(
				NS_GML, "LineString")
			.getChild(
				NS_GML, "coordinates")
			.setTextElementListener(new TextElementListener() {

				@Override
				public void start(Attributes attributes) {
					// The empty namespace URI selects the unprefixed cs and ts attributes on the
					// coordinates element.
					String cs = attributes.getValue("", "cs");
					String ts = attributes.getValue("", "ts");
					csTsSeparators.v = new Pair<String, String>(cs, ts);
				}

				@Override
				public void end(String body) {
					// addGeoPoints receives the tuple separator before the coordinate separator,
					// which means the pair's second value is passed before its first.
					addGeoPoints(points, body, csTsSeparators.v.second, csTsSeparators.v.first);
				}

			});

	}

}
