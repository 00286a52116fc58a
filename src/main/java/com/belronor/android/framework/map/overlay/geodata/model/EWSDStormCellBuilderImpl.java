/*
 * Builds EWSD storm cells by adding an icon and a type to the common storm-cell fields kept in the
 * base builder. The overridden setters return this typed as EWSDStormCellBuilder so chained calls
 * keep the extended interface. build passes the inherited fields plus these two to
 * EWSDStormCellImpl.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import com.google.android.gms.maps.model.LatLng;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;

class EWSDStormCellBuilderImpl extends AbstractStormCellBaseBuilderImpl implements EWSDStormCellBuilder {
	
	private int mIcon;
	
	private int mType;
	
	@Override
	public EWSDStormCellBuilder asEWSDStormCellBuilder() {
		return this;
	}
	
	@Override
	public EWSDStormCell build() {
		return new EWSDStormCellImpl(mPosition, mDataType, mStormId, mValidTime, mDirection, mSpeed, mConeAngle,
				mArrowAngle, mIcon, mType);
	}

	@Override
	public boolean isEWSDStormCellBuilder() {
		return true;
	}

	@Override
	public EWSDStormCellBuilder reset() {
		super.reset();
		// After reset, -1 marks icon and type as unset. A builder that was never reset holds 0 in
		// both fields instead.
		mIcon = -1;
		mType = -1;
		return this;
	}

	@Override
	public EWSDStormCellBuilder setGeoDataType(GeoDataType dataType) {
		super.setGeoDataType(dataType);
		return this;
	}
	
	@Override
	public EWSDStormCellBuilder setIcon(int icon) {
		mIcon = icon;
		return this;
	}

	@Override
	public EWSDStormCellBuilder setPosition(LatLng position) {
		super.setPosition(position);
		return this;
	}

	@Override
	public EWSDStormCellBuilder setType(int type) {
		mType = type;
		return this;
	}
}
