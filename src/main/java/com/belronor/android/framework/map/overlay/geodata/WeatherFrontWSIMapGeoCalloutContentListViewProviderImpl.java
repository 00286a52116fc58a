/*
 * Supplies the adapter and layout for callouts that list pressure centers, keeping the items in
 * the order they are given. Each row shows the center's type as text, colored from the type's
 * color resource and labeled with the type's text. Beside it is the item's description, formatted
 * through the settings holder.
 */
package com.belronor.android.framework.map.overlay.geodata;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belronor.android.framework.R;
import com.belronor.android.framework.map.overlay.geodata.model.GeoOverlayItem;
import com.belronor.android.framework.map.overlay.geodata.model.PressureCenterType;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.UnselectableArrayAdapter;

import java.util.List;

/**
 * Builds the callout list content for weather front pressure centers.
 */
class WeatherFrontWSIMapGeoCalloutContentListViewProviderImpl extends AbstractWSIMapGeoCalloutContentListViewProviderImpl {

    @Override
    protected ListAdapter createListAdapter(Context context, WSIMapSettingsHolder settingsManager, List<GeoOverlayItem> items) {
        return new PressureCenterGeoCalloutListAdapterImpl(context, R.layout.geo_callout_pressure_center_list_item, R.id.geo_callout_pressure_center_list_item_text, items, settingsManager);
    }

    @Override
    protected int getGeoCalloutContentViewLayout() {
        return R.layout.geo_callout_pressure_center_content_layout;
    }

    private static class PressureCenterGeoCalloutListAdapterImpl extends UnselectableArrayAdapter<GeoOverlayItem> {
        private final WSIMapSettingsHolder mSettingsManager;

        private PressureCenterGeoCalloutListAdapterImpl(Context context, int resource, int textViewResourceId, List<GeoOverlayItem> items, WSIMapSettingsHolder settingsManager) {
            super(context, resource, textViewResourceId, items);
            mSettingsManager = settingsManager;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return true;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The base adapter supplies the row view, either new or recycled. Both text views are
            // set again for every position, so recycled rows keep no stale content.
            View view = super.getView(position, convertView, parent);
            GeoOverlayItem item = getItem(position);
            // The center's type decides both the color and the label of the symbol text.
            PressureCenterType pressureCenterType = item.getGeoObject().asPressureCenter().getType();
            TextView image = (TextView) view.findViewById(R.id.geo_callout_pressure_center_list_item_image_text);
            Context context = getContext();
            image.setTextColor(ContextCompat.getColor(context, pressureCenterType.getColorResId()));
            image.setText(pressureCenterType.getText());
            TextView text = (TextView) view.findViewById(R.id.geo_callout_pressure_center_list_item_text);
            text.setText(item.getDescription(mSettingsManager, context));
            return view;
        }
    }
}
