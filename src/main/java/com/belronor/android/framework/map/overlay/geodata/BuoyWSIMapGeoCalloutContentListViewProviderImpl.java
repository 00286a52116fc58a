/*
 * Shows buoy observations in a callout list, one row per overlay item. The adapter inflates or
 * reuses a geo_callout_buoy_list_item row and fills in the name and the timestamp. It then builds
 * two multi-line text columns from the buoy's raw string fields, converting each value through
 * StringsHelper with the measurement-unit settings read in the constructor. A field equal to "*"
 * is shown as N/A, and the row separator is hidden only on the last row.
 */
package com.belronor.android.framework.map.overlay.geodata;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.belronor.android.framework.R;
import com.belronor.android.framework.map.overlay.geodata.model.Buoy;
import com.belronor.android.framework.map.overlay.geodata.model.GeoOverlayItem;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.ParserUtils;
import com.belronor.android.framework.utils.StringsHelper;
import com.belronor.android.framework.utils.UnselectableArrayAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

class BuoyWSIMapGeoCalloutContentListViewProviderImpl extends AbstractWSIMapGeoCalloutContentListViewProviderImpl {

    private static class BuoyGeoCalloutListAdapterImpl extends UnselectableArrayAdapter<GeoOverlayItem> {

        private static final String NA = "N/A";
        private static final String PERCENTS = "%";
        private static final String NEW_LINE = "\n";
        /**
         * A raw field equal to this string marks a missing reading and is displayed as NA without
         * being parsed.
         */
        private static final String ASTERIX = "*";
        private static final String WHITESPACE = " ";
        private static final String WAVE_DOM_PERIOD_UNIT = "s";

        private final WSIMapMeasurementUnitsSettings mSettings;

        public BuoyGeoCalloutListAdapterImpl(Context context, int resource, int textViewResourceId, List<GeoOverlayItem> objects, WSIMapSettingsHolder settingsHolder) {
            super(context, resource, textViewResourceId, objects);
            // The unit settings are looked up once here and reused by every row this adapter
            // fills.
            mSettings = settingsHolder.getSettings(WSIMapMeasurementUnitsSettings.class);
        }

