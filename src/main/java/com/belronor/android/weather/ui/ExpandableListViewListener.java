/*
 * Callback pair reporting that the item at a given position expanded or collapsed.
 */
package com.belronor.android.weather.ui;

public interface ExpandableListViewListener {
    void onExpand(int position);
    void onCollapse(int position);
}
