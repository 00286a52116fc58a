/*
 * Shows a popup, placed at an anchor point, that lists one geo overlay's categories in a grid with
 * at most one of them checked. Checking a category enables it in the overlay settings and then
 * notifies a listener. The constructor inflates the layout, sets the title and builds the grid.
 * When the view is attached, the popup and a cone pointing at the anchor are positioned from the
 * parent's size: the popup goes below the anchor when the anchor is in the parent's upper half,
 * and above it otherwise. The first layout records the popup's hit rectangle, and a touch that
 * starts outside it is not handled here.
 */
package com.belronor.android.framework.app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.map.settings.geodata.GeoOverlay;
import com.belronor.android.framework.map.settings.geodata.GeoOverlayCategory;
import com.belronor.android.framework.map.settings.geodata.WSIMapGeoDataOverlaySettings;
import com.belronor.android.weather.R;

import java.util.List;

public class WSIGeoOverlayCategoriesDetailsView extends RelativeLayout {

    /**
     * Position checked when the stored category is not in the list, and the position a second tap
     * on the checked item falls back to.
     */
    private static final int DEFAULT_GEO_OVERLAY_CATEGORY_INDEX = 0;

    private GridView mGridView;

    /**
     * Pixel sizes read once from dimension resources. The cone is a square with this side.
     */
    private final int mConeHeight;
    private final int mPopupViewWidth;
    private final int mPopupViewBorderStrokeWidth;

    /**
     * Filled on the first layout pass and null until then. dispatchTouchEvent relies on that null.
     */
    private Rect mPopupViewHitRect;
    private View mPopupViewContent;
    private View mViewContent;

    /**
     * Anchor coordinates, used directly as left and top margins for the cone and the popup inside
     * this layout.
     */
    private int mAnchorX;
    private int mAnchorY;

