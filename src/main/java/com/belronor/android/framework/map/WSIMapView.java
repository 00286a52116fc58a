package com.belronor.android.framework.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ZoomControls;

import com.belronor.android.framework.map.overlay.WSIMapOverlaysView;
import com.belronor.android.framework.map.overlay.location.model.WSIMapLocation;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * The map view: the base map (Google Maps stand-in) at the bottom, the raster layer and geo overlays drawn over it,
 * and a geo callout on top. Follows the settings of its settings mode while started.
 */
public class WSIMapView extends FrameLayout {

    private final GoogleMap mGoogleMap;
    private final WSIMap mWSIMap;
    private final WSIMapOverlaysView mOverlaysView;
    private final WSIMapGeoOverlaysLayer mGeoOverlaysLayer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnMapReadyCallback mOnMapReadyCallback;
    private boolean mReady;
    private boolean mShowPin = true;
    private ZoomControls mZoomControls;
    private View mGeoCalloutView;
    private final int[] mCalloutMargins = new int[4];

    public WSIMapView(final Context context, final WSIMapSettingsHolder settingsHolder) {
        super(context);
        mGoogleMap = new GoogleMap(this);
        mWSIMap = new WSIMap(this, mGoogleMap, settingsHolder);
        mOverlaysView = new WSIMapOverlaysView(context, new WSIMapOverlaysView.Source() {
            @Override
            public Bitmap getRasterImage() {
                return mWSIMap.getActiveFrameImage();
            }

            @Override
            public LatLngBounds getRasterImageBounds() {
                return mWSIMap.getActiveFrameBounds();
            }

            @Override
            public int getRasterTransparency() {
                return mWSIMap.getRasterLayerTransparency();
            }

            @Override
            public LatLngBounds getVisibleRegion() {
                return mGoogleMap.getProjection().getVisibleRegion().latLngBounds;
            }

            @Override
            public Point getPinPoint() {
                final WSIMapLocation location = mShowPin && mWSIMap.isMapLocationPinVisible()
                        ? mWSIMap.getCurrentMapLocation() : null;
                return location == null || location.getGeoPoint() == null ? null
                        : mGoogleMap.getProjection().toScreenLocation(location.getGeoPoint());
            }
        });
        addView(mOverlaysView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mGeoOverlaysLayer = new WSIMapGeoOverlaysLayer(context, mGoogleMap, settingsHolder);
        mGeoOverlaysLayer.setWSIMap(mWSIMap);
        addView(mGeoOverlaysLayer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mReady = true;
                notifyMapReady();
            }
        });
    }

    public static boolean isReady(final WSIMapView mapView) {
        return mapView != null && mapView.isReady();
    }

    public boolean isReady() {
        return mReady;
    }

    public WSIMap getWSIMap() {
        return mWSIMap;
    }

    public void setDelegate(final WSIMapViewDelegate delegate) {
        mWSIMap.setDelegate(delegate);
    }

    /** The callback hears onMapReady once the map is ready (on the next main-looper turn if it is already). */
    public void setOnMapReadyCallback(final OnMapReadyCallback callback) {
        mOnMapReadyCallback = callback;
        if (mReady) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyMapReady();
                }
            });
        }
    }

    private void notifyMapReady() {
        final OnMapReadyCallback callback = mOnMapReadyCallback;
        mOnMapReadyCallback = null;
        if (callback != null) {
            callback.onMapReady(mGoogleMap);
        }
    }

    public void onStart() {
        mWSIMap.start();
    }

    public void onResume() {
        mWSIMap.start();
    }

    public void onPause() {
    }

    public void onStop() {
        mWSIMap.stop();
    }

    public void onSaveInstanceState(final Bundle outState) {
    }

    public void setShowPin(final boolean showPin) {
        mShowPin = showPin;
        invalidateOverlays();
    }

    boolean isShowPin() {
        return mShowPin;
    }

    /** Zoom in/out buttons acting on the map, made on first use for the caller to place (taken off their last place). */
    public View getZoomControls() {
        if (mZoomControls == null) {
            mZoomControls = new ZoomControls(getContext());
            mZoomControls.setOnZoomInClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    zoomBy(1);
                }
            });
            mZoomControls.setOnZoomOutClickListener(new OnClickListener() {
                @Override
                public void onClick(final View v) {
                    zoomBy(-1);
                }
            });
        } else if (mZoomControls.getParent() != null) {
            // the controls follow the map view to its new panel
            ((ViewGroup) mZoomControls.getParent()).removeView(mZoomControls);
        }
        return mZoomControls;
    }

    private void zoomBy(final float delta) {
        final CameraPosition camera = mGoogleMap.getCameraPosition();
        mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(camera.target, camera.zoom + delta), 1, null);
    }

    /** The margins kept free around a geo callout shown over the map. */
    public void setCalloutDialogMargins(final int left, final int top, final int right, final int bottom) {
        mCalloutMargins[0] = left;
        mCalloutMargins[1] = top;
        mCalloutMargins[2] = right;
        mCalloutMargins[3] = bottom;
        if (mGeoCalloutView != null) {
            ((LayoutParams) mGeoCalloutView.getLayoutParams()).setMargins(left, top, right, bottom);
            mGeoCalloutView.requestLayout();
        }
    }

    /** Shows a geo callout over the map, at its bottom within the callout margins (above the map controls). */
    void showGeoCallout(final View calloutView) {
        dismissGeoCallout();
        mGeoCalloutView = calloutView;
        final LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.setMargins(mCalloutMargins[0], mCalloutMargins[1], mCalloutMargins[2], mCalloutMargins[3]);
        addView(calloutView, params);
    }

    /** @return whether a callout was shown */
    boolean dismissGeoCallout() {
        if (mGeoCalloutView == null) {
            return false;
        }
        if (mGeoCalloutView.getParent() != null) {
            ((ViewGroup) mGeoCalloutView.getParent()).removeView(mGeoCalloutView);
        }
        mGeoCalloutView = null;
        return true;
    }

    /** A callout the delegate shows itself: dismissed as the map's own are. */
    void keepGeoCallout(final View calloutView) {
        dismissGeoCallout();
        mGeoCalloutView = calloutView;
    }

    WSIMapGeoOverlaysLayer getGeoOverlaysLayer() {
        return mGeoOverlaysLayer;
    }

    void invalidateOverlays() {
        mGeoOverlaysLayer.invalidate();
        mOverlaysView.invalidate();
    }
}
