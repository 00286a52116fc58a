package com.belronor.android.framework.map.overlay;

import android.graphics.PointF;

import com.belronor.android.framework.utils.instantiation.InstancesPool;
import com.belronor.android.framework.utils.instantiation.InstancesPoolDelegate;
import com.belronor.android.framework.utils.instantiation.InstancesPoolFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Web Mercator projection of a map of the given width showing the given region: geographic position to pixel.
 */
public class MercatorWSIMapProjection implements WSIMapProjection {

    private static final int INSTANCES_POOL_SIZE = 5;

    public static final InstancesPool<MercatorWSIMapProjection> MERCATOR_WSI_MAP_PROJECTION_INSTANCES_POOL =
            InstancesPoolFactory.createInstancesPool(INSTANCES_POOL_SIZE,
                    new InstancesPoolDelegate<MercatorWSIMapProjection>() {
                        @Override
                        public String getInstancesPoolName() {
                            return "MercatorWSIMapProjectionInstancesPool";
                        }

                        @Override
                        public MercatorWSIMapProjection createInstance() {
                            return new MercatorWSIMapProjection();
                        }

                        @Override
                        public void restoreInstanceInitialState(final MercatorWSIMapProjection projection) {
                            projection.mReleased = true;
                        }
                    });

    private double mLeftX;
    private double mTopY;
    private double mScale;
    private boolean mReleased = true;

    private MercatorWSIMapProjection() {
    }

    /** Projects onto a map mapWidth pixels wide whose visible region is visibleRegion. */
    public void initialize(final int mapWidth, final LatLngBounds visibleRegion) {
        mLeftX = worldX(visibleRegion.southwest.longitude);
        double width = worldX(visibleRegion.northeast.longitude) - mLeftX;
        if (width <= 0) {
            // the region crosses the antimeridian
            width += 1;
        }
        mTopY = worldY(visibleRegion.northeast.latitude);
        mScale = mapWidth / width;
        mReleased = false;
    }

    @Override
    public void toOnScreenCoordinates(final LatLng geoPoint, final PointF onScreenPoint) {
        double dx = worldX(geoPoint.longitude) - mLeftX;
        if (dx < -0.5) {
            dx += 1;
        }
        onScreenPoint.x = (float) (dx * mScale);
        onScreenPoint.y = (float) ((worldY(geoPoint.latitude) - mTopY) * mScale);
    }

    @Override
    public boolean isReleased() {
        return mReleased;
    }

    public void release() {
        MERCATOR_WSI_MAP_PROJECTION_INSTANCES_POOL.notifyInstanceNotInUse(this);
    }

    private static double worldX(final double longitude) {
        return (longitude + 180.0) / 360.0;
    }

    private static double worldY(final double latitude) {
        final double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
