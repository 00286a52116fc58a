/*
 * Draws occluded weather fronts by reusing the tokenized front drawing of
 * AbstractTokenizedWeatherFrontGeoOverlayItemDrawer and supplying only the extra shape for each
 * token. getPolylineTokenProcessorInstance takes a processor from a static pool of 24, and
 * releasePolylineTokenProcessor hands it back, with the pool delegate's restore step calling
 * restoreInitialState on it. A single INSTANCE is shared, and its Parcelable CREATOR returns that
 * same instance.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import android.graphics.Path;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.android.framework.utils.instantiation.InstancesPool;
import com.belronor.android.framework.utils.instantiation.InstancesPoolDelegate;
import com.belronor.android.framework.utils.instantiation.InstancesPoolFactory;

import java.util.List;

/*package*/ class OccludedWeatherFrontGeoOverlayItemDrawerImpl extends AbstractTokenizedWeatherFrontGeoOverlayItemDrawer {

    private static class OccludedWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl extends
            AbstractTokenizedWeatherFrontGeoOverlayItemDrawer.AbstractTokenProcessor {

        @Override
        protected void addAdditionalGeometry(final int tokenIndex,
                                             final List<PointF> additionalGeometrySegmentPoints,
                                             final PointF additionalGeometrySegmentMiddlePoint,
                                             final PointF additionalGeometryBoundsBottomPoint,
                                             final PointF additionalGeometryBoundsTopPoint,
                                             final float additionalGeometryHeight,
                                             final Path additionalGeometryPath) {
            // Shapes alternate along the front: tokens 0, 2 and 4 get a triangle, and tokens 1, 3
            // and 5 get an arc. A negative odd index gives -1 here and also takes the arc branch.
            if (tokenIndex % 2 == 0) {
                addTriangleAdditionalGeometry(additionalGeometryPath, additionalGeometrySegmentPoints, additionalGeometryBoundsTopPoint);
            } else {
                // The arc uses the segment middle point and the height as well; the triangle needs
                // only the segment points and the top bound.
                addArcAdditionalGeometry(additionalGeometryPath, additionalGeometrySegmentPoints, additionalGeometrySegmentMiddlePoint,
                        additionalGeometryBoundsTopPoint, additionalGeometryHeight);
            }
        }
    }

    //pool for token processors
    private static final int TOKEN_PROCESSOR_INSTANCES_POOL_SIZE = 24;

    private static class OccludedWeatherFrontGeoOverlayItemDrawingTokenProcessorImplInstancesPoolDelegateImpl implements
            InstancesPoolDelegate<OccludedWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl> {
        private static final String POOL_NAME = "OccludedWeatherFrontGeoOverlayItemDrawingTokenProcessorImplInstancesPool";

        @Override
        public OccludedWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl createInstance() {
            return new OccludedWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl();
        }

        @Override
        public String getInstancesPoolName() {
            return POOL_NAME;
        }

        @Override
        public void restoreInstanceInitialState(final OccludedWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl instance) {
            // Clears the processor's per-use state so that a pooled instance starts fresh for the
            // next front.
            instance.restoreInitialState();
        }
    }

    /**
     * The pool is static, so it is shared by every use of this drawer class rather than owned by a
     * single drawer.
     */
    private static final InstancesPool<OccludedWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl> TOKEN_PROCESSOR_INSTANCES_POOL =
            InstancesPoolFactory.createInstancesPool(TOKEN_PROCESSOR_INSTANCES_POOL_SIZE, new OccludedWeatherFrontGeoOverlayItemDrawingTokenProcessorImplInstancesPoolDelegateImpl());


    /**
     * This is the single shared drawer. The class declares no instance fields, so one object can
     * serve every caller.
     */
    static final GeoOverlayItemDrawer INSTANCE = new OccludedWeatherFrontGeoOverlayItemDrawerImpl();

    @Override
    protected AbstractTokenizedWeatherFrontGeoOverlayItemDrawer.AbstractTokenProcessor getPolylineTokenProcessorInstance() {
        return TOKEN_PROCESSOR_INSTANCES_POOL.takeInstance();
    }

    @Override
    protected void releasePolylineTokenProcessor(final PolylineGeoOverlayItemTokinizationUtils.PolylineGeoOverlayItemTokenProcessor polylineTokenProcessor) {
        // The cast requires a processor of this drawer's own type, such as one from
        // getPolylineTokenProcessorInstance; any other type would throw ClassCastException.
        TOKEN_PROCESSOR_INSTANCES_POOL.notifyInstanceNotInUse((OccludedWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl) polylineTokenProcessor);
    }

    public static final Parcelable.Creator<GeoOverlayItemDrawer> CREATOR = new Parcelable.Creator<GeoOverlayItemDrawer>() {
        public GeoOverlayItemDrawer createFromParcel(final Parcel source) {
            // Reads nothing from the Parcel and returns the singleton, so unparcelling never
            // creates a second drawer.
            return INSTANCE;
        }

        public GeoOverlayItemDrawer[] newArray(final int size) {
            return new GeoOverlayItemDrawer[size];
        }
    };
}
