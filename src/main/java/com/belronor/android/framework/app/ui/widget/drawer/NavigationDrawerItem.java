/*
 * One navigation drawer entry: a display name, an optional callback, a destination end point, and
 * optional icons, right-side label and divider layout. `NavigationDrawerAdapter` reads it through
 * package-private getters to pick and fill its row, and `performAction` runs the callback when the
 * entry is chosen.
 */
package com.belronor.android.framework.app.ui.widget.drawer;

import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;

public class NavigationDrawerItem {
    protected final DestinationEndPoint mDestinationEndPoing;    
    protected final NavigationItemCallback mItemCallBack;
    
    protected CharSequence  mName;
    /**
     * -1 marks an unset icon, and the adapter then shows none.
     */
    protected int           mIconLeftId = -1;
    protected int           mIconRightId = -1;
    protected String        mIndicatorRightLabel;

    /**
     * Used only when the item is drawn as a divider row.
     */
    protected int           mDividerResId = R.layout.drawer_list_separator;
    
    public NavigationDrawerItem(CharSequence name, NavigationItemCallback itemCallBack, DestinationEndPoint endPoint) {
        mName = name;
        mItemCallBack = itemCallBack;
        mDestinationEndPoing = endPoint;
    }
    
    public void setDrawerLeftIconId(int iconResId) {
        mIconLeftId = iconResId;
    }

    public void setDrawerRightIconId(int iconResId) {
        mIconRightId = iconResId;
    }

    public void setIndicatorRightLabel(String indicatorLabel) {
        mIndicatorRightLabel = indicatorLabel;
    }    
    
    public void setDivider(int dividerResId) {
        mDividerResId = dividerResId;
    }
    
    /**
     * Returns false when there is no callback, so callers can tell a row with no action.
     */
    public boolean performAction() {
        if (mItemCallBack != null) {
            mItemCallBack.performAction();
            return true;
        }
        
        return false;
    }
    
    public DestinationEndPoint getDestinationEndPoint() {
        return mDestinationEndPoing;
    }
    
    /**
     * Package-private, like the other display getters, so only classes in this package read them.
     */
    CharSequence getName(){
        return mName;
    }
    
    public void setName( CharSequence name ) {
        mName = name;
    }
    
    int getIconLeftId(){
        return mIconLeftId;
    }

    int getIconRightId(){
        return mIconRightId;
    }

    String getIndicatorRightLabel(){
        return mIndicatorRightLabel;
    }
    
    int getDividerResId(){
        return mDividerResId;
    }
}
