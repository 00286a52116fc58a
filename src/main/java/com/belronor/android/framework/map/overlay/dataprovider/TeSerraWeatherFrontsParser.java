/*
 * Parses a document rooted at "collection" into two kinds of objects: weather fronts from FRONT
 * elements and pressure centers from PRESSURE_CENTER elements, each with its own reused builder. A
 * front is kept only when its FRONT_TYPE maps to something other than WeatherFrontType.NONE. That
 * result is held in an instance flag that also gates reading the GML coordinates, so a front's
 * points are collected only if its type was read earlier in the same front. A pressure center is
 * kept only when its type is non-null and not PressureCenterType.NONE. Its position comes from the
 * shared longitude/latitude listeners.
 */
package com.belronor.android.framework.map.overlay.dataprovider;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.TextElementListener;
import android.util.Pair;

import com.google.android.gms.maps.model.LatLng;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.overlay.geodata.model.GeoDataItemsFactory;
import com.belronor.android.framework.map.overlay.geodata.model.PressureCenter;
import com.belronor.android.framework.map.overlay.geodata.model.PressureCenterBuilder;
import com.belronor.android.framework.map.overlay.geodata.model.PressureCenterType;
import com.belronor.android.framework.map.overlay.geodata.model.WeatherFrontBuilder;
import com.belronor.android.framework.map.overlay.geodata.model.WeatherFrontType;
import com.belronor.android.framework.utils.ParserUtils;
import com.belronor.android.framework.utils.TypedWrapper;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

class TeSerraWeatherFrontsParser extends AbstractTeSerraGeoObjectsParser {

	private static final String E_FRONT = "FRONT";
	private static final String E_FRONT_TYPE = "FRONT_TYPE";
	private static final String E_PRESSURE_CENTER = "PRESSURE_CENTER";
	private static final String E_VALID_TIME = "VALID_TIME";
	private static final String E_SOURCE = "SOURCE";
	private static final String E_PC_TYPE = "PC_TYPE";
	private static final String E_PRESSURE = "PRESSURE";
	private static final String E_PRESSURE_MB = "PRESSURE_MB";

	/**
	 * Flag for the current front. The FRONT_TYPE listener sets it, the coordinates and FRONT end
	 * listeners read it, and it is cleared each time a FRONT closes.
	 */
	private boolean mIsWeatherFrontTypeIdentifiable = false;

	TeSerraWeatherFrontsParser(String overlayIdentifier, String geoDataCategoryIdentifier, GeoDataType geoDataType, boolean isFullDetailedGeoDataCollection) {
		super(overlayIdentifier, geoDataCategoryIdentifier, geoDataType, isFullDetailedGeoDataCollection);
	}

	@Override
	protected RootElement createRootElement() {
		// Attaches the whole listener tree under a root element named collection.
		return new RootElement("collection"); 
	}

	@Override
    protected void initGeoObjectElement(Element geoObjectElementParent, GeoDataType geoDataType) {
		// Both element kinds are registered under the same parent, so fronts and pressure centers
		// may appear in any mix within it.
		initFrontElement(geoObjectElementParent, geoDataType);
		initPressureCenterElement(geoObjectElementParent, geoDataType);
	}

