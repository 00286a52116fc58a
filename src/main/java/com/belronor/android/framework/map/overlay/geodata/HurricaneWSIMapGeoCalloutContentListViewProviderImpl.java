/*
 * Supplies the hurricane map callout as a list of the selected overlay items, each row showing the
 * marker icon and description text. Beyond the shared list setup, prepareContentView lets the base
 * class build the view, then sets the legend title from the first item's hurricane type and wraps
 * the result in a WSIMapGeoCalloutContentView. The adapter reuses rows and hides the divider under
 * the last one.
 */
package com.belronor.android.framework.map.overlay.geodata;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belronor.android.framework.R;
import com.belronor.android.framework.map.overlay.WSIMapController;
import com.belronor.android.framework.map.overlay.geodata.model.GeoOverlayItem;
import com.belronor.android.framework.map.overlay.geodata.model.HurricanePosition;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.UnselectableArrayAdapter;

import java.util.List;

class HurricaneWSIMapGeoCalloutContentListViewProviderImpl extends
    AbstractWSIMapGeoCalloutContentListViewProviderImpl {

    /**
     * Rows use the shared geo_callout_list_item layout with geo_callout_text as the text view the
     * superclass fills.
     */
    @Override
    protected ListAdapter createListAdapter(Context context,
            WSIMapSettingsHolder settingsHolder, List<GeoOverlayItem> items) {
        return new HurricaneListAdapterImpl(context, R.layout.geo_callout_list_item,
            R.id.geo_callout_text, items, settingsHolder);
    }

    @Override
    protected int getGeoCalloutContentViewLayout() {
        return R.layout.geo_callout_hurricane_content_layout;
    }

    /**
     * The superclass must run first because it fills the layout; the legend label is looked up in
     * the view it returns.
     */
    @Override
    protected WSIMapGeoCalloutContentView prepareContentView(
            View preparedReplacementView, WSIMapSettingsHolder settingsHolder,
            List<GeoOverlayItem> items, Object preloadedData, Bundle savedInstanceState,
            WSIMapController mapController) {

        preparedReplacementView = super.prepareContentView(preparedReplacementView,
                settingsHolder, items, preloadedData, savedInstanceState, mapController);

        // Only the first item decides the legend, so every item in one callout is treated as
        // having that item's type; an empty list fails on items.get(0).
        HurricanePosition.Type hurricaneType =
            items.get(0).getGeoObject().asHurricanePosition().getType();

        // Only these three types change the legend label; for any other type the label keeps the
        // text it has in the layout.
        if(HurricanePosition.Type.HURRICANE == hurricaneType ||
                HurricanePosition.Type.CYCLONE == hurricaneType ||
                HurricanePosition.Type.TYPHOON == hurricaneType) {

            TextView legendTitleView = (TextView)preparedReplacementView.
                    findViewById(R.id.geo_callout_legend_hurricane_legend_label);
            // The label comes from the resource id stored on the enum constant, so a new type
            // shown here needs its own legendLabelResId.
            legendTitleView.setText(hurricaneType.legendLabelResId);
        }

        return new WSIMapGeoCalloutContentView(preparedReplacementView, settingsHolder,
                savedInstanceState);
    }

    /**
     * Static nested adapter holding only the settings holder needed for descriptions, with no
     * reference to the outer provider.
     */
    private static class HurricaneListAdapterImpl
        extends UnselectableArrayAdapter<GeoOverlayItem> {

        private final WSIMapSettingsHolder mSettingsManager;

        private HurricaneListAdapterImpl(Context context, int resource,
                int textViewResourceId,
                List<GeoOverlayItem> hurricaneItems,
                WSIMapSettingsHolder settingsManager) {

            super(context, resource, textViewResourceId, hurricaneItems);
            mSettingsManager = settingsManager;
        }

        /**
         * A non-marker item gets no icon call, so its image view keeps what the layout or a reused
         * row already shows.
         */
        private void fillRow(View rowView, GeoOverlayItem hurricaneItem) {
            ImageView imageView = (ImageView)rowView.findViewById(R.id.geo_callout_icon);

            Context context = getContext();

            if(hurricaneItem.isMarkerGeoOverlayItem()) {
                BitmapDrawable bd = (BitmapDrawable)hurricaneItem.asMarkerGeoOverlayItem()
                        .getDrawable(context);
                imageView.setImageBitmap(bd.getBitmap());
            }

            TextView textView = (TextView)rowView.findViewById(R.id.geo_callout_text);
            // Overwrites the text the superclass set, using the item's own description built from
            // the settings and context.
            textView.setText(hurricaneItem.getDescription(mSettingsManager, context));
        }

        @Override
        public View getView(final int position, final View convertView,
                final ViewGroup parent) {
            // The row may be a reused convertView, so every view touched below is set again for
            // this position.
            View rowView = super.getView(position, convertView, parent);
            fillRow(rowView, getItem(position));
            // Hidden on the last position and made visible otherwise, since a reused row may still
            // carry the hidden state from when it was last.
            if (position == getCount()-1){
                rowView.findViewById(R.id.geo_callout_list_separator).setVisibility(View.GONE);
            }else{
                rowView.findViewById(R.id.geo_callout_list_separator).setVisibility(View.VISIBLE);
            }
            return rowView;
        }

    }
}
