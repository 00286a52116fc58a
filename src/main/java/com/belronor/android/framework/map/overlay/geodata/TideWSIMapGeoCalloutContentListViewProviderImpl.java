/*
 * Shows the tide map callout as a list with one block per selected tide item: a header with the
 * station name and coordinates, and a table of tide times, heights and types. The adapter builds
 * rows itself instead of using the superclass row, reuses the table rows already in a recycled
 * view and inflates more when a tide has more entries. Heights are shown in the units from the
 * measurement units settings, which are taken from the settings holder when the adapter is
 * created.
 */
package com.belronor.android.framework.map.overlay.geodata;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belronor.android.framework.R;
import com.belronor.android.framework.map.overlay.geodata.model.GeoOverlayItem;
import com.belronor.android.framework.map.overlay.geodata.model.Tide;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.ParserUtils;
import com.belronor.android.framework.utils.StringsHelper;
import com.belronor.android.framework.utils.UnselectableArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class TideWSIMapGeoCalloutContentListViewProviderImpl extends
    AbstractWSIMapGeoCalloutContentListViewProviderImpl {

    /**
     * Takes the measurement units settings out of the holder once here, so the adapter keeps those
     * settings rather than the whole holder.
     */
    @Override
    protected ListAdapter createListAdapter(Context context, WSIMapSettingsHolder settingsHolder,
            List<GeoOverlayItem> items) {
        return new TideItemCalloutListAdapterImpl(context, R.layout.tide_geocallout_list_item,
        		R.id.tide_geocallout_content, items, settingsHolder.getSettings(WSIMapMeasurementUnitsSettings.class));
    }

    @Override
    protected int getGeoCalloutContentViewLayout() {
        return R.layout.geo_callout_tide_content_layout;
    }
    
    /**
     * Static adapter whose only extra state is the measurement units settings used to format
     * heights.
     */
    private static class TideItemCalloutListAdapterImpl extends
    	UnselectableArrayAdapter<GeoOverlayItem> {

    	private final WSIMapMeasurementUnitsSettings mSettings;

    	private TideItemCalloutListAdapterImpl(Context context,
    			int resource,
    			int textViewResourceId,
    			List<GeoOverlayItem> geoCalloutItems,
    			WSIMapMeasurementUnitsSettings settings) {

    		super(context, resource, textViewResourceId, geoCalloutItems);
    		mSettings = settings;
    	}

    	/**
    	 * The item's geo object is read through asTide, so every item in this list must hold a
    	 * tide.
    	 */
    	void fillRow(View rowView, GeoOverlayItem geoOverlayItem, Resources res) {
    		Tide tide = geoOverlayItem.getGeoObject().asTide();

    		TextView headerView = (TextView)rowView.findViewById(R.id.tide_geo_callout_name);
    		// Header text is the name, two spaces, a dash and two spaces, then latitude and
    		// longitude joined by "/", each formatted with its pair of direction letter strings
    		// (N/S for latitude, E/W for longitude).
    		headerView.setText(
    			tide.getName() + "  -  " +
    			StringsHelper.formatMapCoordinates(
    					res.getString(R.string.wind_direction_n),
    					res.getString(R.string.wind_direction_s),
    					(float) tide.getPosition().latitude
    				) + "/" +
    			StringsHelper.formatMapCoordinates(
    					res.getString(R.string.wind_direction_e),
    					res.getString(R.string.wind_direction_w),
    					(float) tide.getPosition().longitude
    				)
    		);
    		
    		// Child 0 of the table is the column header row; data rows start at index 1, which is
    		// why the loop below uses i+1.
    		TableLayout table = (TableLayout)rowView.findViewById(R.id.tide_geocallout_table);
    		table.getChildAt(0).setVisibility(View.VISIBLE);
    		((TextView)table.getChildAt(0).findViewById(R.id.tide_geo_callout_time_column))
    			.setText(res.getString(R.string.tide_time));
    		((TextView)table.getChildAt(0).findViewById(R.id.tide_geo_callout_height_column))
				.setText(R.string.tide_height);
    		((TextView)table.getChildAt(0).findViewById(R.id.tide_geo_callout_type_column))
				.setText(R.string.tide_name);

    		// The three lists are read in parallel by index, bounded by the size of tideTimes, so
    		// tideTypes and tideHeights must hold at least as many entries.
    		List<String> tideTimes = tide.getTideTimes();
    		List<String> tideTypes = tide.getTideTypes();
    		List<String> tideHeights = tide.getTideHeights();
    		
    		for(int i = 0; i < tideTimes.size(); i++) {
    			// Setting current row to time table
    			// check if table has current rows
    			TableRow tableRow;
    			// Reuses a row already in the table, from an earlier fill of this recycled view;
    			// only rows beyond those present are inflated and appended.
    			if(null != table.getChildAt(i+1)) {
    				// already present
    				tableRow = (TableRow) table.getChildAt(i+1);
    			} else {
    				// have to inflate new one
    				LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    				// Inflated without a parent and then added, so the table supplies the row's
    				// layout parameters.
    				tableRow = (TableRow) inflater.inflate(R.layout.tide_geocallout_item_row, null);
    				table.addView(tableRow);
    			}
    			
    			TextView textTideTime = (TextView)tableRow.findViewById(R.id.tide_geo_callout_time_column);
    			TextView textTideHeight = (TextView)tableRow.findViewById(R.id.tide_geo_callout_height_column);
    			TextView textTideType = (TextView)tableRow.findViewById(R.id.tide_geo_callout_type_column);
    			
    			// convert text time
    			Date adjustedDate = new Date(tideTimes.get(i));
    			SimpleDateFormat sdf = new SimpleDateFormat();
    			// The display pattern comes from a string resource, so the time format can vary
    			// with the locale resources.
    			sdf.applyPattern(res.getString(R.string.geo_callout_time_pattern));
    			textTideTime.setText(sdf.format(adjustedDate));
    			
    			// set tide type
    			textTideType.setText(tideTypes.get(i));
    			// set tide height
    			textTideHeight.setText(StringsHelper.applyHeightUnitsForValue(res, ParserUtils.floatValue(tideHeights.get(i), 0.0f), mSettings));
    		}
    	}

    	@Override
    	public View getView(final int position, View rowView,
    			final ViewGroup parent) {
    		
    		// The superclass getView is not called; the row layout is inflated here only when no
    		// convertView is given, and a given one is filled again.
    		if (rowView == null) {
    			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    			rowView = inflater.inflate(R.layout.tide_geocallout_list_item, null);
    		}

    		fillRow(rowView, getItem(position), getContext().getResources());
    		 
    		// Hides the separator on the last block and shows it on the others, since recycled
    		// rows may still have it hidden.
    		if (position == getCount()-1){
    			rowView.findViewById(R.id.geo_callout_list_separator).setVisibility(View.GONE);
    		}else{
    			rowView.findViewById(R.id.geo_callout_list_separator).setVisibility(View.VISIBLE);
            }
            return rowView;
        }
    }
}
