package com.belronor.android.framework.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.belronor.android.framework.exception.ConnectionException;
import com.belronor.android.framework.map.overlay.WSIMapController;
import com.belronor.android.framework.map.overlay.dataprovider.GeoOverlayDataParser;
import com.belronor.android.framework.map.overlay.geodata.model.GeoObject;
import com.belronor.android.framework.map.overlay.geodata.model.GeoOverlayItem;
import com.belronor.android.framework.map.settings.MapConfigInfo;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.map.settings.geodata.GeoOverlay;
import com.belronor.android.framework.map.settings.geodata.GeoOverlayCategory;
import com.belronor.android.framework.map.settings.geodata.WSIMapGeoDataOverlaySettings;
import com.belronor.android.framework.map.settings.overlaydataprovider.WSIMapOverlayDataProviderSettings;
import com.belronor.android.framework.map.settings.rasterlayer.Layer;
import com.belronor.android.framework.map.settings.rasterlayer.LayerDataDisplayMode;
import com.belronor.android.framework.map.settings.rasterlayer.LayerTimeDisplayMode;
import com.belronor.android.framework.map.settings.rasterlayer.OnRasterLayerSettingsChangedListener;
import com.belronor.android.framework.map.settings.rasterlayer.RasterLayerSettings;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;
import com.belronor.android.framework.map.settings.skin.WSIMapSkinSettings;
import com.belronor.android.framework.utils.ServiceUtils;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.map.overlay.location.model.WSIMapLocation;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The map of a {@link WSIMapView}: the base map (Google Maps) with the current raster layer's frames and the enabled
 * geo overlays over it, as the settings of the view's mode say. Frames and overlay data come from the map-data server
 * of {@link WSIMapOverlayDataProviderSettings}:
 * <ul>
 * <li>GET {url}raster/{layer identifier}/{past|future}.txt: a line "bounds south west north east", then one line
 * per frame "time(ms, UTC) image-file", oldest first; the image GET {url}raster/{layer identifier}/{image-file};</li>
 * <li>GET {url}geo/{geo feature id}.xml: the data of an enabled geo overlay (its category's feature id when category
 * based).</li>
 * </ul>
 */
