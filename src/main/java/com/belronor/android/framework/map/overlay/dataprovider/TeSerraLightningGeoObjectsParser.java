/*
 * Builds lightning objects from repeated LIGHTNING elements. The shared longitude/latitude
 * listeners feed coordinates into one reused builder. When each element closes, the builder is
 * stamped with the data type and built, the result is passed through the optional filter, and the
 * builder is reset.
 */
package com.belronor.android.framework.map.overlay.dataprovider;

import android.sax.Element;
import android.sax.EndElementListener;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.overlay.geodata.model.GeoDataItemsFactory;
import com.belronor.android.framework.map.overlay.geodata.model.Lightning;
import com.belronor.android.framework.map.overlay.geodata.model.LightningBuilder;
import com.belronor.android.framework.map.settings.geodata.GeoOverlayFilter;

class TeSerraLightningGeoObjectsParser extends AbstractTeSerraGeoObjectsParser {

	private static final String E_LIGHTNING = "LIGHTNING";

	private final GeoOverlayFilter mFilter;

	TeSerraLightningGeoObjectsParser(String overlayIdentifier, String geoDataCategoryIdentifier, GeoDataType geoDataType, boolean isFullDetailedGeoDataCollection, GeoOverlayFilter geoOverlayFilter) {
		super(overlayIdentifier, geoDataCategoryIdentifier, geoDataType, isFullDetailedGeoDataCollection);
		mFilter = geoOverlayFilter;
	}

	@Override 
    protected void initGeoObjectElement(final Element geoObjectElementParent, final GeoDataType geoDataType) {

		final Element lightningElement = geoObjectElementParent.getChild(E_LIGHTNING);
		// One builder serves every LIGHTNING element. The reset in the end listener stops one
		// strike's coordinates from carrying into the next.
		final LightningBuilder lightingBuilder = GeoDataItemsFactory.createLightingBuilder();

		lightningElement.setEndElementListener(new EndElementListener() {
			
			@Override
			public void end() {
				Lightning lightning = lightingBuilder
				.setGeoDataType(geoDataType)
				.build();

				if (shouldAddLightning(lightning)) {
					addParsedGeoObject(lightning);
				}
				lightingBuilder.reset();
			}

		});

		registerLongitudeLatitudeListeners(lightningElement, lightingBuilder);
	}

	/**
	 * With a null filter every strike is kept. Otherwise the filter's boolean result decides.
	 */
	private boolean shouldAddLightning(Lightning lightning) {
		return mFilter == null || mFilter.filter(lightning);
	}
}
