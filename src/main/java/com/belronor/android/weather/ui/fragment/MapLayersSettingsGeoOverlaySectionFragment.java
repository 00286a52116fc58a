/*
 * Shows one group of geo data overlays as a grid of checkable tiles and writes the user's choices
 * into WSIMapGeoDataOverlaySettings. The group is chosen by matching the title passed in the
 * fragment arguments, and an inner adapter keeps a checked flag per tile that mirrors the
 * settings. Tapping a plain overlay toggles it, while tapping a category-based overlay opens a
 * details view centred on that tile inside a holder view; a touch on the holder or the back key
 * dismisses it. Whether the details view is open, its overlay identifier and its anchor position
 * are saved with instance state, and the view is rebuilt on a later global layout, once the grid
 * has children to anchor it to.
 */
package com.belronor.android.weather.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belronor.android.framework.app.analytics.AnalyticEvent;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.ui.WSIGeoOverlayCategoriesDetailsView;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.map.settings.geodata.GeoOverlay;
import com.belronor.android.framework.map.settings.geodata.GeoOverlayCategory;
import com.belronor.android.framework.map.settings.geodata.GeoOverlaysGroup;
import com.belronor.android.framework.map.settings.geodata.GeoOverlaysGroupsHolder;
import com.belronor.android.framework.map.settings.geodata.WSIMapGeoDataOverlaySettings;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.UIUtils;
import com.belronor.android.weather.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class MapLayersSettingsGeoOverlaySectionFragment extends WSIAppFragment implements
											View.OnKeyListener,
											ViewTreeObserver.OnGlobalLayoutListener,
											View.OnTouchListener {

	/**
	 * Text colour for tiles whose overlay the settings report as not identifiable; applied only
	 * while the debug layers flag is on.
	 */
	private final static int NO_TESSERA_ID_TEXT_COLOR = 0xFFFF0000;
	
	/**
	 * Argument key whose value must equal the title of one overlay group. With no match
	 * mGeoOverlaysGroup stays null, and both initMapOverlays and the header setup read it.
	 */
	public static final String PARAM_GEO_OVERLAY_CATEGORY_TITLE = "param_geo_overlay_category_title";

    private GeoOverlaysAdapterImpl mGeoOverlaysAdapter;

    /**
     * Bundle keys used by onSaveInstanceState and onRestoreInstanceState to carry the details view
     * state across recreation.
     */
    private final String PARAM_GEO_OVERLAY_CATEGORIES_DETAILS_SHOWED = "param_geo_overlay_categories_details_showed";
    private final String PARAM_GEO_OVERLAY_CATEGORIES_DETAILS_GEO_OVERLAY_ID = "param_geo_overlay_categories_details_geo_overlay_id";
    private final String PARAM_GEO_OVERLAY_CATEGORIES_DETAILS_VIEW_ANCHOR_POSITION_IN_GRID = "param_geo_overlay_categories_details_view_anchor_position_in_grid";

    private GeoOverlaysGroup mGeoOverlaysGroup;
    private GridView mGridView;

	/**
	 * Container that the details view is added to; its touch listener is this fragment, so touches
	 * on it dismiss the details view.
	 */
	private View mGeoOverlayCategoriesDetailsViewHolder;
	private WSIGeoOverlayCategoriesDetailsView mGeoOverlayCategoriesDetailsView;
	/**
	 * Identifier of the overlay whose details were last shown; it stays set after dismissal and
	 * gates whether state is saved.
	 */
	private String mGeoOverlayCategoriesDetailsViewGeoOverlayIdentifier;
	/**
	 * True when a restored state says the details view was open; onGlobalLayout uses it to rebuild
	 * the view, and removal clears it.
	 */
	private boolean mShowGeoOverlayCategoriesDetailsViewOnLayout = false;
	/**
	 * Adapter position of the tile the details view is anchored to; -1 until a details view is
	 * shown or restored.
	 */
	private int mGeoOverlayCategoriesDetailsViewAnchorPositionInContainer = -1;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
		// Nothing is saved until a details view has been shown once; after that the SHOWED flag
		// records whether it is attached right now, so a dismissed view saves false but keeps its
		// identifier and anchor.
		if (mGeoOverlayCategoriesDetailsViewGeoOverlayIdentifier != null) {
			outState.putBoolean(PARAM_GEO_OVERLAY_CATEGORIES_DETAILS_SHOWED,
					mGeoOverlayCategoriesDetailsView != null);
			outState.putString(PARAM_GEO_OVERLAY_CATEGORIES_DETAILS_GEO_OVERLAY_ID,
					mGeoOverlayCategoriesDetailsViewGeoOverlayIdentifier);
			outState.putInt(PARAM_GEO_OVERLAY_CATEGORIES_DETAILS_VIEW_ANCHOR_POSITION_IN_GRID,
					mGeoOverlayCategoriesDetailsViewAnchorPositionInContainer);
		}
    }

	@Override
	public void onResume() {
        super.onResume();
		// Scrolls the grid to the anchor tile so that, after a restore, its child view exists when
		// onGlobalLayout rebuilds the details view.
		mGridView.setSelection(mGeoOverlayCategoriesDetailsViewAnchorPositionInContainer);
	}

    @Override
	public void onDestroy() {
		super.onDestroy();
        
		// Stops later layout passes from calling back into this fragment and trying to rebuild the
		// details view.
		UIUtils.removeOnGlobalLayoutListener(mGridView, this);
		mGeoOverlayCategoriesDetailsViewHolder.setOnTouchListener(null);
		if (mGeoOverlayCategoriesDetailsView != null)
			mGeoOverlayCategoriesDetailsView.setOnKeyListener(null);
	}

	@Override
	protected DestinationEndPoint getScreenId() {
		return DestinationEndPoint.SETTINGS_MAP_LAYERS;
	}

	@Override
	protected void initializeContent(LayoutInflater inflater, View content) {
		super.initializeContent(inflater, content);

		// The group must be resolved first, because initMapOverlays and the header text both read
		// mGeoOverlaysGroup.
		initGeoOverlaysGroup();

    	initMapOverlays(content);

		mGeoOverlayCategoriesDetailsViewHolder = content.findViewById(
				R.id.fragment_map_layers_settings_geo_overlays_container_details_view_holder);
		mGeoOverlayCategoriesDetailsViewHolder.setOnTouchListener(this);

		TextView headerText = (TextView) content
				.findViewById(R.id.map_layers_settings_screen_section_header_label);
		headerText.setText(mGeoOverlaysGroup.getGroupTitle());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// If the bundle lacks the details keys (nothing was shown before saving), the getters
		// yield false, null and 0, so the anchor becomes 0 rather than -1.
		if (savedInstanceState != null) {
			mShowGeoOverlayCategoriesDetailsViewOnLayout = savedInstanceState.getBoolean(
					PARAM_GEO_OVERLAY_CATEGORIES_DETAILS_SHOWED);
			mGeoOverlayCategoriesDetailsViewGeoOverlayIdentifier =
					savedInstanceState.getString(
							PARAM_GEO_OVERLAY_CATEGORIES_DETAILS_GEO_OVERLAY_ID);
			mGeoOverlayCategoriesDetailsViewAnchorPositionInContainer =
					savedInstanceState.getInt(
							PARAM_GEO_OVERLAY_CATEGORIES_DETAILS_VIEW_ANCHOR_POSITION_IN_GRID);
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.fragment_map_layers_settings_geo_overlays_section;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean keyHandled = false;

		// Returns true only when a details view was actually removed, so the back key otherwise
		// keeps its normal handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			keyHandled = removeGeoOverlaysCategoriesDetailsView();
		}

		return keyHandled;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean touchHandled = false;

		// Holder touches are consumed only while a details view is attached; the first touch
		// dismisses it.
		if (mGeoOverlayCategoriesDetailsView != null) {
			touchHandled = removeGeoOverlaysCategoriesDetailsView();
		}

		return touchHandled;
	}

	@Override
	public void onGlobalLayout() {
		// Runs after every layout pass; the null check prevents a second details view, and removal
		// clears the flag, so only the first layout after a restore rebuilds it.
		if (mShowGeoOverlayCategoriesDetailsViewOnLayout &&
			mGeoOverlayCategoriesDetailsView == null) {
			showGeoOverlayCategoriesDetailsView(mGeoOverlayCategoriesDetailsViewGeoOverlayIdentifier,
					mGeoOverlayCategoriesDetailsViewAnchorPositionInContainer);
		}
	}

	/**
	 * Called by the details view when the user enables a category; it syncs the anchor tile with
	 * the settings, logs the choice and closes the view.
	 */
	private final WSIGeoOverlayCategoriesDetailsView.OnGeoOverlayCategoryEnabledListener
		mOnGeoOverlayCategoryEnabledListener = new WSIGeoOverlayCategoriesDetailsView
																.OnGeoOverlayCategoryEnabledListener() {
		@Override
		public void onEnable(GeoOverlay geoOverlay, GeoOverlayCategory geoOverlayCategory) {
			WSIMapGeoDataOverlaySettings settings =
					mWsiApp.getSettingsManager().getSettings(
							WSIMapGeoDataOverlaySettings.class);
			GeoOverlay overlay = mGeoOverlaysAdapter.getItem(
					mGeoOverlayCategoriesDetailsViewAnchorPositionInContainer);

			// For a category-based overlay the tile should be checked exactly when the settings
			// hold a category other than NONE. Example: the tile is unchecked and a category was
			// just enabled, so false differs from true and toggleItem checks the tile, which also
			// writes the enabled flag through setOverlayEnabled.
			if (overlay.isCategoryBased() &&
				(mGeoOverlaysAdapter.isChecked(mGeoOverlayCategoriesDetailsViewAnchorPositionInContainer) !=
					(!GeoOverlayCategory.NONE.equals(settings.getEnabledGeoOverlayCategory(overlay))))) {
				mGeoOverlaysAdapter.toggleItem(
						mGeoOverlayCategoriesDetailsViewAnchorPositionInContainer);
			}

			// The analytics event carries the overlay name and the chosen category's geo feature
			// id.
			mWsiApp.getAnalyticsProvider().onEvent(
					AnalyticEvent.OVERLAY_OPEN_CALLOUT,
					new String[] {
							geoOverlay.getName(),
							geoOverlayCategory.getGeoFeatureId()});

			removeGeoOverlaysCategoriesDetailsView();
		}
	};

	/**
	 * Stores the identifier and anchor before building the view, so saved state and the enable
	 * listener refer to the same tile.
	 */
	private void showGeoOverlayCategoriesDetailsView(final String geoOverlayIdentifier,
			final int anchoPositionInContainer) {
		mGeoOverlayCategoriesDetailsViewGeoOverlayIdentifier = geoOverlayIdentifier;
		mGeoOverlayCategoriesDetailsViewAnchorPositionInContainer = anchoPositionInContainer;

		// Child index is adapter position minus first visible position, e.g. position 7 with the
		// first visible at 4 gives child 3; the tile must be on screen and laid out.
		final View anchorView = mGridView.getChildAt(
				anchoPositionInContainer - mGridView.getFirstVisiblePosition());
		// The anchor is the tile's centre in grid coordinates, e.g. left 200 and width 240 give x
		// 320.
		final int anchorX = anchorView.getLeft() + anchorView.getWidth()/2;
		final int anchorY = anchorView.getTop() + anchorView.getHeight()/2;

		final WSIMapGeoDataOverlaySettings settings =
				mWsiApp.getSettingsManager().getSettings(
						WSIMapGeoDataOverlaySettings.class);
		mGeoOverlayCategoriesDetailsView = new WSIGeoOverlayCategoriesDetailsView(
				getActivity(),
				settings.getGeoOverlay(geoOverlayIdentifier),
				settings,
				anchorX,
				anchorY,
				mOnGeoOverlayCategoryEnabledListener);
		((ViewGroup) mGeoOverlayCategoriesDetailsViewHolder).addView(
				mGeoOverlayCategoriesDetailsView);
		// Lets the back key reach onKey so it can dismiss the details view.
		mGeoOverlayCategoriesDetailsView.setOnKeyListener(this);
	}

	private boolean removeGeoOverlaysCategoriesDetailsView() {
		boolean isViewRemoved = false;
		if (mGeoOverlayCategoriesDetailsView != null) {
			((ViewGroup) mGeoOverlayCategoriesDetailsViewHolder).removeView(
					mGeoOverlayCategoriesDetailsView);
			mGeoOverlayCategoriesDetailsView = null;
			// Clearing the flag keeps onGlobalLayout from rebuilding a view the user closed; the
			// identifier and anchor are left in place.
			mShowGeoOverlayCategoriesDetailsViewOnLayout = false;
			isViewRemoved = true;
		}

		return isViewRemoved;
	}

    private void initGeoOverlaysGroup() {
    	if (getArguments() != null) {
            String geoOverlayTitle = getArguments().getString(PARAM_GEO_OVERLAY_CATEGORY_TITLE);
    		final WSIMapGeoDataOverlaySettings settings =
					mWsiApp.getSettingsManager().getSettings(
							WSIMapGeoDataOverlaySettings.class);
    		GeoOverlaysGroupsHolder geoOverlayHolder = settings.getGeoOverlays();
	        // Linear search by exact title match; the first matching group wins, and without
	        // arguments the group stays null.
	        for (GeoOverlaysGroup group : geoOverlayHolder) {
	        	if (group.getGroupTitle().equals(geoOverlayTitle)) {
	        		mGeoOverlaysGroup = group;
	        		break;
	        	}
	        }
        }
    }
    
    private void initMapOverlays(final View content) {
		final WSIMapGeoDataOverlaySettings settings =
																mWsiApp.getSettingsManager().getSettings(
                WSIMapGeoDataOverlaySettings.class);
		// Copies the overlays into a list so adapter positions are stable list indices.
		List<GeoOverlay> overlays = new ArrayList<GeoOverlay>(
				mGeoOverlaysGroup.getGeoOverlays().getAsCollection());

		mGridView = (GridView) content.findViewById(
				R.id.fragment_map_layers_settings_geo_overlays_container);
    	mGeoOverlaysAdapter = new GeoOverlaysAdapterImpl(mGridView, overlays, settings);
        mGridView.setAdapter(mGeoOverlaysAdapter);
        // Registered so a restored details view can be rebuilt once the grid has laid out its
        // children.
        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int position,
					long id) {
				GeoOverlay overlay = mGeoOverlaysAdapter.getItem(position);
				// Category-based overlays are not toggled directly; their checked state follows
				// from the enable listener.
				if (overlay.isCategoryBased()) {
					showGeoOverlayCategoriesDetailsView(overlay.getOverlayIdentifier(),
							position);
				} else {
					mGeoOverlaysAdapter.toggleItem(position);
				}
			}
		});
    }

    /**
     * Adapter with one checkable tile per overlay, where mCheckedState is indexed in step with
     * mOverlays. checkItem updates the flag and the settings, and toggleItem additionally updates
     * the visible tile.
     */
    private class GeoOverlaysAdapterImpl extends BaseAdapter {
        
        private final int mMinItemWidth = getResources().getDimensionPixelSize(
                R.dimen.settings_screen_checkable_item_width);
        private final int mMaxItemWidth = getResources().getDimensionPixelSize(
                R.dimen.settings_screen_checkable_item_max_width);

        private int mItemSize = 0;
        
        private final GridView mContainer;
        private final List<GeoOverlay> mOverlays;
        private final boolean[] mCheckedState;
        private final WSIMapGeoDataOverlaySettings mOverlaysSettings;
        private final LayoutInflater mLayoutInflater;

        private GeoOverlaysAdapterImpl(GridView container, List<GeoOverlay> overlays, 
                final WSIMapGeoDataOverlaySettings settings) {
            mContainer = container;
            mOverlays = overlays;
            mCheckedState = new boolean[mOverlays.size()];
            mOverlaysSettings = settings;
            mLayoutInflater = (LayoutInflater) mContainer.getContext().getSystemService(
                                                        Context.LAYOUT_INFLATER_SERVICE);

            for (final GeoOverlay overlay : overlays) {
                // A tile starts checked when its overlay is enabled and is either plain or has a
                // category other than NONE selected.
                if (settings.isOverlayEnabled(overlay.getOverlayIdentifier()) &&
					(!overlay.isCategoryBased() ||
							(!GeoOverlayCategory.NONE.equals(
									settings.getEnabledGeoOverlayCategory(overlay))))) {
                    // Position comes from indexOf, which relies on GeoOverlay equality; with
                    // duplicates the first index is marked.
                    final int overlayIndex = getItemPosition(overlay);
                    mCheckedState[overlayIndex] = true;
                }
            }
            
            if (mItemSize == 0) {
                Display display = ((WindowManager) getContext().getSystemService(
                                            Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                
                // Using the narrower screen side gives the same column width in either
                // orientation. Example: a 1080 by 1920 display gives 1080 / 4.5 = 240, which is
                // then kept between the minimum and maximum dimensions.
                int containerWidth = Math.min(size.x, size.y);
                // Column width fits four and a half items across the narrower screen side,
                // clamped to the configured item width bounds
                int itemSizeCandidate = (int) (containerWidth / 4.5);
                itemSizeCandidate = Math.max(mMinItemWidth, itemSizeCandidate);
                itemSizeCandidate = Math.min(itemSizeCandidate, mMaxItemWidth);
                mItemSize = itemSizeCandidate;
                mContainer.setColumnWidth(mItemSize);
            }
        }
        
        @Override
        public int getCount() {
            return mOverlays.size();
        }

        @Override
        public GeoOverlay getItem(int position) {
            return mOverlays.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0, so click handling relies on positions.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                v = mLayoutInflater.inflate(
                        R.layout.settings_screen_checkable_item, null);
                // Square tile size is set only on inflation; recycled views keep their layout
                // params.
                v.setLayoutParams(new AbsListView.LayoutParams(mItemSize, mItemSize));
            }
            ((Checkable) v).setChecked(mCheckedState[position]);
            GeoOverlay overlay = mOverlays.get(position);

            ImageView image = (ImageView) v.findViewById(
                    R.id.settings_screen_checkable_item_image);
            int imageResId = overlay.getLogoImageResId();
            // A logo id of -1 means the overlay has no image, and the image is left unset.
            if (-1 != imageResId) {
                image.setImageResource(imageResId);
            }
            
            TextView text = (TextView) v.findViewById(
                    R.id.settings_screen_checkable_item_text);
            text.setText(overlay.getName());
            // Captures the default text colours from the first tile before any override, so they
            // can be restored after a tile was recoloured.
            if (mNormalLayerColor == null) {
                mNormalLayerColor = text.getTextColors();
            }
            
            if (!mOverlaysSettings.isGeoOverlayIdentifiable(overlay) &&
				AppConfigInfo.DEBUG_LAYERS_AND_OVERLAYS_SETTINGS) {
                text.setTextColor(NO_TESSERA_ID_TEXT_COLOR);
            } else {
                text.setTextColor(mNormalLayerColor);
            }
            
            return v;
        }

        public boolean isChecked(int itemPosition) {
            return mCheckedState[itemPosition];
        }

        public void checkItem(int checkedItemPosition, boolean checked) {
            mCheckedState[checkedItemPosition] = checked;
            setOverlayEnabled(getItem(checkedItemPosition), checked);
        }
        
        public void toggleItem(int checkedItemPosition) {
			boolean checked = !mCheckedState[checkedItemPosition] ? true : false;		
			checkItem(checkedItemPosition, checked);
						
			// Updates the on-screen tile directly instead of refreshing the adapter, which
			// requires the position to be visible.
			Checkable checkable = (Checkable) mContainer.getChildAt(checkedItemPosition -
						mContainer.getFirstVisiblePosition());
			checkable.setChecked(checked);
		}
                
        public int getItemPosition(GeoOverlay overlay) {
            return mOverlays.indexOf(overlay);
        }
        
        /**
         * Default text colours, set lazily by getView.
         */
        private ColorStateList mNormalLayerColor;
        
        private void setOverlayEnabled(final GeoOverlay overlay, final boolean enabled) {
            
            // In debug mode, enabling an overlay that cannot be identified shows a toast and
            // leaves the settings unchanged; disabling always reaches setGeoOverlayEnabled.
            if (!mOverlaysSettings.isGeoOverlayIdentifiable(overlay) && enabled &&
				AppConfigInfo.DEBUG_LAYERS_AND_OVERLAYS_SETTINGS) {
                
                final Toast t = Toast.makeText(getActivity(),
                        "Overlay cannot be identified and as a consequence can't be rendered over the map, please check overlays configuration", 
                        Toast.LENGTH_LONG);
                t.show();
                
            } else {
                mOverlaysSettings.setGeoOverlayEnabled(overlay, enabled, null);
            }
        }
    }
}
