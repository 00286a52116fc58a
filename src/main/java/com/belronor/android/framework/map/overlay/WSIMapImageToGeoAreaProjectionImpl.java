/*
 * Projects a geo-bounded image onto the map's screen pixels and converts points between screen and
 * image coordinates. getInstance takes a pooled object, and initialize projects the image corners
 * through a pooled MercatorWSIMapProjection. From those corners it derives the image's on-screen
 * rectangle, its visibility and a pixel ratio. Callers then use the conversion methods and hand
 * the object back with release, and the pool's delegate resets the fields through
 * restoreInitialState. One read-write lock guards all state: initialize and the reset take the
 * write lock, and every getter and conversion takes the read lock.
 */
package com.belronor.android.framework.map.overlay;

import android.graphics.PointF;
import android.graphics.RectF;

import com.google.android.gms.maps.model.LatLngBounds;
import com.belronor.android.framework.map.settings.MapConfigInfo;
import com.belronor.android.framework.utils.instantiation.InstancesPool;
import com.belronor.android.framework.utils.instantiation.InstancesPoolDelegate;
import com.belronor.android.framework.utils.instantiation.InstancesPoolFactory;

import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

class WSIMapImageToGeoAreaProjectionImpl implements WSIMapImageToGeoAreaProjection {

    /**
     * Tag passed to MapConfigInfo.d in initialize.
     */
    private final String mTag = getClass().getSimpleName();
    /**
     * Capacity passed to the pool factory.
     */
    private static final int INSTANCES_POOL_SIZE = 5;
    private static final InstancesPool<WSIMapImageToGeoAreaProjectionImpl> INSTANCES_POOL =
            InstancesPoolFactory
                    .createInstancesPool(INSTANCES_POOL_SIZE,
                                new WSIMapImageToGeoAreaProjectionImplInstancesPoolDelegateImpl());

    private final ReadWriteLock mStateLock = new ReentrantReadWriteLock();
    private final PointF mImageOnScrnTopRightPoint = new PointF();
    private final PointF mImageOnScrnBottomLeftPoint = new PointF();
    private final RectF mScrnArea = new RectF();
    private final RectF mImageOnScrnArea = new RectF();
    /**
     * Image pixels per on-screen pixel, the smaller of the width and height ratios; for a 512x256
     * image spanning 1024x400 screen pixels it is min(0.5, 0.64) = 0.5.
     */
    private float mImagePixelToScrnPixelRatio;
    private LatLngBounds mImageBounds;
    private LatLngBounds mMapVisibleRegion;
    private boolean mImageVisible;//true if image area is visible

    /**
     * True from construction and after a reset, false once initialize completes; isReleased
     * reports it.
     */
    private boolean mReleased = true;
    //instances pool delegate implementation
    private static class WSIMapImageToGeoAreaProjectionImplInstancesPoolDelegateImpl
            implements InstancesPoolDelegate<WSIMapImageToGeoAreaProjectionImpl> {

        private static final String POOL_NAME =
                "WSIMapImageToGeoAreaProjectionImplInstancesPool";

        @Override
        public String getInstancesPoolName() {
            return POOL_NAME;

        }

        @Override
        public WSIMapImageToGeoAreaProjectionImpl createInstance() {
            return new WSIMapImageToGeoAreaProjectionImpl();
        }

        /**
         * Hook through which the pool resets a returned instance.
         */
        @Override
        public void restoreInstanceInitialState(
                final WSIMapImageToGeoAreaProjectionImpl mapImageToGeoAreaProjection) {
            mapImageToGeoAreaProjection.restoreInitialState();
        }
    }

    /**
     * Private so that instances come only from the pool delegate's createInstance.
     */
    private WSIMapImageToGeoAreaProjectionImpl() {
    }

    /**
     * The returned object belongs to the pool and is handed back with release once the caller is
     * done with it.
     */
    static WSIMapImageToGeoAreaProjection getInstance(
                                                    final LatLngBounds mapVisibleRegion,
                                                    final int mapWidth,
                                                    final int mapHeight,
                                                    final int imageWidth,
                                                    final int imageHeight,
                                                    final LatLngBounds imageBounds) {
        final WSIMapImageToGeoAreaProjectionImpl mapImageToGeoAreaProjection = INSTANCES_POOL.takeInstance();

        mapImageToGeoAreaProjection.initialize(mapVisibleRegion, mapWidth, mapHeight, imageWidth,
                                                imageHeight, imageBounds);

        return mapImageToGeoAreaProjection;
    }

