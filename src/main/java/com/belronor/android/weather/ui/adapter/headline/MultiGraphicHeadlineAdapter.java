/*
 * Fills a list with RSS headline rows, each showing the item's title, an optional video length and
 * a thumbnail, and highlights one selected row. getView inflates a row once, caches its child
 * views in a ViewHolder stored as the view's tag, and passes the holder to populateView, which
 * fills it for the position. setSelectedItem moves the highlight and invalidates the list so every
 * visible row is rebound.
 */
package com.belronor.android.weather.ui.adapter.headline;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belronor.android.framework.app.rss.MRSSItem;
import com.belronor.android.framework.app.rss.RSSItem;
import com.belronor.android.framework.app.rss.RSSThumbnail;
import com.belronor.android.framework.app.utils.WSIPicasso;
import com.belronor.android.weather.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for MultiGraphic Headline items list.
 */
public class MultiGraphicHeadlineAdapter extends BaseAdapter {

    /**
     * Index of the highlighted row; it starts at 0, so the first row is highlighted until
     * setSelectedItem is called, and clear resets it to 0.
     */
    private int mSelectedItemPosition;
    private List<RSSItem> mActiveHeadlineItems;
    private LayoutInflater mInflater;

    /**
     * Keeps a reference to the caller's list, so later changes to that list show up in getCount
     * and getItem.
     */
    public MultiGraphicHeadlineAdapter(Context context, List<RSSItem> activeHeadlineItems) {
        mInflater = LayoutInflater.from(context);
        mActiveHeadlineItems = activeHeadlineItems;
    }

    @Override
    public int getCount() {
        return mActiveHeadlineItems.size();
    }

    @Override
    public RSSItem getItem(int position) {
        return mActiveHeadlineItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A null convertView means no row can be reused, so one is inflated and its children
        // cached; otherwise the saved holder is reused and populateView overwrites all its views.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.multi_graphic_headline_list_item, null);
            holder.mHeadlineTitle = (TextView) convertView.findViewById(R.id.headline_item_title);
            holder.mHeadlineDuration = (TextView) convertView.findViewById(R.id.headline_item_duration);
            holder.mHeadlineIcon = (ImageView) convertView.findViewById(R.id.headline_item_icon);
            holder.mSelectedIndicator = convertView.findViewById(R.id.headline_list_item_selector_indicator);
            // The row root is also the view whose background shows the selection highlight.
            holder.mBGView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        populateView(position, holder);

        return convertView;
    }

    public void setSelectedItem(int selectedItemPosition) {
        this.mSelectedItemPosition = selectedItemPosition;
        // Invalidating rather than only notifying makes every row rebind, so both the old and the
        // new selected rows redraw.
        notifyDataSetInvalidated();
    }

    public int getSelectedItemPosition() {
        return mSelectedItemPosition;
    }

    /**
     * Replaces the reference with a new empty list, so the caller's list is not emptied and
     * getCount becomes 0.
     */
    public void clear() {
        mActiveHeadlineItems = new ArrayList<RSSItem>();
        mSelectedItemPosition = 0;
    }

    private static class ViewHolder {
        private TextView mHeadlineTitle;
        private TextView mHeadlineDuration;
        private ImageView mHeadlineIcon;
        private View mSelectedIndicator;
        private View mBGView;
    }

    private void populateView(int position, ViewHolder holder) {
        // a simple item (no media) has a title only
        MRSSItem mrssHeadlineItem = getItem(position).asMRSSItem();

        holder.mHeadlineTitle.setText(getItem(position).getTitle());

        String videoDuration = getVideoDuration(mrssHeadlineItem);

        // getVideoDuration returns an empty string when there is no media or the duration is 0,
        // and GONE then removes the label from the layout.
        if (TextUtils.isEmpty(videoDuration)) {
            holder.mHeadlineDuration.setVisibility(View.GONE);
        } else {
            holder.mHeadlineDuration.setText(videoDuration);
            holder.mHeadlineDuration.setVisibility(View.VISIBLE);
        }

        RSSThumbnail thumbnail = mrssHeadlineItem == null ? null : mrssHeadlineItem.getThumbnail();
        // Without a thumbnail URL the placeholder is set directly; with one, Picasso loads it and
        // shows the same placeholder on error.
        if (thumbnail == null || TextUtils.isEmpty(thumbnail.getUrl())) {
            holder.mHeadlineIcon.setImageResource(R.drawable.video_missing);
        } else {
            WSIPicasso.with(mInflater.getContext())
                    .load(thumbnail.getUrl())
                    .error(R.drawable.video_missing)
                    .into(holder.mHeadlineIcon);
        }

        // Both branches set state explicitly because a recycled row may still carry the highlight
        // from its previous position.
        if (mSelectedItemPosition == position) {
            holder.mSelectedIndicator.setVisibility(View.VISIBLE);
            holder.mBGView.setBackgroundResource(R.color.wsi_multi_graphic_headline_item_bg);
        } else {
            holder.mSelectedIndicator.setVisibility(View.INVISIBLE);
            holder.mBGView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Turns the high-quality video duration, in seconds, into H:MM:SS, M:SS or 0:SS; for example
     * 3725 gives 1, 2 and 5, so "1:02:05", 75 gives "1:15" and 42 gives "0:42".
     */
    private String getVideoDuration(MRSSItem mrssHeadlineItem) {
        String retValue = "";

        if (mrssHeadlineItem != null && mrssHeadlineItem.getVideoContent(mInflater.getContext(), MRSSItem.QUALITY_HIGH) != null) {
            float durationFloat = mrssHeadlineItem.getVideoContent(mInflater.getContext(), MRSSItem.QUALITY_HIGH).getDuration();
            if (Float.compare(durationFloat, 0) != 0) {
                int hours = (int) Math.floor(durationFloat / 3600);
                int mins = (int) Math.floor((durationFloat % 3600) / 60);
                int secs = (int) Math.floor((durationFloat % 3600) % 60);

                if (hours > 0) {
                    retValue = String.format("%d:%02d:%02d", hours, mins, secs);
                } else if (mins > 0) {
                    retValue = String.format("%d:%02d", mins, secs);
                } else {
                    retValue = String.format("0:%02d", secs);
                }
            }
        }

        return retValue;
    }
}