    public WSIGeoOverlayCategoriesDetailsView(final Context context, final GeoOverlay overlay,
            final WSIMapGeoDataOverlaySettings settings, int anchorX, int anchorY,
            OnGeoOverlayCategoryEnabledListener onGeoOverlayCategoryEnabledListener) {
        super(context);
        mConeHeight = getResources()
                .getDimensionPixelSize(R.dimen.wsi_geo_overlay_categories_details_view_cone_height);
        mPopupViewWidth = getResources().getDimensionPixelSize(
                R.dimen.wsi_geo_overlay_categories_details_view_width);
        mPopupViewBorderStrokeWidth = getResources().getDimensionPixelSize(
                R.dimen.wsi_geo_overlay_categories_details_view_stroke_width);

        mAnchorX = anchorX;
        mAnchorY = anchorY;

        // Takes focus so that this popup gets key events.
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();

        final LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this view as root attaches the layout and returns this view, so
        // mViewContent is the popup layout itself.
        mViewContent = inflater.inflate(R.layout.wsi_geo_overlay_categories_details_view, this);
        mPopupViewContent = mViewContent
                .findViewById(R.id.wsi_geo_overlay_categories_details_content_view);

        final TextView title = (TextView)mViewContent
                .findViewById(R.id.wsi_geo_overlay_categories_details_content_view_title);

        title.setText(overlay.getName());

        initGrid(overlay, settings, onGeoOverlayCategoryEnabledListener);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Positioning needs the parent's width and height, so it waits until the view is attached.
        // A parent not yet laid out reports 0 for both, which pushes every margin to the top-left.
        fixLayoutParams();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Popup view doesn't change its position, so we store its HitRect in first layout pass
        if (mPopupViewHitRect == null) {
            mPopupViewHitRect = new Rect();
            mPopupViewContent.getHitRect(mPopupViewHitRect);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false for an ACTION_DOWN outside the popup lets that touch reach whatever lies
        // beneath. Every event is refused before the first layout. The later events of a gesture
        // that began inside are still passed on, even after the finger moves outside.
        if (mPopupViewHitRect == null || (event.getAction() == MotionEvent.ACTION_DOWN
                && !mPopupViewHitRect.contains((int)event.getX(), (int)event.getY()))) {
            return false;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Called only after the settings have accepted the newly checked category.
     */
    public static interface OnGeoOverlayCategoryEnabledListener {
        public void onEnable(GeoOverlay geoOverlay, GeoOverlayCategory category);
    }

    private void initGrid(GeoOverlay overlay, WSIMapGeoDataOverlaySettings settings,
            OnGeoOverlayCategoryEnabledListener onGeoOverlayCategoryEnabledListener) {
        mGridView = (GridView)mViewContent
                .findViewById(R.id.wsi_geo_overlay_categories_details_content_view_grid);
        final GeoOverlayCategoriesDetailsAdapterImpl geoOverlaysAdapter = new GeoOverlayCategoriesDetailsAdapterImpl(
                mGridView, overlay, settings, onGeoOverlayCategoryEnabledListener);

        mGridView.setAdapter(geoOverlaysAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A second tap on a checked category other than the default switches back to the
                // default. For example, with 2 checked, tapping 2 checks 0. With 0 checked,
                // tapping 0 checks 0 again and enables it again.
                if (geoOverlaysAdapter.getCheckedItem() == position
                        && position != DEFAULT_GEO_OVERLAY_CATEGORY_INDEX) {
                    // Select default category
                    geoOverlaysAdapter.setCheckedItem(DEFAULT_GEO_OVERLAY_CATEGORY_INDEX);
                } else {
                    geoOverlaysAdapter.setCheckedItem(position);
                }
            }
        });

        // Restores the stored selection when the popup opens. Through setCheckedItem, this also
        // enables the category again and calls the listener.
        final GeoOverlayCategory current = settings.getEnabledGeoOverlayCategory(overlay);
        final int position = geoOverlaysAdapter.getItemPosition(current);
        geoOverlaysAdapter.setCheckedItem(position);
    }

    private void fixLayoutParams() {
        final View parent = (View)getParent();
        final int parentHeight = parent.getHeight();
        final int parentWidth = parent.getWidth();
        final LayoutParams popupLayoutParams = new LayoutParams(mPopupViewWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        // Centres the popup on the anchor, then clamps it inside the parent. With a width of 300
        // and anchorX 100, the margin is -50 and becomes 0. With a parent width of 1000 and
        // anchorX 900, 900+150 >= 1000, so the margin is 700.
        int contentLeftMargin = mAnchorX - (mPopupViewWidth / 2);
        if (contentLeftMargin < 0) {
            contentLeftMargin = 0;
        } else if (mAnchorX + (mPopupViewWidth / 2) >= parentWidth) {
            contentLeftMargin = parentWidth - mPopupViewWidth;
        }

        // An anchor in the upper half gets a cone above the popup, pointing up. The popup's top
        // edge then sits one cone height below the anchor.
        if (mAnchorY < parentHeight / 2) {
            // Need 2 display cone on top
            final View coneTop = mViewContent
                    .findViewById(R.id.wsi_geo_overlay_categories_details_view_top_cone);
            coneTop.setVisibility(View.VISIBLE);

            final LayoutParams coneLayoutParams = new LayoutParams(mConeHeight, mConeHeight);
            // The cone's left edge sits on anchorX; it is not centred. Its top is offset by the
            // border stroke width.
            coneLayoutParams.setMargins(mAnchorX, mAnchorY + mPopupViewBorderStrokeWidth, 0, 0);
            coneTop.setLayoutParams(coneLayoutParams);

            popupLayoutParams.setMargins(contentLeftMargin, mAnchorY + mConeHeight, 0, 0);
        } else {
            // bottom
            final View coneBottom = mViewContent
                    .findViewById(R.id.wsi_geo_overlay_categories_details_view_bottom_cone);
            coneBottom.setVisibility(View.VISIBLE);

            final LayoutParams coneLayoutParams = new LayoutParams(mConeHeight, mConeHeight);
            // Bottom cone: its top sits one cone height plus the stroke width above the anchor.
            coneLayoutParams.setMargins(mAnchorX, mAnchorY - mConeHeight
                    - mPopupViewBorderStrokeWidth, 0, 0);
            coneBottom.setLayoutParams(coneLayoutParams);

            popupLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // The bottom margin puts the popup's bottom edge one cone height above the anchor. For
            // example, with a parent height of 1000, anchorY 800 and a cone of 20, the margin is
            // 220 and the bottom edge lands at 780.
            popupLayoutParams.setMargins(contentLeftMargin, 0, 0, parentHeight
                    - (mAnchorY - mConeHeight));
        }
        mPopupViewContent.setLayoutParams(popupLayoutParams);
    }

    /**
     * Serves the overlay's categories as grid rows and keeps the single checked position.
     */
    private static class GeoOverlayCategoriesDetailsAdapterImpl extends BaseAdapter {

        private GridView mContainer;
        private GeoOverlay mGeoOverlay;
        private WSIMapGeoDataOverlaySettings mOverlaysSettings;
        private LayoutInflater mLayoutInflater;
        private OnGeoOverlayCategoryEnabledListener mOnGeoOverlayCategoryEnabledListener;

        /**
         * -1 means nothing is checked. setViewCheckedState(-1, ...) finds no child and does
         * nothing.
         */
        private int mCheckedItem = -1;

        private final int mItemSize;
        private final float mFontScale;

        private GeoOverlayCategoriesDetailsAdapterImpl(final GridView container,
                final GeoOverlay geoOverlay, final WSIMapGeoDataOverlaySettings settings,
                OnGeoOverlayCategoryEnabledListener onGeoOverlayCategoryEnabledListener) {
            mOnGeoOverlayCategoryEnabledListener = onGeoOverlayCategoryEnabledListener;
            mContainer = container;
            mGeoOverlay = geoOverlay;
            mOverlaysSettings = settings;
            mLayoutInflater = (LayoutInflater)mContainer.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);

            final Resources res = mContainer.getResources();
            mItemSize = res
                    .getDimensionPixelSize(R.dimen.wsi_geo_overlay_categories_details_view_grid_item_height);
            mFontScale = res.getConfiguration().fontScale;
        }

        @Override
        public int getCount() {
            return mGeoOverlay.getCategories().size();
        }

        @Override
        public GeoOverlayCategory getItem(int position) {
            return mGeoOverlay.getCategories().get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so the ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                view = mLayoutInflater.inflate(
                        R.layout.wsi_geo_overlay_categories_details_view_grid_item, null);
                // Row height grows with the user's font scale so that larger text fits. For
                // example, 48px at a scale of 1.3 gives 62px.
                view.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, (int)(mFontScale * mItemSize)));
            }

