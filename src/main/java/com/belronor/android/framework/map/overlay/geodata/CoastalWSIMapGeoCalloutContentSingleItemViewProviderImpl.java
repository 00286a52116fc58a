/*
 * Builds the callout for a single coastal zone. It tints the row with the first item's polygon
 * fill colour at alpha 128 and derives the text colour from that tint blended with the callout
 * background. It then shows the loaded forecast text. Only String data yields a view; any other
 * data returns null.
 */
package com.belronor.android.framework.map.overlay.geodata;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.belronor.android.framework.R;
import com.belronor.android.framework.map.overlay.WSIMapController;
import com.belronor.android.framework.map.overlay.geodata.model.GeoOverlayItem;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.ResourceUtils;

import java.util.List;

class CoastalWSIMapGeoCalloutContentSingleItemViewProviderImpl extends AbstractWSIMapGeoCalloutContentViewProviderImpl {

    private static final int ROW_BACKGROUND_ALPHA = 128;

    @Override
    protected int getGeoCalloutContentViewLayout() {
        return R.layout.geo_callout_coastal_content_layout;
    }

    @Override
    protected WSIMapGeoCalloutContentView prepareContentView(View contentLayout, WSIMapSettingsHolder settingsHolder,
                                                             List<GeoOverlayItem> geoObjects, Object data, Bundle savedInstanceState, WSIMapController wsiMapController) {

        // Only the first item is read, so the list must not be empty; its fill colour keeps its
        // RGB and gets alpha 128, about half of the 255 maximum.
        int rowColor = ResourceUtils.applyAlpha(geoObjects.get(0).asPolygonOverlayItem().getStyle(settingsHolder).fillColor, ROW_BACKGROUND_ALPHA);
        contentLayout.findViewById(R.id.gc_coastal_row).setBackgroundColor(rowColor);
        TextView descriptionTextView = (TextView) contentLayout.findViewById(R.id.geo_callout_costal_desc);
        int textColor = ResourceUtils.getTextColor(ResourceUtils.blendColors(rowColor,
                ContextCompat.getColor(contentLayout.getContext(), R.color.geo_callout_background)));
        descriptionTextView.setTextColor(textColor);

        // A null result, such as the one the parser returns when no Marine root started, is not a
        // String and so produces null instead of a view.
        if (data instanceof String) {
            descriptionTextView.setText((String) data);
            return new WSIMapGeoCalloutContentView(contentLayout, settingsHolder, savedInstanceState);
        }
        return null;
    }
}
