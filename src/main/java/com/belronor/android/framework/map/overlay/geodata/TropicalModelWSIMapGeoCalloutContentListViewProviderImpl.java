/*
 * Lists tropical-model storm tracks in a map callout, one row per item, as a non-selectable list.
 * The provider supplies the content layout and an adapter bound to the row layout and its name
 * field. Each row is tinted with the track's own color at partial alpha and shows the storm name,
 * number and report type.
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
import com.belronor.android.framework.map.overlay.geodata.model.TropicalModelTrack;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.ResourceUtils;
import com.belronor.android.framework.utils.UnselectableArrayAdapter;

import java.util.List;

class TropicalModelWSIMapGeoCalloutContentListViewProviderImpl extends
    AbstractWSIMapGeoCalloutContentListViewProviderImpl {

    @Override
    protected ListAdapter createListAdapter(final Context context,
        final WSIMapSettingsHolder wsiSettingsHolder, final List<GeoOverlayItem> items) {
        return new TropicalModelTrackGeoCalloutListAdapterImpl(context,
            R.layout.geo_callout_tropical_model_track_list_item,
            R.id.geo_callout_tropical_model_track_list_item_value_name, items);
    }

    @Override
    protected int getGeoCalloutContentViewLayout() {
        return R.layout.geo_callout_tropical_model_track_content_layout;
    }

    private static class TropicalModelTrackGeoCalloutListAdapterImpl extends
        UnselectableArrayAdapter<GeoOverlayItem> {

        /**
         * Alpha passed to ResourceUtils.applyAlpha for the row tint, so the track color is drawn
         * partly see-through.
         */
        private static final int ROW_BACKGROUND_ALPHA = 200;

        private TropicalModelTrackGeoCalloutListAdapterImpl(final Context context,
            final int resource, final int textViewResourceId, final List<GeoOverlayItem> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {

            // The superclass handles inflating or recycling the row, and the fields below are then
            // overwritten for this position, so reused rows show no stale values.
            final View view = super.getView(position, convertView, parent);

            // Every item given to this adapter must wrap a tropical model track, since
            // asTropicalModelTrack is called without a check.
            final TropicalModelTrack trackItem =
                getItem(position).getGeoObject().asTropicalModelTrack();

            view.setBackgroundColor(ResourceUtils.applyAlpha(
                ContextCompat.getColor(getContext(), trackItem.getColorResID()),
                ROW_BACKGROUND_ALPHA));

            final TextView nameTextView =
                (TextView)view.findViewById(R.id.geo_callout_tropical_model_track_list_item_value_name);
            nameTextView.setText(trackItem.getStormName());

            final TextView stormNumberTextView =
                (TextView)view.findViewById(R.id.geo_callout_tropical_model_track_list_item_value_number);
            stormNumberTextView.setText(trackItem.getStormNumber());

            final TextView typeTextView =
                (TextView)view.findViewById(R.id.geo_callout_tropical_model_track_list_item_value_type);
            // Shows the report type's enum constant name exactly as declared, not a localized
            // label.
            typeTextView.setText(trackItem.getReportType().name());

            return view;
        }
    }
}
