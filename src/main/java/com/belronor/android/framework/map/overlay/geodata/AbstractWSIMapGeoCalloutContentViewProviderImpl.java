/*
 * Base class for callout content view providers. The final getGeoCalloutContentView inflates the
 * subclass's layout with the system LayoutInflater. It hands the detached view, together with all
 * of the caller's arguments, to prepareContentView, which builds the result. Both flags report
 * true for every subclass that does not override them.
 */
package com.belronor.android.framework.map.overlay.geodata;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.belronor.android.framework.map.WSIMapGeoCalloutContentViewProvider;
import com.belronor.android.framework.map.overlay.WSIMapController;
import com.belronor.android.framework.map.overlay.geodata.model.GeoOverlayItem;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

import java.util.List;

abstract class AbstractWSIMapGeoCalloutContentViewProviderImpl implements WSIMapGeoCalloutContentViewProvider {

    /**
     * Must return a layout resource id; that layout is inflated anew on each
     * getGeoCalloutContentView call.
     */
    protected abstract int getGeoCalloutContentViewLayout();

    protected abstract WSIMapGeoCalloutContentView prepareContentView(View contentView, WSIMapSettingsHolder settingsHolder,
                                                                      List<GeoOverlayItem> geoObjects, Object data, Bundle savedInstanceState, WSIMapController wsiMapController);

    @Override
    public final WSIMapGeoCalloutContentView getGeoCalloutContentView(Context context, WSIMapSettingsHolder settingsHolder,
                                                                      List<GeoOverlayItem> geoObjects, Object data, Bundle savedInstanceState, WSIMapController wsiMapController) {
        // Inflating with a null parent gives a detached root view, so layout parameters declared
        // on the root element of the XML are not applied against any container.
        return prepareContentView(((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(getGeoCalloutContentViewLayout(), null),
                settingsHolder, geoObjects, data, savedInstanceState, wsiMapController);
    }

    @Override
    public boolean isViewHolderRequired() {
        return true;
    }

    @Override
    public boolean isCalloutCancelable() {
        return true;
    }

}
