/*
 * Supplies callout content views that show geo overlay items in a ListView. The base class
 * inflates the layout and calls prepareContentView. That method builds the subclass's adapter from
 * the items and wraps the layout in a view object that binds the adapter to the ListView with id
 * geo_callout_content. Refreshing the content redraws the rows through that same adapter instead
 * of building a new one.
 */
package com.belronor.android.framework.map.overlay.geodata;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belronor.android.framework.R;
import com.belronor.android.framework.map.overlay.WSIMapController;
import com.belronor.android.framework.map.overlay.geodata.model.GeoOverlayItem;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

import java.util.List;

abstract class AbstractWSIMapGeoCalloutContentListViewProviderImpl extends AbstractWSIMapGeoCalloutContentViewProviderImpl {

    protected abstract ListAdapter createListAdapter(Context context, WSIMapSettingsHolder settingsHolder, List<GeoOverlayItem> geoOverlayItems);

    @Override
    protected WSIMapGeoCalloutContentView prepareContentView(View contentLayout, WSIMapSettingsHolder settingsHolder, List<GeoOverlayItem> geoObjects, Object data, Bundle savedInstanceState, WSIMapController wsiMapController) {
        return new WSIMapGeoCalloutContentViewWithListView(contentLayout, settingsHolder, createListAdapter(contentLayout.getContext(), settingsHolder, geoObjects), savedInstanceState);
    }

    private static final class WSIMapGeoCalloutContentViewWithListView extends WSIMapGeoCalloutContentView {

        private final ListView mListView;

        /**
         * Throws IllegalArgumentException when the inflated layout lacks the geo_callout_content
         * ListView, so every layout a subclass returns must declare a ListView with that id.
         */
        private WSIMapGeoCalloutContentViewWithListView(View contentView, WSIMapSettingsHolder settingsHolder, ListAdapter listAdapter, Bundle savedInstanceState) {
            super(contentView, settingsHolder, savedInstanceState);

            mListView = (ListView) contentView.findViewById(R.id.geo_callout_content);
            if (mListView == null) {
                throw new IllegalArgumentException("Layout must contain ListView with following id: geo_callout_content");
            }

            mListView.setAdapter(listAdapter);
        }

        @Override
        protected void updateView() {
            // invalidateViews rebuilds and redraws every visible row through the existing adapter.
            // It does not tell the adapter that its data changed.
            mListView.invalidateViews();
        }
    }
}
