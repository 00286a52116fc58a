/* Stand-in for Google Play services maps' Marker: an icon the stand-in GoogleMap keeps and draws at a position until removed. */
package com.google.android.gms.maps.model;

import android.view.View;

import java.util.List;

public final class Marker {

    private final MarkerOptions mOptions;
    private final List<Marker> mLayer;
    private final View mMapView;

    /** Made by the stand-in GoogleMap: the marker joins the map's layer and is drawn on the map's view. */
    public Marker(final MarkerOptions options, final List<Marker> layer, final View mapView) {
        mOptions = options;
        mLayer = layer;
        mMapView = mapView;
        layer.add(this);
        mapView.invalidate();
    }

    public LatLng getPosition() {
        return mOptions.getPosition();
    }

    /** For the stand-in map's marker layer (not in the real API). */
    public MarkerOptions getOptions() {
        return mOptions;
    }

    public void remove() {
        mLayer.remove(this);
        mMapView.invalidate();
    }
}