public class WSIMap implements WSIMapController, OnRasterLayerSettingsChangedListener,
        WSIMapGeoDataOverlaySettings.OnGeoOverlaySettingsChangedListener {

    private static final String TAG = "WSIMap";
    /** Time a frame is shown while looping. */
    static final long LOOPING_FRAME_DURATION_MS = 500;
    /** Zoom of a new map at the current location. */
    private static final float LOCATION_ZOOM = 7;

    /** A frame of the raster layer: its time and image. */
    static final class Frame {
        final long time;
        final String url;
        Bitmap image;

        Frame(final long time, final String url) {
            this.time = time;
            this.url = url;
        }
    }

    private final WSIMapView mMapView;
    private final GoogleMap mGoogleMap;
    private final WSIMapSettingsHolder mSettingsHolder;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    final ExecutorService mLoader = Executors.newSingleThreadExecutor();

    private WSIMapViewDelegate mDelegate;
    private boolean mStarted;
    private boolean mOverlaysVisible = true;
    private boolean mLocationPinVisible = true;
    private boolean mCameraPositioned;

    // raster layer
    private int mRasterRequest;
    private List<Frame> mFrames = Collections.emptyList();
    private LatLngBounds mFramesBounds;
    private int mActiveFrame = -1;
    private WSIMapRasterLayerDataDisplayMode mDataDisplayMode;
    private WSIMapRasterLayerTimeDisplayMode mTimeDisplayMode;

    // geo overlays
    private int mGeoRequest;
    private boolean mGeoOverlayUpdateFailed;
    private final Map<GeoOverlay, byte[]> mGeoOverlaysData = new HashMap<GeoOverlay, byte[]>();

    private final Runnable mLoopStep = new Runnable() {
        @Override
        public void run() {
            if (!mFrames.isEmpty()) {
                showFrame((mActiveFrame + 1) % mFrames.size());
            }
            mHandler.postDelayed(this, LOOPING_FRAME_DURATION_MS);
        }
    };

    WSIMap(final WSIMapView mapView, final GoogleMap googleMap, final WSIMapSettingsHolder settingsHolder) {
        mMapView = mapView;
        mGoogleMap = googleMap;
        mSettingsHolder = settingsHolder;
    }

    // ---------------------------------------------------------------- base map

    public boolean isReady() {
        return mMapView.isReady();
    }

    public Projection getProjection() {
        return mGoogleMap.getProjection();
    }

    public CameraPosition getCameraPosition() {
        return mGoogleMap.getCameraPosition();
    }

    public float getMinZoomLevel() {
        return mGoogleMap.getMinZoomLevel();
    }

    public void animateCamera(final CameraUpdate update, final int durationMs,
            final GoogleMap.CancelableCallback callback) {
        mGoogleMap.animateCamera(update, durationMs, callback);
    }

    public void setMapPadding(final int left, final int top, final int right, final int bottom) {
        mGoogleMap.setPadding(left, top, right, bottom);
    }

    /** The stand-in map has no rotation: nothing to switch. */
    public void setRotateGesturesEnabled(final boolean enabled) {
    }

    public WSIMapType getMapType() {
        return WSIMapType.fromGoogleMapType(mGoogleMap.getMapType());
    }

    public void setMapType(final WSIMapType mapType) {
        mGoogleMap.setMapType(mapType.getGoogleMapType());
    }

    public Marker addMarker(final MarkerOptions options) {
        return mGoogleMap.addMarker(options);
    }

    public void setOnCameraIdleListener(final GoogleMap.OnCameraIdleListener listener) {
        mGoogleMap.setOnCameraIdleListener(listener);
    }

    public void setOnCameraMoveListener(final GoogleMap.OnCameraMoveListener listener) {
        mGoogleMap.setOnCameraMoveListener(listener);
    }

    public void setOnMarkerDragListener(final GoogleMap.OnMarkerDragListener listener) {
        mGoogleMap.setOnMarkerDragListener(listener);
    }

    public void setInfoWindowAdapter(final GoogleMap.InfoWindowAdapter adapter) {
        mGoogleMap.setInfoWindowAdapter(adapter);
    }

    public void snapshot(final GoogleMap.SnapshotReadyCallback callback, final Bitmap bitmap) {
        mGoogleMap.snapshot(callback, bitmap);
    }

    public void setMapLocationPinVisibility(final boolean visible) {
        mLocationPinVisible = visible;
        mMapView.invalidateOverlays();
    }

    boolean isMapLocationPinVisible() {
        return mLocationPinVisible;
    }

    /** The current location (shown by the pin), or null. */
    WSIMapLocation getCurrentMapLocation() {
        final WSIAppLocationsSettings settings = mSettingsHolder.getSettings(WSIAppLocationsSettings.class);
        return settings == null ? null : settings.getCurrentWSIMapLocation();
    }

    /** Shows or hides the raster layer and the geo overlays. */
    public void setMapOverlaysVisibility(final boolean visible) {
        mOverlaysVisible = visible;
        mMapView.invalidateOverlays();
    }

    boolean isMapOverlaysVisible() {
        return mOverlaysVisible;
    }

    @Override
    public void dismissMapGeoCallout(final boolean animated) {
        if (mMapView.dismissGeoCallout() && mDelegate != null) {
            mDelegate.onDismissGeoCalloutView();
        }
    }

    // ---------------------------------------------------------------- life cycle

    void setDelegate(final WSIMapViewDelegate delegate) {
        mDelegate = delegate;
    }

    /** Starts following the settings: map type, layer, display modes and overlays. */
    void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        if (!mCameraPositioned) {
            // a new map opens at the current location
            mCameraPositioned = true;
            final WSIMapLocation location = getCurrentMapLocation();
            if (location != null && location.getGeoPoint() != null) {
                mGoogleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location.getGeoPoint(), LOCATION_ZOOM));
            }
        }
        final WSIMapSkinSettings skin = mSettingsHolder.getSettings(WSIMapSkinSettings.class);
        if (skin != null) {
            setMapType(skin.getMapViewType());
        }
        mGoogleMap.setOnMapClickListener(mMapView.getGeoOverlaysLayer());
        invalidateRasterLayer();
        invalidateGeoOverlays();
        getRasterSettings().addOnRasterLayerSettingsChangedListener(this);
        getGeoSettings().addOnGeoOverlaySettingsChangedListener(this);
    }

    void stop() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        getRasterSettings().removeOnRasterLayerSettingsChangedListener(this);
        getGeoSettings().removeOnGeoOverlaySettingsChangedListener(this);
        mHandler.removeCallbacks(mLoopStep);
        mRasterRequest++;
        mGeoRequest++;
    }

    private WSIMapRasterLayerOverlaySettings getRasterSettings() {
        return mSettingsHolder.getSettings(WSIMapRasterLayerOverlaySettings.class);
    }

    private WSIMapGeoDataOverlaySettings getGeoSettings() {
        return mSettingsHolder.getSettings(WSIMapGeoDataOverlaySettings.class);
    }

    private String getDataUrl() {
        final WSIMapOverlayDataProviderSettings settings =
                mSettingsHolder.getSettings(WSIMapOverlayDataProviderSettings.class);
        return settings == null ? null : settings.getDataProviderUrl();
    }

    @Override
    public void onRasterLayerSettingsChanged(final RasterLayerSettings rasterLayerSettings) {
        final WSIMapRasterLayerTimeDisplayMode time = toTimeMode(rasterLayerSettings.getTimeDisplayMode());
        final boolean reload = !sameLayer(rasterLayerSettings.getRasterLayer()) || time != mTimeDisplayMode;
        mMapView.invalidateOverlays();
        if (reload) {
            invalidateRasterLayer();
        } else {
            applyDataDisplayMode(rasterLayerSettings.getDataDisplayMode());
        }
    }

    @Override
    public void onGeoOverlaySettingsChanged(final GeoOverlay geoOverlay) {
        invalidateGeoOverlays();
    }

    // ---------------------------------------------------------------- raster layer

    private Layer mLoadedLayer;

    private boolean sameLayer(final Layer layer) {
        return layer == mLoadedLayer;
    }

    private static WSIMapRasterLayerTimeDisplayMode toTimeMode(final LayerTimeDisplayMode mode) {
        return mode == LayerTimeDisplayMode.FUTURE ? WSIMapRasterLayerTimeDisplayMode.FUTURE
                : WSIMapRasterLayerTimeDisplayMode.PAST;
    }

    /** Reloads the current layer's frames for the current time display mode. */
    public void invalidateRasterLayer() {
        final WSIMapRasterLayerOverlaySettings settings = getRasterSettings();
        final Layer layer = settings.getCurrentLayer();
        final int request = ++mRasterRequest;
        mHandler.removeCallbacks(mLoopStep);
        mLoadedLayer = layer;
        mFrames = Collections.emptyList();
        mFramesBounds = null;
        mActiveFrame = -1;
        mMapView.invalidateOverlays();
        final WSIMapRasterLayerTimeDisplayMode timeMode = toTimeMode(settings.getCurrentLayerTimeDisplayMode());
        if (timeMode != mTimeDisplayMode) {
            mTimeDisplayMode = timeMode;
            if (mDelegate != null) {
                mDelegate.onActiveRasterLayerTimeDisplayModeChanged(timeMode);
            }
        }
        final String dataUrl = getDataUrl();
        if (layer == null || !settings.isLayerIdentifiable(layer) || dataUrl == null) {
            return;
        }
        final String layerUrl = dataUrl + "raster/" + layer.getLayerID().getLayerIdentifier() + "/";
        final String framesUrl = layerUrl + timeMode.name().toLowerCase(Locale.US) + ".txt";
        mLoader.execute(new Runnable() {
            @Override
            public void run() {
                final List<Frame> frames = new ArrayList<Frame>();
                final LatLngBounds[] bounds = new LatLngBounds[1];
                boolean failed = false;
                try {
                    readFrames(framesUrl, layerUrl, frames, bounds);
                    for (Frame frame : frames) {
                        frame.image = loadImage(frame.url);
                    }
                } catch (ConnectionException e) {
                    failed = true;
                    if (MapConfigInfo.DEBUG) {
                        Log.d(TAG, "Can't load the frames of " + framesUrl, e);
                    }
                }
                final boolean loadFailed = failed || frames.isEmpty() || bounds[0] == null;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request != mRasterRequest) {
                            return;
                        }
                        if (loadFailed) {
                            if (mDelegate != null) {
                                mDelegate.onActiveRasterLayerTilesUpdateFailed();
                            }
                            return;
                        }
                        mFrames = frames;
                        mFramesBounds = bounds[0];
                        mDataDisplayMode = null;
                        applyDataDisplayMode(getRasterSettings().getCurrentLayerDataDisplayMode());
                    }
                });
            }
        });
    }

    private static void readFrames(final String framesUrl, final String layerUrl, final List<Frame> frames,
            final LatLngBounds[] bounds) throws ConnectionException {
        final InputStream in = ServiceUtils.openStream(framesUrl, false);
        try {
            final BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                final String[] parts = line.trim().split("\\s+");
                if (parts.length == 5 && "bounds".equals(parts[0])) {
                    bounds[0] = new LatLngBounds(
                            new LatLng(Double.parseDouble(parts[1]), Double.parseDouble(parts[2])),
                            new LatLng(Double.parseDouble(parts[3]), Double.parseDouble(parts[4])));
                } else if (parts.length == 2) {
                    frames.add(new Frame(Long.parseLong(parts[0]), layerUrl + parts[1]));
                }
            }
        } catch (IOException e) {
            throw new ConnectionException("Can't read " + framesUrl, e);
        } catch (NumberFormatException e) {
            throw new ConnectionException("Bad frames list " + framesUrl, e);
        } finally {
            close(in);
        }
    }

    private static Bitmap loadImage(final String url) throws ConnectionException {
        final InputStream in = ServiceUtils.openStream(url, true);
        try {
            final Bitmap image = BitmapFactory.decodeStream(in);
            if (image == null) {
                throw new ConnectionException("Not an image: " + url, null);
            }
            return image;
        } finally {
            close(in);
        }
    }

    private static void close(final InputStream in) {
        try {
            in.close();
        } catch (IOException ignored) {
            // closed anyway
        }
    }

    private void applyDataDisplayMode(final LayerDataDisplayMode mode) {
        final WSIMapRasterLayerDataDisplayMode dataMode = mode == LayerDataDisplayMode.LOOPING && mFrames.size() > 1
                ? WSIMapRasterLayerDataDisplayMode.LOOPING : WSIMapRasterLayerDataDisplayMode.STATIC;
        if (dataMode == mDataDisplayMode || mFrames.isEmpty()) {
            return;
        }
        mDataDisplayMode = dataMode;
        mHandler.removeCallbacks(mLoopStep);
        if (mDelegate != null) {
            mDelegate.onActiveRasterLayerDataDisplayModeChanged(dataMode);
        }
        if (dataMode == WSIMapRasterLayerDataDisplayMode.LOOPING) {
            mHandler.post(mLoopStep);
        } else {
            // the latest observation, or the first forecast frame
            showFrame(mTimeDisplayMode == WSIMapRasterLayerTimeDisplayMode.FUTURE ? 0 : mFrames.size() - 1);
        }
    }

    /** Shows the frame (the time scrub); a frame out of range is ignored. */
    public void setActiveRasterLayerTilesFrame(final int frameIndex) {
        if (frameIndex >= 0 && frameIndex < mFrames.size()) {
            showFrame(frameIndex);
        }
    }

    private void showFrame(final int frameIndex) {
        mActiveFrame = frameIndex;
        mMapView.invalidateOverlays();
        if (mDelegate != null) {
            mDelegate.onActiveRasterLayerTilesFrameChanged(frameIndex, mFrames.size(), mFrames.get(frameIndex).time);
        }
    }

    /** The image of the frame shown, or null. */
    Bitmap getActiveFrameImage() {
        return mActiveFrame >= 0 && mOverlaysVisible ? mFrames.get(mActiveFrame).image : null;
    }

    LatLngBounds getActiveFrameBounds() {
        return mFramesBounds;
    }

    /** The current layer's transparency (0..100). */
    int getRasterLayerTransparency() {
        return getRasterSettings().getLayerTransparency();
    }

    // ---------------------------------------------------------------- geo overlays

    /** Reloads the data of the enabled geo overlays. */
    public void invalidateGeoOverlays() {
        final int request = ++mGeoRequest;
        mGeoOverlayUpdateFailed = false;
        mGeoOverlaysData.clear();
        mMapView.getGeoOverlaysLayer().clearGeoOverlayItems();
        mMapView.invalidateOverlays();
        final WSIMapGeoDataOverlaySettings settings = getGeoSettings();
        final String dataUrl = getDataUrl();
        if (dataUrl == null) {
            return;
        }
        for (String id : settings.getGeoOverlays().getAllGeoOverlayIdentifiers()) {
            final GeoOverlay overlay = settings.getGeoOverlay(id);
            if (!settings.isOverlayEnabled(id) || !settings.isGeoOverlayIdentifiable(overlay)) {
                continue;
            }
            final String featureId;
            if (overlay.isCategoryBased()) {
                final GeoOverlayCategory category = settings.getEnabledGeoOverlayCategory(overlay);
                if (GeoOverlayCategory.NONE.equals(category)) {
                    continue;
                }
                featureId = category.getGeoFeatureId();
            } else {
                featureId = overlay.getGeoFeatureId();
            }
            final String url = dataUrl + "geo/" + featureId + ".xml";
            mLoader.execute(new Runnable() {
                @Override
                public void run() {
                    byte[] data = null;
                    try {
                        data = readAll(ServiceUtils.openStream(url, false));
                    } catch (ConnectionException e) {
                        if (MapConfigInfo.DEBUG) {
                            Log.d(TAG, "Can't load " + url, e);
                        }
                    }
                    final byte[] loaded = data;
                    final List<GeoOverlayItem> items = new ArrayList<GeoOverlayItem>();
                    if (loaded != null) {
                        for (GeoObject geoObject : GeoOverlayDataParser.parse(overlay.getOverlayIdentifier(), featureId,
                                overlay.getGeoDataType(), loaded, mSettingsHolder).getGeoObjects()) {
                            items.add(geoObject.getOverlayItem());
                        }
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (request != mGeoRequest || mDelegate == null && loaded == null) {
                                return;
                            }
                            if (loaded == null) {
                                mGeoOverlayUpdateFailed = true;
                                mDelegate.onGeoOverlayUpdateFailed(overlay);
                                return;
                            }
                            mGeoOverlaysData.put(overlay, loaded);
                            mMapView.getGeoOverlaysLayer().setGeoOverlayItems(overlay, items);
                            mMapView.invalidateOverlays();
                            if (mDelegate != null) {
                                mDelegate.onGeoOverlayUpdated(overlay);
                            }
                        }
                    });
                }
            });
        }
    }

    private static byte[] readAll(final InputStream in) throws ConnectionException {
        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            final byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } catch (IOException e) {
            throw new ConnectionException("Can't read the overlay data", e);
        } finally {
            close(in);
        }
    }

    /** Whether the data of an enabled geo overlay failed to load in the last load. */
    public boolean isGeoOverlayUpdateFailed() {
        return mGeoOverlayUpdateFailed;
    }

    /** The geo overlays shown, with their loaded data. */
    Map<GeoOverlay, byte[]> getShownGeoOverlays() {
        return mOverlaysVisible ? mGeoOverlaysData : Collections.<GeoOverlay, byte[]>emptyMap();
    }

    WSIMapViewDelegate getDelegate() {
        return mDelegate;
    }

    void showGeoCallout(final android.view.View calloutView, final boolean shownByDelegate) {
        if (shownByDelegate) {
            mMapView.keepGeoCallout(calloutView);
        } else {
            mMapView.showGeoCallout(calloutView);
        }
    }

    void release() {
        stop();
        mLoader.shutdownNow();
        mMapView.getGeoOverlaysLayer().release();
    }
}