        /**
         * Treats each item's geo object as a Buoy through asBuoy, so the adapter expects every
         * item in its list to hold buoy data.
         */
        void fillRow(View convertView, GeoOverlayItem geoOverlayItem, Resources res) {
            Buoy buoy = geoOverlayItem.getGeoObject().asBuoy();

            ((TextView) convertView.findViewById(R.id.buoy_geo_callout_name)).setText(buoy.getName());

            TextView dateView = (TextView) convertView.findViewById(R.id.buoy_geo_callout_date);
            SimpleDateFormat format = new SimpleDateFormat();
            format.applyPattern(res.getString(R.string.geo_callout_time_pattern));
            // The raw date and time are joined with a space and parsed by the Date(String)
            // constructor, which throws IllegalArgumentException when the joined text is not in a
            // form it accepts.
            dateView.setText(getContext().getString(R.string.geo_callout_time) + WHITESPACE + buoy.getDate() + WHITESPACE + format.format(new Date(buoy.getDate() + WHITESPACE + buoy.getTime())));

            StringBuilder builder = new StringBuilder();
            // Each line is built as label, space, value, newline. The "*" check runs before any
            // parsing, so a missing reading never reaches ParserUtils or the unit formatter.
            builder.append(res.getString(R.string.geo_callout_buoy_air_temp)).append(WHITESPACE).append(ASTERIX.equals(buoy.getTemp()) ? NA : StringsHelper.applyTemperatureUnits(res, ParserUtils.floatValue(buoy.getTemp(), 0), mSettings)).append(NEW_LINE);
            builder.append(res.getString(R.string.geo_callout_buoy_feels_like)).append(WHITESPACE).append(ASTERIX.equals(buoy.getFeelsLike()) ? NA : StringsHelper.applyTemperatureUnits(res, ParserUtils.floatValue(buoy.getFeelsLike(), 0), mSettings)).append(NEW_LINE);
            builder.append(res.getString(R.string.geo_callout_buoy_dew_point)).append(WHITESPACE).append(ASTERIX.equals(buoy.getDewpt()) ? NA : StringsHelper.applyTemperatureUnits(res, ParserUtils.floatValue(buoy.getDewpt(), 0), mSettings)).append(NEW_LINE);
            // Humidity gets no unit conversion: the float is rounded to the nearest whole number
            // and followed by a percent sign, so "67.5" becomes 68%.
            builder.append(res.getString(R.string.geo_callout_buoy_humidity)).append(WHITESPACE).append(ASTERIX.equals(buoy.getHumidity()) ? NA : Math.round(ParserUtils.floatValue(buoy.getHumidity(), 0)) + PERCENTS).append(NEW_LINE);
            builder.append(res.getString(R.string.geo_callout_buoy_water_temp)).append(WHITESPACE).append(ASTERIX.equals(buoy.getWaterTemp()) ? NA : StringsHelper.applyTemperatureUnits(res, ParserUtils.floatValue(buoy.getWaterTemp(), 0), mSettings)).append(NEW_LINE);
            builder.append(res.getString(R.string.geo_callout_buoy_visibility)).append(WHITESPACE).append(ASTERIX.equals(buoy.getVisibility()) ? NA : StringsHelper.applyDistanceUnitsForValue(res, ParserUtils.floatValue(buoy.getVisibility(), 0), false, mSettings)).append(NEW_LINE);
            ((TextView) convertView.findViewById(R.id.buoy_geo_callout_first_column)).setText(builder.toString());

            // Clearing the builder lets the second column reuse it; without this step the first
            // column's lines would appear again at the top of the second.
            builder.delete(0, builder.length());
            builder.append(res.getString(R.string.geo_callout_buoy_wind)).append(WHITESPACE).append(ASTERIX.equals(buoy.getWindSpeed()) ? NA : StringsHelper.applySpeedUnitsForMpsValue(res, ParserUtils.floatValue(buoy.getWindSpeed(), 0), mSettings)).append(NEW_LINE);
            builder.append(res.getString(R.string.geo_callout_buoy_gusts)).append(WHITESPACE).append(ASTERIX.equals(buoy.getGustSpeed()) ? NA : StringsHelper.applySpeedUnitsForMpsValue(res, ParserUtils.floatValue(buoy.getGustSpeed(), 0), mSettings)).append(NEW_LINE);
            builder.append(res.getString(R.string.geo_callout_buoy_wave_height)).append(WHITESPACE).append(ASTERIX.equals(buoy.getWaveHt()) ? NA : StringsHelper.applyHeightUnitsForValue(res, ParserUtils.floatValue(buoy.getWaveHt(), 0), mSettings)).append(NEW_LINE);
            // The dominant wave period is not parsed: the raw string is shown with "s" appended,
            // so "8" reads as 8s.
            builder.append(res.getString(R.string.geo_callout_buoy_dom_wave_period)).append(WHITESPACE).append(ASTERIX.equals(buoy.getWavePd()) ? NA : (buoy.getWavePd() + WAVE_DOM_PERIOD_UNIT)).append(NEW_LINE);
            builder.append(res.getString(R.string.geo_callout_buoy_pressure)).append(WHITESPACE).append(ASTERIX.equals(buoy.getPressure()) ? NA : StringsHelper.applyPressureUnitsForValue(res, ParserUtils.floatValue(buoy.getPressure(), 0), mSettings)).append(NEW_LINE);
            // Latitude and longitude are narrowed to float and each formatted with its own pair of
            // direction labels, N/S and E/W. There is no "*" check on this line, so this row
            // expects every buoy to carry a position.
            builder.append(res.getString(R.string.geo_callout_buoy_lat_long)).append(WHITESPACE).append(StringsHelper.formatMapCoordinates(res.getString(R.string.wind_direction_n), res.getString(R.string.wind_direction_s), (float) buoy.getPosition().latitude)).append(WHITESPACE)
                    .append(StringsHelper.formatMapCoordinates(res.getString(R.string.wind_direction_e), res.getString(R.string.wind_direction_w), (float) buoy.getPosition().longitude));
            ((TextView) convertView.findViewById(R.id.buoy_geo_callout_second_column)).setText(builder.toString());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View contentView;
            // Reuses the recycled row when the ListView offers one, so fillRow must set every
            // field it owns on each call or values from another buoy would remain.
            if (convertView == null) {
                // A null parent is passed because the ListView attaches the returned row itself.
                contentView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.geo_callout_buoy_list_item, null);
            } else {
                contentView = convertView;
            }

            fillRow(contentView, getItem(position), getContext().getResources());

            // The separator is explicitly shown on every non-last row because a recycled view may
            // previously have been the last row with its separator hidden.
            if (position == (getCount() - 1)) {
                contentView.findViewById(R.id.geo_callout_list_separator).setVisibility(View.GONE);
            } else {
                contentView.findViewById(R.id.geo_callout_list_separator).setVisibility(View.VISIBLE);
            }

            return contentView;
        }
    }

    @Override
    protected int getGeoCalloutContentViewLayout() {
        return R.layout.geo_callout_buoy_content_layout;
    }

    @Override
    protected ListAdapter createListAdapter(Context context, WSIMapSettingsHolder settingsHolder, List<GeoOverlayItem> geoOverlayItems) {
        // The resource and text view ids go to the ArrayAdapter-style superclass, but rows are
        // produced by the overridden getView and not by that superclass's default row building.
        return new BuoyGeoCalloutListAdapterImpl(context, R.layout.geo_callout_buoy_list_item, R.id.buoy_geocallout_content, geoOverlayItems, settingsHolder);
    }
}