	private void initFrontElement(Element geoObjectElementParent, final GeoDataType geoDataType) {

		final Element frontElement = geoObjectElementParent.getChild(E_FRONT);
		final WeatherFrontBuilder weatherFrontBuilder = GeoDataItemsFactory.createWeatherFrontBuilder();

		final List<LatLng> weatherFrontPoints = new ArrayList<>();

		frontElement.setEndElementListener(new EndElementListener() {
			
			@Override
			public void end() {

				// Points are copied into the builder and the front is added only when its type was
				// identifiable. Unidentified fronts are dropped but still reset below.
				if(mIsWeatherFrontTypeIdentifiable) {
					for (LatLng point: weatherFrontPoints) {
						weatherFrontBuilder.addPolylineGeoPoint(point);
					}

					addParsedGeoObject(weatherFrontBuilder
						.setGeoDataType(geoDataType)
						.build());
				}

				weatherFrontBuilder.reset();
				weatherFrontPoints.clear();

				// Cleared so that the next front counts as unidentified until its own FRONT_TYPE
				// has been read.
				mIsWeatherFrontTypeIdentifiable = false;
			}
		});

		frontElement.getChild(E_FRONT_TYPE).setEndTextElementListener(
			new EndTextElementListener() {
			    
				@Override
				public void end(String body) {
					WeatherFrontType type = WeatherFrontType.getWeatherFrontTypeForStr(body); 
					weatherFrontBuilder.setType(type);
					// Text that maps to NONE leaves the flag false, so the coordinates listener
					// skips this front's points and the end listener drops the front.
					mIsWeatherFrontTypeIdentifiable = WeatherFrontType.NONE != type;
				}
				
			}
		);

		final TypedWrapper<Pair<String, String>> csTsSeparators = new TypedWrapper<Pair<String, String>>();

		frontElement.getChild(NS_GML, "lineStringProperty")
			.getChild(NS_GML, "LineString")
			.getChild(NS_GML, "coordinates")
			.setTextElementListener(new TextElementListener() {

				@Override
				public void start(Attributes attributes) {
					// If FRONT_TYPE comes after the coordinates inside a front, the flag is still
					// false here, so neither separators nor points are read for that front.
					if(mIsWeatherFrontTypeIdentifiable) {
						String cs = attributes.getValue("", "cs");
						String ts = attributes.getValue("", "ts");
						csTsSeparators.v = new Pair<String, String>(cs, ts);
					}
				}

				@Override
				public void end(String body) {
					if(mIsWeatherFrontTypeIdentifiable) {
						// As in the tropical parser, the tuple separator is passed before the
						// coordinate separator.
						addGeoPoints(weatherFrontPoints, body, csTsSeparators.v.second, csTsSeparators.v.first);
					}
				}

			});

	}

	private void initPressureCenterElement(Element geoObjectElementParent, final GeoDataType geoDataType) {

		final Element pressureCenterElement = geoObjectElementParent.getChild(E_PRESSURE_CENTER);
		final PressureCenterBuilder pressureCenterBuilder = GeoDataItemsFactory.createPressureCenterBuilder();

		pressureCenterElement.setEndElementListener(new EndElementListener() {
			
			@Override
			public void end() {

				PressureCenter pressureCenter = pressureCenterBuilder
						.setGeoDataType(geoDataType)
						.build();
				// Checking for null first lets a center whose type was never set be dropped
				// without comparing against NONE. The builder is reset either way.
				if (pressureCenter.getType() != null && PressureCenterType.NONE != pressureCenter.getType()) {
					addParsedGeoObject(pressureCenter);
				}

				pressureCenterBuilder.reset();
			}
		});

		pressureCenterElement.getChild(E_VALID_TIME).setEndTextElementListener(
			new EndTextElementListener() {
			    
				@Override
				public void end(String body) {
					// The valid time is stored as the raw string.
					pressureCenterBuilder.setValidTimeStr(body);
				}
				
			}
		);

		pressureCenterElement.getChild(E_SOURCE).setEndTextElementListener(
			new EndTextElementListener() {
			    
				@Override
				public void end(String body) {
					pressureCenterBuilder.setSource(body);
				}
				
			}
		);

		pressureCenterElement.getChild(E_PC_TYPE).setEndTextElementListener(
			new EndTextElementListener() {
			    
				@Override
				public void end(String body) {
					PressureCenterType type = PressureCenterType.getPressureCenterTypeForStr(body); 
					pressureCenterBuilder.setType(type);
				}
				
			}
		);

		pressureCenterElement.getChild(E_PRESSURE).setEndTextElementListener(
			new EndTextElementListener() {
			    
				@Override
				public void end(String body) {
					// PRESSURE and PRESSURE_MB both set the same millibar field, each with 0 as
					// the fallback. If both appear, whichever closes later wins.
					int pressureMillibars = ParserUtils.intValue(body, 0); 
					pressureCenterBuilder.setPressureMillibars(pressureMillibars);
				}
				
			}
		);
		
		pressureCenterElement.getChild(E_PRESSURE_MB).setEndTextElementListener(
			new EndTextElementListener() {
			    
				@Override
				public void end(String body) {
					int pressureMillibars = ParserUtils.intValue(body, 0); 
					pressureCenterBuilder.setPressureMillibars(pressureMillibars);
				}
				
			}
		);

		// The center's position is captured by the shared longitude/latitude listeners writing
		// into the same builder that the end listener builds from.
		registerLongitudeLatitudeListeners(pressureCenterElement, pressureCenterBuilder);
	}
}