    private void initialize(final LatLngBounds mapVisibleRegion,
                            final int mapWidth,
                            final int mapHeight,
                            final int imageWidth,
                            final int imageHeight,
                            final LatLngBounds imageBounds) {
        MapConfigInfo.d(mTag, "initialize :: mapVisibleRegion = " + mapVisibleRegion
                + ", mapViewWidth = " + mapWidth + ", mapViewHeight = " + mapHeight
                + ", imageWidth = " + imageWidth + ", imageHeight = " + imageHeight
                + ", imageBounds = " + imageBounds );

        try {
            mStateLock.writeLock().lock();

            mMapVisibleRegion = mapVisibleRegion;

            mImageBounds = imageBounds;

            // Only bottom and right are set; top and left stay 0 from construction or reset, so
            // the screen area is (0, 0, mapWidth, mapHeight).
            mScrnArea.bottom = mapHeight;
            mScrnArea.right = mapWidth;

            final MercatorWSIMapProjection mercatorWSIMapProjection =
                                MercatorWSIMapProjection.MERCATOR_WSI_MAP_PROJECTION_INSTANCES_POOL
                                                                            .takeInstance();
            // The projection is set up from the map width and visible region only; mapHeight is
            // not passed.
            mercatorWSIMapProjection.initialize(mapWidth, mapVisibleRegion);

            mercatorWSIMapProjection.toOnScreenCoordinates(imageBounds.northeast, mImageOnScrnTopRightPoint);
            mercatorWSIMapProjection.toOnScreenCoordinates(imageBounds.southwest, mImageOnScrnBottomLeftPoint);

            // The Mercator helper goes back to its pool right after the two corner projections,
            // since only the resulting points are kept.
            mercatorWSIMapProjection.release();

            // Northeast gives top and right and southwest gives left and bottom, since screen y
            // grows downward toward the south.
            mImageOnScrnArea.top = mImageOnScrnTopRightPoint.y;
            mImageOnScrnArea.left = mImageOnScrnBottomLeftPoint.x;
            mImageOnScrnArea.bottom = mImageOnScrnBottomLeftPoint.y;
            mImageOnScrnArea.right = mImageOnScrnTopRightPoint.x;

            // True when the image rectangle overlaps the screen rectangle, even partially.
            mImageVisible = RectF.intersects(mImageOnScrnArea, mScrnArea);

            // get minimum ratio
            mImagePixelToScrnPixelRatio = (float)Math.min((double) imageWidth / (mImageOnScrnTopRightPoint.x - mImageOnScrnBottomLeftPoint.x),
                    (double) imageHeight/(mImageOnScrnBottomLeftPoint.y - mImageOnScrnTopRightPoint.y));
            // Cleared only after all fields above are set, still inside the write lock.
            mReleased = false;

        } finally {
            mStateLock.writeLock().unlock();
        }

    }

    /**
     * Zeroes every point, rectangle, ratio and flag and nulls both bounds, leaving the object in
     * the same state as a fresh instance.
     */
    private void restoreInitialState() {
        try {
            mStateLock.writeLock().lock();
            mImageOnScrnTopRightPoint.x = 0;
            mImageOnScrnTopRightPoint.y = 0;
            mImageOnScrnBottomLeftPoint.x = 0;
            mImageOnScrnBottomLeftPoint.y = 0;

            mScrnArea.top = 0;
            mScrnArea.left = 0;
            mScrnArea.bottom = 0;
            mScrnArea.right = 0;

            mImageOnScrnArea.top = 0;
            mImageOnScrnArea.left = 0;
            mImageOnScrnArea.bottom = 0;
            mImageOnScrnArea.right = 0;

            mImagePixelToScrnPixelRatio = 0;
            mImageVisible = false;

            mMapVisibleRegion = null;
            mImageBounds = null;
            mReleased = true;
        } finally {
            mStateLock.writeLock().unlock();
        }
    }

    @Override
    public LatLngBounds getImageBounds() {
        try {
            mStateLock.readLock().lock();
            return mImageBounds;
        } finally {
            mStateLock.readLock().unlock();
        }
    }

    @Override
    public RectF getImageOnScreenArea() {
        try {
            mStateLock.readLock().lock();
            // Returns the instance's own RectF rather than a copy, so the read lock guards only
            // the reference; its values change on the next initialize or reset.
            return mImageOnScrnArea;
        } finally {
            mStateLock.readLock().unlock();
        }
    }

    @Override
    public LatLngBounds getMapVisibleRegion() {
        try {
            mStateLock.readLock().lock();
            return mMapVisibleRegion;
        } finally {
            mStateLock.readLock().unlock();
        }
    }

    @Override
    public boolean isImageVisible() {
        try {
            mStateLock.readLock().lock();
            return mImageVisible;
        } finally {
            mStateLock.readLock().unlock();
        }
    }

    @Override
    public boolean isReleased() {
        try {
            mStateLock.readLock().lock();
            return mReleased;
        } finally {
            mStateLock.readLock().unlock();
        }
    }

    @Override
    public void release() {
        // Only notifies the pool; fields are reset through the delegate's
        // restoreInstanceInitialState hook, not here.
        INSTANCES_POOL.notifyInstanceNotInUse(this);
    }

    @Override
    public void toImageCoordinates(final PointF onScrnPoint,
                                                final PointF inImgPoint) {
        try {
            mStateLock.readLock().lock();
                // Offset from the image's on-screen top-left corner, scaled by the ratio: with
                // left -12, top 44 and ratio 0.5, screen point (500, 300) maps to image point
                // (256, 128).
                inImgPoint.x = (onScrnPoint.x - mImageOnScrnBottomLeftPoint.x) * mImagePixelToScrnPixelRatio;
                inImgPoint.y = (onScrnPoint.y - mImageOnScrnTopRightPoint.y) * mImagePixelToScrnPixelRatio;
        } finally {
            mStateLock.readLock().unlock();
        }
    }

    @Override
    public void toOnScreenCoordinates(final PointF inImgPoint,
                                                    final PointF onScrnPoint) {
        try {
            mStateLock.readLock().lock();
                // Inverse of toImageCoordinates: divide by the ratio, then add the corner offset,
                // so image point (256, 128) returns to (500, 300) with the same values.
                onScrnPoint.x = inImgPoint.x/mImagePixelToScrnPixelRatio + mImageOnScrnBottomLeftPoint.x;
                onScrnPoint.y = inImgPoint.y/mImagePixelToScrnPixelRatio + mImageOnScrnTopRightPoint.y;
        } finally {
            mStateLock.readLock().unlock();
        }
    }
}
