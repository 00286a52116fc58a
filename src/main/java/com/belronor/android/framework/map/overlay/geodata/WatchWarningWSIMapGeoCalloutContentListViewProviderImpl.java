/*
 * Supplies the list adapter and layout for callouts that list watch and warning polygons. The
 * adapter copies the incoming items, sorts them by type, subtype and description, and drops exact
 * repeats before handing them to the base adapter. Each row is tinted with its polygon's fill
 * color at reduced alpha. Its text color is derived from that tint blended with the callout
 * background, its title comes from a string resource chosen by type and subtype, and its body
 * shows the item's description.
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
import com.belronor.android.framework.map.overlay.geodata.model.WatchWarningPolygon;
import com.belronor.android.framework.map.settings.MapConfigInfo;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.ResourceUtils;
import com.belronor.android.framework.utils.UnselectableArrayAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

class WatchWarningWSIMapGeoCalloutContentListViewProviderImpl extends AbstractWSIMapGeoCalloutContentListViewProviderImpl {

    @Override
    protected ListAdapter createListAdapter(Context context, WSIMapSettingsHolder settingsManager, List<GeoOverlayItem> items) {
        return new WWGeoCalloutListAdapterImpl(context, R.layout.geo_callout_ww_list_item, R.id.geo_callout_ww_desc, items, settingsManager);
    }

    @Override
    protected int getGeoCalloutContentViewLayout() {
        return R.layout.geo_callout_watchwarning_content_layout;
    }

    private static class WWGeoCalloutListAdapterImpl extends UnselectableArrayAdapter<GeoOverlayItem> {
        private static final String WW_TYPE_PREFIX = "ww_type_";

        private static final String WEATHER_ALERT_PREFIX = "wa";

        private static final String WW_SUBTYPE_PREFIX = "ww_subtype_";

        /**
         * 0x80 is 128 out of 255, so row tints are about half opaque.
         */
        private static final int ROW_BACKGROUND_ALPHA = 0x80;
        private final WSIMapSettingsHolder mSettingsManager;

        private WWGeoCalloutListAdapterImpl(Context context, int resource, int textViewResourceId, List<GeoOverlayItem> items, WSIMapSettingsHolder settingsManager) {
            // Sorting and de-duplication happen before the base constructor receives the list, so
            // positions in getView refer to the cleaned list.
            super(context, resource, textViewResourceId, sortRemoveDuplicates(items));
            mSettingsManager = settingsManager;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            GeoOverlayItem item = getItem(position);
            // The polygon style's fill color is resolved through the settings holder and then
            // given ROW_BACKGROUND_ALPHA.
            int rowBackgroundColor = ResourceUtils.applyAlpha(item.asPolygonOverlayItem().getStyle(mSettingsManager).fillColor, ROW_BACKGROUND_ALPHA);
            view.findViewById(R.id.gc_ww_row).setBackgroundColor(rowBackgroundColor);
            Context context = getContext();
            // The tint is translucent, so it is first blended with the callout background to get
            // the color actually shown, and the text color is chosen from that result. Title and
            // description use the same color.
            int textColor = ResourceUtils.getTextColor(ResourceUtils.blendColors(rowBackgroundColor, ContextCompat.getColor(context, R.color.geo_callout_background)));
            TextView titleTextView = (TextView) view.findViewById(R.id.geo_callout_ww_title);
            titleTextView.setTextColor(textColor);
            titleTextView.setText(getRawTitle(item));
            TextView descTextView = (TextView) view.findViewById(R.id.geo_callout_ww_desc);
            descTextView.setTextColor(textColor);
            // Overwrites the description view on every call, so a recycled row never shows a
            // previous item's text.
            descTextView.setText(item.getDescription(mSettingsManager, context));
            return view;
        }

        private String getRawTitle(GeoOverlayItem item) {
            Context context = getContext();
            WatchWarningPolygon geoObject = item.getGeoObject().asWatchWarningPolygon();
            StringBuilder keyBuilder = new StringBuilder();
            // The key has the form wa_<type>_<subtype>. For type X and subtype Y it is "wa_X_Y".
            keyBuilder.append(WEATHER_ALERT_PREFIX).append("_").append(geoObject.getType()).append("_").append(geoObject.getSubType());
            String text = ResourceUtils.getString(keyBuilder.toString(), context);
            // A null from ResourceUtils.getString means the key has no string, and that selects
            // the fallback.
            if (text == null) {
                //Fall back to composing the title from the subtype and type strings
                MapConfigInfo.d(getClass().getSimpleName(), "getRowTitle: no title found for key = " + keyBuilder.toString());
                // After logging, the builder is cleared and reused. For the same X and Y the title
                // becomes the ww_subtype_Y string, a space, then the ww_type_X string.
                keyBuilder.setLength(0);
                keyBuilder.append(ResourceUtils.getString(WW_SUBTYPE_PREFIX + geoObject.getSubType(), context)).append(' ');
                keyBuilder.append(ResourceUtils.getString(WW_TYPE_PREFIX + geoObject.getType(), context));
                text = keyBuilder.toString();
            }
            return text;
        }

        private static List<GeoOverlayItem> sortRemoveDuplicates(List<GeoOverlayItem> items) {
            // Works on a copy, so the caller's list keeps its order.
            List<GeoOverlayItem> rawList = new LinkedList<>(items);
            Collections.sort(rawList, new Comparator<GeoOverlayItem>() {
                @Override
                public int compare(GeoOverlayItem lhs, GeoOverlayItem rhs) {
                    WatchWarningPolygon lhsPolygon = lhs.getGeoObject().asWatchWarningPolygon();
                    WatchWarningPolygon rhsPolygon = rhs.getGeoObject().asWatchWarningPolygon();
                    // Higher numeric types come first. With types 3 and 1, an lhs of 3 gives 1 - 3
                    // = -2, so it sorts ahead. Ties fall to subtype and then to description, both
                    // in ascending order.
                    int result = rhsPolygon.getTypeAsInt() - lhsPolygon.getTypeAsInt();
                    if (result == 0) {
                        result = lhsPolygon.getSubType().compareTo(rhsPolygon.getSubType());
                        if (result == 0) {
                            result = lhsPolygon.getDesc().compareTo(rhsPolygon.getDesc());
                        }
                    }
                    return result;
                }
            });
            // Sorting makes equal entries adjacent, so comparing each entry with its predecessor,
            // from the end down to index 1, keeps one entry of each run. Removing at the current
            // index leaves the earlier indexes unchanged. Example: [A, A, B] keeps B at index 2
            // and removes index 1, giving [A, B].
            int currentIndex = rawList.size() - 1;
            while (currentIndex > 0) {
                WatchWarningPolygon curPolygon = rawList.get(currentIndex).getGeoObject().asWatchWarningPolygon();
                WatchWarningPolygon prevPolygon = rawList.get(currentIndex - 1).getGeoObject().asWatchWarningPolygon();
                if (curPolygon.getTypeAsInt() == prevPolygon.getTypeAsInt() && curPolygon.getSubType().equals(prevPolygon.getSubType()) && curPolygon.getDesc().equals(prevPolygon.getDesc())) {
                    rawList.remove(currentIndex);
                }
                currentIndex--;
            }
            return rawList;
        }
    }
}
