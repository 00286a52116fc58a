package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.os.Parcel;

import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

abstract class AbstractStormCellBaseOverlayItemImpl extends AbstractMarkerGeoOverlayItem {

    AbstractStormCellBaseOverlayItemImpl(final SinglePointGeoObject stormCell) {
        super(stormCell);
    }

    AbstractStormCellBaseOverlayItemImpl(final Parcel in) {
        super(in);
    }

    @Override
    public String getDescription(final WSIMapSettingsHolder settingsManager, final Context context) {
        return getGeoObject().asStormCellBase().getStormId();
    }
}
