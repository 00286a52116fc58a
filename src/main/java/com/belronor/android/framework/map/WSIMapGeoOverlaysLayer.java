package com.belronor.android.framework.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.belronor.android.framework.map.overlay.MercatorWSIMapProjection;
import com.belronor.android.framework.map.overlay.RenderOverlayTaskCallback;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.overlay.geodata.WSIMapGeoCalloutContentFactory;
import com.belronor.android.framework.map.overlay.geodata.model.GeoOverlayItem;
import com.belronor.android.framework.map.settings.MapConfigInfo;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.map.settings.geodata.GeoOverlay;
import com.belronor.android.framework.utils.UnitsConvertor;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Draws the items of the shown geo overlays over the map and opens the callout of the items tapped: the items of
 * the top-most overlay whose region matcher meets the tapped area, with the callout of their data type (its data
 * loaded first when the type has a loader).
 */
class WSIMapGeoOverlaysLayer extends View implements GoogleMap.OnMapClickListener {

    private static final String TAG = "WSIMapGeoOverlaysLayer";
    /** Half the side of the tapped area. */
    private static final int TAP_RADIUS_PX = UnitsConvertor.convertDipToPx(12);

    private static final RenderOverlayTaskCallback NEVER_CANCELED = new RenderOverlayTaskCallback() {
        @Override
        public boolean isCanceled() {
            return false;
        }
    };

    private final GoogleMap mGoogleMap;
    private final WSIMapSettingsHolder mSettingsHolder;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mCalloutLoader = Executors.newSingleThreadExecutor();
    private final Map<GeoOverlay, List<GeoOverlayItem>> mItems = new LinkedHashMap<GeoOverlay, List<GeoOverlayItem>>();
    private WSIMap mWSIMap;
    private int mCalloutRequest;

    WSIMapGeoOverlaysLayer(final Context context, final GoogleMap googleMap, final WSIMapSettingsHolder settingsHolder) {
        super(context);
        mGoogleMap = googleMap;
        mSettingsHolder = settingsHolder;
        setWillNotDraw(false);
    }

    void setWSIMap(final WSIMap wsiMap) {
        mWSIMap = wsiMap;
    }

    void setGeoOverlayItems(final GeoOverlay geoOverlay, final List<GeoOverlayItem> items) {
        mItems.put(geoOverlay, items);
        invalidate();
    }

    void clearGeoOverlayItems() {
        mItems.clear();
        mCalloutRequest++;
        invalidate();
    }

    /** The items shown, by overlay. */
    Map<GeoOverlay, List<GeoOverlayItem>> getGeoOverlayItems() {
        return mWSIMap != null && mWSIMap.isMapOverlaysVisible() ? mItems
                : Collections.<GeoOverlay, List<GeoOverlayItem>>emptyMap();
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        if (getWidth() == 0 || getGeoOverlayItems().isEmpty()) {
            return;
        }
        final MercatorWSIMapProjection projection =
                MercatorWSIMapProjection.MERCATOR_WSI_MAP_PROJECTION_INSTANCES_POOL.takeInstance();
        try {
            projection.initialize(getWidth(), mGoogleMap.getProjection().getVisibleRegion().latLngBounds);
            final int zoom = (int) mGoogleMap.getCameraPosition().zoom;
            for (List<GeoOverlayItem> items : getGeoOverlayItems().values()) {
                for (GeoOverlayItem item : items) {
                    item.draw(zoom, projection, NEVER_CANCELED, canvas, 1.0, mSettingsHolder, getContext());
                }
            }
        } finally {
            projection.release();
        }
    }

    @Override
    public void onMapClick(final LatLng position) {
        final List<GeoOverlayItem> tapped = findItems(position);
        if (tapped.isEmpty()) {
            // a tap beside the items closes the callout shown
            mWSIMap.dismissMapGeoCallout(true);
            return;
        }
        final GeoDataType geoDataType = tapped.get(0).getGeoObject().getGeoDataType();
        final WSIMapGeoCalloutContentViewProvider provider =
                WSIMapGeoCalloutContentFactory.getViewProvider(geoDataType);
        if (provider == null) {
            return;
        }
        final WSIMapGeoCalloutContentDataLoader loader = WSIMapGeoCalloutContentFactory.getDataLoader(geoDataType);
        final int request = ++mCalloutRequest;
        if (loader == null) {
            showCallout(provider, geoDataType, tapped, null);
            return;
        }
        mCalloutLoader.execute(new Runnable() {
            @Override
            public void run() {
                Object data = null;
                try {
                    data = loader.loadData(mSettingsHolder, tapped);
                } catch (Exception e) {
                    if (MapConfigInfo.DEBUG) {
                        Log.d(TAG, "Can't load the callout data", e);
                    }
                }
                final Object loaded = data;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (request == mCalloutRequest) {
                            showCallout(provider, geoDataType, tapped, loaded);
                        }
                    }
                });
            }
        });
    }

    /** The tappable items of the top-most overlay meeting the tapped area. */
    private List<GeoOverlayItem> findItems(final LatLng position) {
        final List<GeoOverlayItem> found = new ArrayList<GeoOverlayItem>();
        if (getWidth() == 0) {
            return found;
        }
        final Projection mapProjection = mGoogleMap.getProjection();
        final Point point = mapProjection.toScreenLocation(position);
        final LatLngBounds region = new LatLngBounds(
                mapProjection.fromScreenLocation(new Point(point.x - TAP_RADIUS_PX, point.y + TAP_RADIUS_PX)),
                mapProjection.fromScreenLocation(new Point(point.x + TAP_RADIUS_PX, point.y - TAP_RADIUS_PX)));
        final MercatorWSIMapProjection projection =
                MercatorWSIMapProjection.MERCATOR_WSI_MAP_PROJECTION_INSTANCES_POOL.takeInstance();
        try {
            projection.initialize(getWidth(), mapProjection.getVisibleRegion().latLngBounds);
            final int zoom = (int) mGoogleMap.getCameraPosition().zoom;
            final List<List<GeoOverlayItem>> overlays = new ArrayList<List<GeoOverlayItem>>(getGeoOverlayItems().values());
            for (int i = overlays.size() - 1; i >= 0 && found.isEmpty(); i--) {
                for (GeoOverlayItem item : overlays.get(i)) {
                    if (item.supportsCallout() && item.isInRegion(region, projection, zoom, getContext())) {
                        found.add(item);
                    }
                }
            }
        } finally {
            projection.release();
        }
        return found;
    }

    private void showCallout(final WSIMapGeoCalloutContentViewProvider provider, final GeoDataType geoDataType,
            final List<GeoOverlayItem> items, final Object data) {
        final View calloutView = provider.getGeoCalloutContentView(getContext(), mSettingsHolder, items, data, null,
                mWSIMap);
        if (calloutView == null) {
            return;
        }
        final WSIMapViewDelegate delegate = mWSIMap.getDelegate();
        mWSIMap.showGeoCallout(calloutView, delegate != null && delegate.onShowGeoCalloutView(calloutView, geoDataType));
    }

    void release() {
        mCalloutLoader.shutdownNow();
    }
}
