/*
 * Stand-in for Google Play services maps' GoogleMap. A renderer: it draws no base map, only its markers, on a layer it
 * puts on top of the map view when the first marker is added (over the project's raster layer, as a map draws markers
 * over its overlays); a surface it puts at the bottom of the map view takes the touches. It keeps the camera, the
 * markers, the padding and the map type; camera updates are applied at once (an animation ends on the next main-looper
 * turn, a new move cancels it), a drag on the surface pans the camera and a tap reports the tapped point. Made by the
 * project's map view: new GoogleMap(mapView).
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public static final int MAP_TYPE_NONE = 0;
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 2f;
    private static final float MAX_ZOOM = 21f;

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final ViewGroup mMapView;
    private final MapSurface mSurface;
    private final View mMarkerLayer;
    private final float mDensity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private final Rect mPadding = new Rect();
    private CameraPosition mCamera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM);
    private int mMapType = MAP_TYPE_NORMAL;
    private OnCameraMoveListener mOnCameraMoveListener;
    private OnCameraIdleListener mOnCameraIdleListener;
    private OnMapClickListener mOnMapClickListener;
    private OnMarkerDragListener mOnMarkerDragListener;
    private InfoWindowAdapter mInfoWindowAdapter;
    private CancelableCallback mPendingCallback;

    private final Runnable mSettle = new Runnable() {
        @Override
        public void run() {
            final CancelableCallback callback = mPendingCallback;
            mPendingCallback = null;
            if (callback != null) {
                callback.onFinish();
            }
            if (mOnCameraIdleListener != null) {
                mOnCameraIdleListener.onCameraIdle();
            }
        }
    };

    /** The map fills mapView: its size is the map's size, its drawing the snapshot. */
    public GoogleMap(final ViewGroup mapView) {
        mMapView = mapView;
        mDensity = mapView.getResources().getDisplayMetrics().density;
        mSurface = new MapSurface(mapView.getContext());
        mapView.addView(mSurface, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mMarkerLayer = new View(mapView.getContext()) {
            @Override
            protected void onDraw(final Canvas canvas) {
                mSurface.drawMarkers(canvas);
            }
        };
    }

    public CameraPosition getCameraPosition() {
        return mCamera;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public void moveCamera(final CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(final CameraUpdate update, final int durationMs, final CancelableCallback callback) {
        final CameraPosition camera = update.apply(mCamera, mSurface.getWidth() - mPadding.left - mPadding.right,
                mSurface.getHeight() - mPadding.top - mPadding.bottom, mDensity);
        cancelPendingMove();
        mPendingCallback = callback;
        setCamera(camera.target, camera.zoom);
        mHandler.post(mSettle);
    }

    public Projection getProjection() {
        return new Projection(mCamera, mSurface.getWidth(), mSurface.getHeight(), mPadding, mDensity);
    }

    public int getMapType() {
        return mMapType;
    }

    public void setMapType(final int type) {
        mMapType = type;
    }

    public void setPadding(final int left, final int top, final int right, final int bottom) {
        mPadding.set(left, top, right, bottom);
        mMarkerLayer.invalidate();
    }

    public void setOnCameraMoveListener(final OnCameraMoveListener listener) {
        mOnCameraMoveListener = listener;
    }

    public void setOnCameraIdleListener(final OnCameraIdleListener listener) {
        mOnCameraIdleListener = listener;
    }

    /** Markers here are not draggable: the listener is kept only. */
    public void setOnMarkerDragListener(final OnMarkerDragListener listener) {
        mOnMarkerDragListener = listener;
    }

    /** No info windows are shown: the adapter is kept only. */
    public void setInfoWindowAdapter(final InfoWindowAdapter adapter) {
        mInfoWindowAdapter = adapter;
    }

    public void setOnMapClickListener(final OnMapClickListener listener) {
        mOnMapClickListener = listener;
    }

    public Marker addMarker(final MarkerOptions options) {
        if (mMarkerLayer.getParent() == null) {
            mMapView.addView(mMarkerLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return new Marker(options, mMarkers, mMarkerLayer);
    }

    /** Draws the map view (the surface and what the project draws over it) into bitmap, or a new one of its size. */
    public void snapshot(final SnapshotReadyCallback callback, final Bitmap bitmap) {
        final int width = mMapView.getWidth();
        final int height = mMapView.getHeight();
        Bitmap snapshot = null;
        if (width > 0 && height > 0) {
            snapshot = bitmap != null && bitmap.getWidth() == width && bitmap.getHeight() == height ? bitmap
                    : Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            mMapView.draw(new Canvas(snapshot));
        }
        final Bitmap result = snapshot;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(result);
            }
        });
    }

    private void cancelPendingMove() {
        mHandler.removeCallbacks(mSettle);
        final CancelableCallback interrupted = mPendingCallback;
        mPendingCallback = null;
        if (interrupted != null) {
            interrupted.onCancel();
        }
    }

    private void setCamera(final LatLng target, final float zoom) {
        mCamera = new CameraPosition(target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
        mMarkerLayer.invalidate();
        if (mOnCameraMoveListener != null) {
            mOnCameraMoveListener.onCameraMove();
        }
    }

    /** The bottom layer of the map view: pans on drag, reports taps; draws the markers on the marker layer. */
    private final class MapSurface extends View {

        private final int mTouchSlop;
        private float mDownX;
        private float mDownY;
        private float mLastX;
        private float mLastY;
        private boolean mDragging;

        MapSurface(final Context context) {
            super(context);
            mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        void drawMarkers(final Canvas canvas) {
            final Projection projection = getProjection();
            for (final Marker marker : mMarkers) {
                final MarkerOptions options = marker.getOptions();
                final Bitmap icon = options.getIcon() == null ? null : options.getIcon().getBitmap(getResources());
                if (icon != null) {
                    final Point point = projection.toScreenLocation(options.getPosition());
                    canvas.drawBitmap(icon, point.x - options.getAnchorU() * icon.getWidth(),
                            point.y - options.getAnchorV() * icon.getHeight(), null);
                }
            }
        }

        @Override
        public boolean onTouchEvent(final MotionEvent event) {
            final float x = event.getX();
            final float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = x;
                    mDownY = y;
                    mLastX = x;
                    mLastY = y;
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!mDragging && Math.hypot(x - mDownX, y - mDownY) >= mTouchSlop) {
                        mDragging = true;
                        cancelPendingMove();
                    }
                    if (mDragging) {
                        final double worldSize = Projection.worldSize(mCamera.zoom, mDensity);
                        setCamera(Projection.toLatLng(Projection.worldX(mCamera.target.longitude) + (mLastX - x) / worldSize,
                                Projection.worldY(mCamera.target.latitude) + (mLastY - y) / worldSize), mCamera.zoom);
                        mLastX = x;
                        mLastY = y;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mDragging) {
                        mHandler.post(mSettle);
                    } else if (mOnMapClickListener != null) {
                        mOnMapClickListener.onMapClick(getProjection().fromScreenLocation(new Point((int) x, (int) y)));
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    if (mDragging) {
                        mHandler.post(mSettle);
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    }
}
