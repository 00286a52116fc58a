package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.android.framework.map.overlay.RenderOverlayTaskCallback;
import com.belronor.android.framework.map.overlay.WSIMapProjection;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * What the map draws for a geo object: drawn by its drawer, hit-tested by its region matcher.
 */
public abstract class GeoOverlayItem implements Parcelable {

    private final GeoObject mGeoObject;

    protected GeoOverlayItem(final GeoObject geoObject) {
        mGeoObject = geoObject;
    }

    protected GeoOverlayItem(final Parcel in) {
        mGeoObject = in.readParcelable(GeoOverlayItem.class.getClassLoader());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeParcelable(mGeoObject, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public GeoObject getGeoObject() {
        return mGeoObject;
    }

    protected abstract GeoOverlayItemDrawer getDrawer();

    protected abstract GeoOverlayItemRegionMatcher getRegionMatcher();

    /** The item's text for list callouts (null if none). */
    public abstract String getDescription(WSIMapSettingsHolder settingsManager, Context context);

    /** Whether tapping the item opens a callout. */
    public boolean supportsCallout() {
        return false;
    }

    public boolean isMarkerGeoOverlayItem() {
        return false;
    }

    public MarkerGeoOverlayItem asMarkerGeoOverlayItem() {
        throw new UnsupportedOperationException();
    }

    public boolean isPolygonOverlayItem() {
        return false;
    }

    public PolygonOverlayItem asPolygonOverlayItem() {
        throw new UnsupportedOperationException();
    }

    public void draw(final int zoom, final WSIMapProjection mapProjection, final RenderOverlayTaskCallback callback,
            final Canvas canvas, final double bitmapToScreenPixelsScaleFactor, final WSIMapSettingsHolder settingsManager,
            final Context context) {
        getDrawer().draw(this, zoom, mapProjection, callback, canvas, bitmapToScreenPixelsScaleFactor, settingsManager,
                context);
    }

    public boolean isInRegion(final LatLngBounds region, final WSIMapProjection mapProjection, final int zoom,
            final Context context) {
        return getRegionMatcher().isInRegion(this, region, mapProjection, zoom, context);
    }
}