            ((Checkable)view).setChecked(position == mCheckedItem);

            // Fetches the category again for each row, so the row text follows the overlay's
            // current list.
            final GeoOverlayCategory category = mGeoOverlay.getCategories().get(position);

            final TextView text = (TextView)view
                    .findViewById(R.id.wsi_geo_overlay_categories_details_grid_item_text);
            text.setText(category.getName());

            return view;
        }

        /**
         * Changes only the visible child views instead of notifying the adapter. Rows scrolled off
         * screen get their state from getView when they are bound. Enables the category even when
         * the position has not changed.
         */
        public void setCheckedItem(int checkedItemPosition) {
            // We set previous checked item unChecked
            setViewCheckedState(mCheckedItem, false);

            mCheckedItem = checkedItemPosition;

            // We set newly checked item Checked
            setViewCheckedState(mCheckedItem, true);

            setCategoryEnabled(getItem(mCheckedItem));
        }

        public int getCheckedItem() {
            return mCheckedItem;
        }

        /**
         * Returns the category's index, or the default index 0 when the category is absent, or -1
         * when the list is empty.
         */
        public int getItemPosition(GeoOverlayCategory category) {
            final List<GeoOverlayCategory> categories = mGeoOverlay.getCategories();
            final int result;
            if (categories.contains(category)) {
                result = categories.indexOf(category);
            } else if (categories.size() > 0) {
                result = DEFAULT_GEO_OVERLAY_CATEGORY_INDEX;
            } else {
                result = -1;
            }

            return result;
        }

        private void setViewCheckedState(int index, boolean checked) {
            final int firstVisiblePosition = mContainer.getFirstVisiblePosition();
            // The grid's children are only its visible rows, so the adapter position is shifted by
            // the first visible position. Positions off screen give null.
            final int fixedPosition = index - firstVisiblePosition;
            final View childView = mContainer.getChildAt(fixedPosition);
            if (childView != null) {
                ((Checkable)mContainer.getChildAt(fixedPosition)).setChecked(checked);
            }
        }

        private void setCategoryEnabled(GeoOverlayCategory geoCategory) {
            // The toast is shown, and the category left unchanged, only when the debug flag is on
            // and the category cannot be identified. With the flag off, the category is enabled
            // anyway.
            if (!mOverlaysSettings.isGeoOverlayCategoryIdentifiable(geoCategory)
                    && AppConfigInfo.DEBUG_LAYERS_AND_OVERLAYS_SETTINGS) {
                final String msg = "GeoOverlay category cannot be "
                        + "identified and as a consequence can't be rendered "
                        + "over the map, please check " + "overlays configuration";
                Toast.makeText(mContainer.getContext(), msg, Toast.LENGTH_LONG).show();
            } else {
                mOverlaysSettings.setGeoOverlayEnabled(mGeoOverlay, true, geoCategory);
                if (mOnGeoOverlayCategoryEnabledListener != null) {
                    mOnGeoOverlayCategoryEnabledListener.onEnable(mGeoOverlay, geoCategory);
                }
            }
        }
    }
}
