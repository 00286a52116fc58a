/*
 * List adapter for the navigation drawer that turns `NavigationDrawerItem` objects into one of
 * three row kinds: a headline row for the home destination, a divider, or a standard row.
 * `getItemViewType` classifies each item. `getView` inflates the matching layout, sets the
 * selection background, fills a `ViewHolder`, then calls a populate method for that kind. The
 * selected position is kept here and read while rows are bound.
 */
package com.belronor.android.framework.app.ui.widget.drawer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.skin.SkinNavMenu;
import com.belronor.android.framework.app.ui.UITheme;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.Ui;
import com.belronor.android.weather.R;

import java.util.List;

public class NavigationDrawerAdapter extends BaseAdapter {
    
    /**
     * Row view type ids returned by `getItemViewType`. They must stay within 0 to 2 to match
     * `getViewTypeCount`.
     */
    private final static int DRAWER_ITEM_WITH_HEADLINE_BADGE = 0;
    private final static int DRAWER_ITEM_TYPE_SIMPLE         = 1;
    private final static int DRAWER_ITEM_TYPE_DIVIDER        = 2;

    private final List<NavigationDrawerItem> mValues;
    private final LayoutInflater    mInflater;
    private final int               mDrawListItemRes;
    private final SkinNavMenu       mSkinNavMenu;
    
    private Drawable                mUnselectedBgDrawable;
    private Drawable                mSelectedBgDrawable;
    /**
     * -1 means no row is selected, so every row gets the transparent background.
     */
    private int                     mSelectedItemPosition = -1;

    public NavigationDrawerAdapter(WSIApp wsiApp, UITheme theme, Context context, List<NavigationDrawerItem> values) {
        mValues = values;
        mInflater = LayoutInflater.from(context);
        mSkinNavMenu = theme.getNavMenuSkin(wsiApp);

        mSelectedItemPosition   = -1;        
        mUnselectedBgDrawable   = new ColorDrawable(Color.TRANSPARENT);
        mSelectedBgDrawable     = new ColorDrawable(mSkinNavMenu.selectionBgColor);
        
        // The scroll theme uses its own standard row layout. Every other theme uses the default
        // one.
        switch (theme) {
            case SCROLL:
                mDrawListItemRes = R.layout.drawer_list_item_scroll; 
                break;
        default:
            mDrawListItemRes = R.layout.drawer_list_item;        
            break;
        }        
    }
    
    /**
     * Only stores the position. Backgrounds change when rows are next bound through `getView`.
     */
    public void setSelection(int itemPosition) {
        if (mSelectedItemPosition != itemPosition) {
            mSelectedItemPosition = itemPosition;
        }        
    }

    @Override
    public int getCount() {
        return mValues.size();
    }

    @Override
    public NavigationDrawerItem getItem(int position) {
        return mValues.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0.
        return 0;
    }
    
    @Override
    public int getViewTypeCount() {
        return 3;
    }
    
