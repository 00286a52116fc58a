package com.belronor.android.framework.map.settings.geodata;

import com.belronor.android.framework.map.WSIMapGeoOverlay;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;

import java.util.Collections;
import java.util.List;

/**
 * A geo overlay of the settings: its id, name, logo, data type, the server's identifier of its data (null when it
 * can't be identified) and, when category based, its categories.
 */
public class GeoOverlay implements WSIMapGeoOverlay {

    private final String mOverlayIdentifier;
    private final String mGeoFeatureId;
    private final String mName;
    private final int mLogoImageResId;
    private final GeoDataType mGeoDataType;
    private final List<GeoOverlayCategory> mCategories;

    public GeoOverlay(final String overlayIdentifier, final String geoFeatureId, final String name,
            final int logoImageResId, final GeoDataType geoDataType, final List<GeoOverlayCategory> categories) {
        mOverlayIdentifier = overlayIdentifier;
        mGeoFeatureId = geoFeatureId;
        mName = name;
        mLogoImageResId = logoImageResId;
        mGeoDataType = geoDataType;
        mCategories = categories == null ? Collections.<GeoOverlayCategory>emptyList() : categories;
    }

    @Override
    public String getOverlayIdentifier() {
        return mOverlayIdentifier;
    }

    /** The server's identifier of the overlay's data (a category-based overlay's come from its categories). */
    public String getGeoFeatureId() {
        return mGeoFeatureId;
    }

    @Override
    public String getName() {
        return mName;
    }

    /** The logo's drawable id, -1 for none. */
    public int getLogoImageResId() {
        return mLogoImageResId;
    }

    public GeoDataType getGeoDataType() {
        return mGeoDataType;
    }

    public boolean isCategoryBased() {
        return !mCategories.isEmpty();
    }

    public List<GeoOverlayCategory> getCategories() {
        return mCategories;
    }

    @Override
    public String toString() {
        return mOverlayIdentifier;
    }
}
