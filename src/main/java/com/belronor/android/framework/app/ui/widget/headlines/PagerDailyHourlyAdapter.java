/*
 * Pager adapter that turns each headline into a page through one shared
 * HeadlineItemAdapterDailyHourly. Each page's title is left-aligned when its layout has a video
 * holder. The page is tagged with its position and added to the container. newEmptyAdapter starts
 * with no items and with multi-hour labels off.
 */
package com.belronor.android.framework.app.ui.widget.headlines;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.weather.R;

import java.util.ArrayList;
import java.util.List;

public class PagerDailyHourlyAdapter extends PagerBaseAdapter {
    private final HeadlineItemAdapterDailyHourly mHeadlineItemAdapter;

    public static PagerDailyHourlyAdapter newEmptyAdapter(Context context, HeadlineItem.HeadlinesContext headlinesContext, Navigator.NavigationAction action) {
        List<HeadlineItem> headlineItems = new ArrayList<HeadlineItem>(0);
        HeadlineItemAdapterDailyHourly headlineItemAdapter = new HeadlineItemAdapterDailyHourly(context, headlinesContext, action);
        return new PagerDailyHourlyAdapter(headlineItems, headlineItemAdapter);
    }

    public PagerDailyHourlyAdapter(List<HeadlineItem> headlineItems, HeadlineItemAdapterDailyHourly headlineItemAdapter) {
        super(headlineItems);
        this.mHeadlineItemAdapter = headlineItemAdapter;
    }

    @Override
    public Object instantiateItem(View collection, int position) {
        // The position must index into mHeadlineItems, or List.get throws
        // IndexOutOfBoundsException.
        HeadlineItem headlineItem = mHeadlineItems.get(position);
        View v = mHeadlineItemAdapter.getView(headlineItem);
        // Only layouts with a video holder get left and vertically centered titles.
        if (v.findViewById(R.id.headline_item_video_holder) != null) {
            TextView title = (TextView) v.findViewById(R.id.headline_item_title);
            title.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        }
        // The tag is the position as an Integer.
        v.setTag(position);
        ((ViewGroup) collection).addView(v);
        // The page view itself is the key object returned to the pager.
        return v;
    }
}