    @Override
    public int getItemViewType(int position) {
        
        NavigationDrawerItem item = getItem(position);
        // HOME gives the headline row. INVALID with an empty name gives a divider. Anything else
        // is a simple row, for example an INVALID item named "Settings".
        return (DestinationEndPoint.HOME == item.getDestinationEndPoint()) ? 
        
                DRAWER_ITEM_WITH_HEADLINE_BADGE :
                
                (DestinationEndPoint.INVALID == item.getDestinationEndPoint() 
                    && TextUtils.isEmpty(item.getName())) ? DRAWER_ITEM_TYPE_DIVIDER : DRAWER_ITEM_TYPE_SIMPLE ;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        
        // The background is chosen per call, so the selection follows `mSelectedItemPosition` at
        // bind time.
        Drawable bg = (position == mSelectedItemPosition) ? mSelectedBgDrawable : mUnselectedBgDrawable;
        NavigationDrawerItem oItem = mValues.get(position);
        
        ViewHolder viewHolder = new ViewHolder();
        
        // A new view is inflated on every call and `convertView` is replaced, so rows are never
        // reused across positions.
        switch (getItemViewType(position)) {
            case DRAWER_ITEM_WITH_HEADLINE_BADGE:
                convertView = mInflater.inflate(R.layout.drawer_list_item_with_headline_badge, null);
                convertView.setBackground(bg);
                break;
                
            case DRAWER_ITEM_TYPE_SIMPLE:                
                convertView = mInflater.inflate(mDrawListItemRes, null); 
                convertView.setBackground(bg);
                // A simple row with no name is hidden and returned before holder setup and
                // population.
                if (TextUtils.isEmpty(oItem.getName())) {
                    convertView.setVisibility(View.GONE);
                    return convertView;
                }
                break;
                
            case DRAWER_ITEM_TYPE_DIVIDER: 
                // Divider rows use the layout the item names, so items can carry different
                // separators. Their inner separator view is tinted from the skin.
                convertView = mInflater.inflate(oItem.getDividerResId(), parent, false);                
                View vDivider = convertView.findViewById(R.id.drawer_separator_in_list);                 
                vDivider.setBackgroundColor(mSkinNavMenu.separatorColor);
                break;
        }        
        
        // The holder is filled the same way for all three row kinds, then stored as the view's
        // tag.
        viewHolder.mTitle = (TextView) Ui.viewById(convertView, R.id.drawer_item_title);
        viewHolder.mTitle2  = (TextView) Ui.viewById(convertView, R.id.drawer_item_title2);
        viewHolder.mIconLeft = (ImageView) Ui.viewById(convertView, R.id.drawer_left_icon);
        viewHolder.mIconRight = (ImageView) Ui.viewById(convertView, R.id.drawer_right_icon);
        viewHolder.mIndicatorRightLabel = (TextView) Ui.viewById(convertView, R.id.drawer_right_indicator_text);
        convertView.setTag( viewHolder );

        // Divider rows fall to default and get no text or icons.
        switch (getItemViewType(position)) {
            case DRAWER_ITEM_WITH_HEADLINE_BADGE:                    
                populateBaseItem(viewHolder, oItem);                    
                break;
            case DRAWER_ITEM_TYPE_SIMPLE:                    
                populateStandardItem(viewHolder, oItem);                    
                break;
            default:
                break;
        }
        return convertView;
    }

    private void populateStandardItem(ViewHolder viewHolder, NavigationDrawerItem item) {
        populateBaseItem(viewHolder, item);

        // -1 (the item's unset value) and 0 both mean no icon, so the view keeps its layout
        // defaults.
        int iImgLRes = item.getIconLeftId();
        if (iImgLRes != -1 && iImgLRes != 0) {
            viewHolder.mIconLeft.setImageResource(iImgLRes);
            viewHolder.mIconLeft.setVisibility(View.VISIBLE);
        }
        
        int iImgRRes = item.getIconRightId();
        // The right icon's image is set, but its visibility is left as the layout defines it.
        if (iImgRRes != -1 && iImgRRes != 0) {
            viewHolder.mIconRight.setImageResource(iImgRRes);
        }        
        viewHolder.mIndicatorRightLabel.setText(item.getIndicatorRightLabel());
    }
    
    private void populateBaseItem(ViewHolder viewHolder, NavigationDrawerItem item) {    
            
            //All items must have a Title
            viewHolder.mTitle.setText(item.getName());
            viewHolder.mTitle.setTextColor(mSkinNavMenu.textPrimaryColor);
            
            // Only layouts with a second title view split the name. Elsewhere the full name stays
            // on one line.
            if (viewHolder.mTitle2 != null) {
                String[] oTitles = item.getName().toString().split("\n");
                
                // For "Home\nNew York", the title shows "Home" and the second line shows "New
                // York". Parts after the second are dropped.
                if (oTitles.length > 1) {
                    viewHolder.mTitle.setText(oTitles[0]);
                    viewHolder.mTitle2.setText(oTitles[1]);
                    viewHolder.mTitle2.setVisibility(View.VISIBLE);
                    viewHolder.mTitle2.setTextColor(mSkinNavMenu.textSecondaryColor);
                } else {
                    viewHolder.mTitle2.setVisibility(View.GONE);                            
                }
            }
        }
        
        /**
         * Holds the row's child views. Any of them may be absent in a given layout.
         */
        private static class ViewHolder {
            private ImageView  mIconLeft;
            private ImageView  mIconRight;
            
            private TextView   mTitle;
            private TextView   mTitle2;
            private TextView   mIndicatorRightLabel;
        }
}
