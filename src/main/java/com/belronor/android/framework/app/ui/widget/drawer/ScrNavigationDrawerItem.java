/*
 * Drawer item that starts with the `scr_info` drawable as its left icon. A later
 * `setDrawerLeftIconId` call can still replace it.
 */
package com.belronor.android.framework.app.ui.widget.drawer;

import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;

public class ScrNavigationDrawerItem extends NavigationDrawerItem {

    public ScrNavigationDrawerItem(CharSequence itemName, NavigationItemCallback itemCallback, DestinationEndPoint destinationEndPoint) {
        super(itemName, itemCallback, destinationEndPoint);
        mIconLeftId = R.drawable.scr_info;
    }
}
