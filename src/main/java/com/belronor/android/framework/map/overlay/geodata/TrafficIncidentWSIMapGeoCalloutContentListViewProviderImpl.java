/*
 * Supplies the traffic incident map callout as a list with one row per selected overlay item. The
 * base list provider gets the content layout and adapter from here; each row shows the marker icon
 * for marker items and the item's description built from the settings holder, with the row divider
 * hidden below the last item.
 */
package com.belronor.android.framework.map.overlay.geodata;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belronor.android.framework.R;
import com.belronor.android.framework.map.overlay.geodata.model.GeoOverlayItem;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.UnselectableArrayAdapter;

import java.util.List;

class TrafficIncidentWSIMapGeoCalloutContentListViewProviderImpl extends
    AbstractWSIMapGeoCalloutContentListViewProviderImpl {

    /**
     * Uses the shared row layout geo_callout_list_item, whose geo_callout_text view the superclass
     * fills and fillRow then overwrites.
     */
    @Override
    protected ListAdapter createListAdapter(Context context,
            WSIMapSettingsHolder settingsHolder,
            List<GeoOverlayItem> items) {
        return new TrafficIncidentListAdapterImpl(context, R.layout.geo_callout_list_item,
                R.id.geo_callout_text, items, settingsHolder);
    }

    @Override
    protected int getGeoCalloutContentViewLayout() {
        return R.layout.geo_callout_traffic_incident_content_layout;
    }

    /**
     * Static nested adapter keeping only the settings holder used when building descriptions.
     */
    private static class TrafficIncidentListAdapterImpl
            extends UnselectableArrayAdapter<GeoOverlayItem> {

        private final WSIMapSettingsHolder mSettingsManager;

        private TrafficIncidentListAdapterImpl(Context context, int resource,
                int textViewResourceId,
                List<GeoOverlayItem> geoCalloutItems,
                WSIMapSettingsHolder settingsManager) {

            super(context, resource, textViewResourceId, geoCalloutItems);
            mSettingsManager = settingsManager;
        }

        /**
         * Only marker items get an icon; other items leave the image view unchanged, including on
         * reused rows.
         */
        private void fillRow(View rowView, GeoOverlayItem geoOverlayItem) {
            ImageView imageView = (ImageView)rowView.findViewById(R.id.geo_callout_icon);
            Context context = getContext();

            if(geoOverlayItem.isMarkerGeoOverlayItem()) {
                BitmapDrawable bd = (BitmapDrawable)geoOverlayItem.asMarkerGeoOverlayItem()
                        .getDrawable(context);
                imageView.setImageBitmap(bd.getBitmap());
            }

            TextView textView = (TextView)rowView.findViewById(R.id.geo_callout_text);
            textView.setText(geoOverlayItem.getDescription(mSettingsManager, context));
        }

        @Override
        public View getView(final int position, final View convertView,
                final ViewGroup parent) {
            // The superclass supplies a new or reused row, so each field shown is set again on
            // every call.
            View rowView = super.getView(position, convertView, parent);
            fillRow(rowView, getItem(position));
            // The last position hides the separator and every other position shows it again, since
            // a reused row may have been the last one before.
            if (position == getCount()-1){
                rowView.findViewById(R.id.geo_callout_list_separator).setVisibility(View.GONE);
            }else{
                rowView.findViewById(R.id.geo_callout_list_separator).setVisibility(View.VISIBLE);
            }
            return rowView;
        }
    }
}
