/*
 * Fills in the storm-cell base parser for EWSD elements by supplying the child element names, a
 * 14-digit timestamp format and an EWSD-specific builder. It also adds listeners for the icon and
 * type codes. A cell built at the end of each EWSD element is kept only when no filter was given
 * or the filter accepts it.
 */
package com.belronor.android.framework.map.overlay.dataprovider;

import android.sax.Element;
import android.sax.EndTextElementListener;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.overlay.geodata.model.EWSDStormCellBuilder;
import com.belronor.android.framework.map.overlay.geodata.model.GeoDataItemsFactory;
import com.belronor.android.framework.map.overlay.geodata.model.StormCellBase;
import com.belronor.android.framework.map.overlay.geodata.model.StormCellBaseBuilder;
import com.belronor.android.framework.map.settings.geodata.GeoOverlayFilter;
import com.belronor.android.framework.utils.Constants;
import com.belronor.android.framework.utils.ParserUtils;

import java.text.SimpleDateFormat;

class TeSerraEWSDStormCellParser extends AbstractTeSerraStormCellBaseGeoObjectsParser {

	private static final String E_EWSD = "EWSD";
	private static final String E_VALID_TIME = "VT";
	private static final String E_SPEED = "SPD";
	private static final String E_DIRECTION = "DIR";
	private static final String E_STORM_ID = "ID";

	/**
	 * Valid times are 14-digit strings ordered year, month, day, hour, minute, second. The static
	 * block sets the zone once, before any parse, so results do not depend on the device's default
	 * zone.
	 */
	private static final SimpleDateFormat EWSD_VALID_TIME_DATE_FORMAT = 
		new SimpleDateFormat("yyyyMMddHHmmss", Constants.SERVICE_LOCALE);

	static {
		EWSD_VALID_TIME_DATE_FORMAT.setTimeZone(Constants.GMT);
	}

	private static final String E_ICON = "ICON";
	private static final String E_TYPE = "TYPE";

	/**
	 * A null filter means every cell is kept.
	 */
	private final GeoOverlayFilter mFilter;
 
	TeSerraEWSDStormCellParser(String overlayIdentifier, String geoDataCategoryIdentifier, GeoDataType geoDataType, 
		boolean isFullDetailedGeoDataCollection, GeoOverlayFilter geoOverlayFilter) {
		super(overlayIdentifier, geoDataCategoryIdentifier, geoDataType, isFullDetailedGeoDataCollection);
		mFilter = geoOverlayFilter;
	}

	/**
	 * With no filter every cell is accepted. Otherwise GeoOverlayFilter.filter decides, and a
	 * false result only skips adding the cell, because the base class still resets the builder.
	 */
	@Override
	boolean shouldAddStormCell(StormCellBase stormCellBase) {
		return mFilter == null || mFilter.filter(stormCellBase);
	}

	/**
	 * The base class passes this same builder to initStormCellElementDetails, which is why
	 * asEWSDStormCellBuilder can be called on it there.
	 */
	@Override
	protected EWSDStormCellBuilder createStormCellBuilder() {
		return GeoDataItemsFactory.createEWSDStromCellBuilder();
	}

	@Override
	protected String getStormCellElementName() {
		return E_EWSD;
	}

	@Override
	protected String getValidTimeElementName() {
		return E_VALID_TIME;
	}

	@Override
	protected String getSpeedElementName() {
		return E_SPEED;
	}

	@Override
	protected String getDirectionElementName() {
		return E_DIRECTION;
	} 

	@Override
	protected String getStormIdElementName() {
		return E_STORM_ID;
	}

	@Override
	protected SimpleDateFormat getDateFormatForValidTime() {
		return EWSD_VALID_TIME_DATE_FORMAT;
	}

	@Override
	protected void initStormCellElementDetails(
		Element stormCellBaseElement, 
		final StormCellBaseBuilder stormCellBaseBuilder) {
		
        stormCellBaseElement.getChild(E_ICON).setEndTextElementListener(
            new EndTextElementListener() {

                @Override
                public void end(String body) {
                    // ParserUtils.intValue is given 0 as its fallback, and the value goes into the
                    // shared builder before the EWSD end listener builds the cell.
                    int icon = ParserUtils.intValue(body, 0);
                    stormCellBaseBuilder.asEWSDStormCellBuilder().setIcon(icon);
                }
            }
        );

        stormCellBaseElement.getChild(E_TYPE).setEndTextElementListener(
            new EndTextElementListener() {

                @Override
                public void end(String body) {
                    int type = ParserUtils.intValue(body, 0);
                    // The type code is parsed the same way as the icon, also with 0 as the
                    // fallback.
                    stormCellBaseBuilder.asEWSDStormCellBuilder().setType(type);
                }
            }
        );
	}
}
