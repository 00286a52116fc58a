/*
 * Parses storm cells from a SAX document by attaching listeners to one repeated element, with the
 * element name, child names and time format supplied by subclass hooks. Each child's end-text
 * listener writes one field into a single shared builder. When the enclosing cell element closes,
 * the builder is stamped with the data type, built, offered to shouldAddStormCell and then reset
 * for the next cell. Subclasses register their own child listeners through
 * initStormCellElementDetails, which runs after the common ones.
 */
package com.belronor.android.framework.map.overlay.dataprovider;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.overlay.geodata.model.StormCellBase;
import com.belronor.android.framework.map.overlay.geodata.model.StormCellBaseBuilder;
import com.belronor.android.framework.utils.ParserUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

abstract class AbstractTeSerraStormCellBaseGeoObjectsParser extends AbstractTeSerraGeoObjectsParser {

	AbstractTeSerraStormCellBaseGeoObjectsParser(String overlayIdentifier, String overlayCategoryIdentifier, GeoDataType geoDataType, boolean isFullDetailedGeoDataCollection) {
		super(overlayIdentifier, overlayCategoryIdentifier, geoDataType, isFullDetailedGeoDataCollection);
	}

	/**
	 * Called once for each initGeoObjectElement call, and the returned builder is reused for every
	 * cell, so it has to be resettable between cells.
	 */
	protected abstract StormCellBaseBuilder createStormCellBuilder();

	protected abstract String getStormCellElementName();

	protected abstract String getValidTimeElementName();

	protected abstract String getSpeedElementName();

	protected abstract String getDirectionElementName();

	protected abstract String getStormIdElementName();

	/**
	 * Applied to the text of each valid-time element through ParserUtils.dateValue to produce the
	 * Date stored on the builder.
	 */
	protected abstract SimpleDateFormat getDateFormatForValidTime();

	/**
	 * Declared final, so subclasses can change this wiring only through the abstract hooks,
	 * initStormCellElementDetails and shouldAddStormCell.
	 */
	@Override
    protected final void initGeoObjectElement(Element geoObjectElementParent, final GeoDataType geoDataType) {

		final Element stormCellBaseElement = geoObjectElementParent.getChild(getStormCellElementName());
		final StormCellBaseBuilder stormCellBaseBuilder = createStormCellBuilder();

		stormCellBaseElement.setEndElementListener(new EndElementListener() {
			
			@Override
			public void end() {
				// Child end listeners fire before the parent's end listener, so by this point
				// every child present in the cell has already written its field.
				StormCellBase stormCellBase = stormCellBaseBuilder
					.setGeoDataType(geoDataType)
					.build();

				if (shouldAddStormCell(stormCellBase)) {
					addParsedGeoObject(stormCellBase);
				}
				// The builder is reset after every cell, whether it was kept or rejected, so a
				// field from one cell cannot carry over into a later cell that lacks that child.
				stormCellBaseBuilder.reset();

			}
		});
		registerLongitudeLatitudeListeners(stormCellBaseElement, stormCellBaseBuilder);

		stormCellBaseElement.getChild(getValidTimeElementName()).setEndTextElementListener(
			new EndTextElementListener() {
			    
				@Override
				public void end(String body) {
					Date validTime = ParserUtils.dateValue(body, getDateFormatForValidTime());
					stormCellBaseBuilder.setValidTime(validTime);
				}
				
			}
		);

		stormCellBaseElement.getChild(getDirectionElementName()).setEndTextElementListener(
            new EndTextElementListener() {

                @Override
                public void end(String body) {
                    float direction = ParserUtils.floatValue(body, 0);
                    // Turns the parsed direction around by 180 degrees and keeps it within one
                    // turn: 90 becomes 270, and 270 becomes 450 % 360 = 90. If floatValue returns
                    // its fallback of 0, the stored direction is 180.
                    direction =  (direction + 180) % 360;
                    stormCellBaseBuilder.setDirection(direction);
                }
            }
        );

		stormCellBaseElement.getChild(getSpeedElementName()).setEndTextElementListener(
            new EndTextElementListener() {
                @Override
                public void end(String body) {
                    float speed = ParserUtils.floatValue(body, 0);
                    stormCellBaseBuilder.setSpeed(speed);
                }
            }
        );

		stormCellBaseElement.getChild(getStormIdElementName()).setEndTextElementListener(
            new EndTextElementListener() {
                @Override
                public void end(String body) {
                    stormCellBaseBuilder.setStormId(body);
                }
            }
        );

		// Called last, after the common listeners, with the same builder that the cell's end
		// listener later builds from.
		initStormCellElementDetails(stormCellBaseElement, stormCellBaseBuilder);
	}

	protected abstract void initStormCellElementDetails(
		Element stormCellBaseElement, 
		StormCellBaseBuilder stormCellBaseBuilder);

	/**
	 * Keeps every cell by default. Subclasses override this to filter, and a rejected cell is
	 * still reset afterwards.
	 */
	boolean shouldAddStormCell(StormCellBase stormCellBase) {
		return true;
	}

}
