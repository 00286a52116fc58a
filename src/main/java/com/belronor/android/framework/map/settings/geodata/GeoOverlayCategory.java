package com.belronor.android.framework.map.settings.geodata;

/**
 * A category of a category-based geo overlay (e.g. a lightning period); its geo feature id names its data on the
 * server. {@link #NONE}: no category.
 */
public class GeoOverlayCategory {

    public static final GeoOverlayCategory NONE = new GeoOverlayCategory(null, "", -1);

    private final String mGeoFeatureId;
    private final String mName;
    private final int mLogoImageResId;

    public GeoOverlayCategory(final String geoFeatureId, final String name, final int logoImageResId) {
        mGeoFeatureId = geoFeatureId;
        mName = name;
        mLogoImageResId = logoImageResId;
    }

    public String getGeoFeatureId() {
        return mGeoFeatureId;
    }

    public String getName() {
        return mName;
    }

    public int getLogoImageResId() {
        return mLogoImageResId;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof GeoOverlayCategory)) {
            return false;
        }
        final String id = ((GeoOverlayCategory) o).mGeoFeatureId;
        return mGeoFeatureId == null ? id == null : mGeoFeatureId.equals(id);
    }

    @Override
    public int hashCode() {
        return mGeoFeatureId == null ? 0 : mGeoFeatureId.hashCode();
    }
}
