/*
 * Hit-tests occluded weather front overlay items against a region by cutting the front polyline
 * into tokens and checking each token's additional geometry. Token processors come from a
 * fixed-size static pool instead of being allocated per match. getPolylineTokenProcessorInstance
 * takes a processor from that pool and releasePolylineTokenProcessor returns it, so each taken
 * processor must be released through this matcher before it can be reused. The matcher keeps no
 * per-instance state, so one shared INSTANCE serves all items and unparcelling hands back that
 * same object.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.android.framework.utils.instantiation.InstancesPool;
import com.belronor.android.framework.utils.instantiation.InstancesPoolDelegate;
import com.belronor.android.framework.utils.instantiation.InstancesPoolFactory;

import java.util.List;

class OccludedWeatherFrontGeoOverlayItemRegionMatcherImpl extends
        AbstractTokenizedWeatherFrontGeoOverlayItemRegionMatcher {

    /**
     * Pool delegate that creates new processors, gives the pool its name and resets an instance
     * through the processor's own restoreInitialState, so a reused processor starts in the same
     * state as a new one.
     */
    private static class OccludedWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImplInstancesPoolDelegateImpl
            implements
            InstancesPoolDelegate<OccludedWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl> {

        private static final String POOL_NAME =
            "OccludedWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImplInstances"
                    + "Pool"; //$NON-NLS-1$

        /* (non-Javadoc)
         * @see com.belronor.android.framework.utils.instantiation.InstancesPoolDelegate#
         * createInstance()
         */
        @Override
        public OccludedWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl createInstance() {
            return new OccludedWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl();
        }

        /* (non-Javadoc)
         * @see com.belronor.android.framework.utils.instantiation.InstancesPoolDelegate#
         * getInstancesPoolName()
         */
        @Override
        public String getInstancesPoolName() {
            return POOL_NAME;
        }

        /* (non-Javadoc)
         * @see com.belronor.android.framework.utils.instantiation.InstancesPoolDelegate#
         * restoreInstanceInitialState(java.lang.Object)
         */
        @Override
        public void restoreInstanceInitialState(
                final OccludedWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl instance
        ) {
            // Resetting is left to the processor itself, so no match state from a previous use is
            // carried into the next.
            instance.restoreInitialState();
        }

    }
    
    /**
     * Occluded-front token processor; only the additional-geometry step is specialised here, and
     * all other token handling comes from AbstractTokenProcessor.
     */
    private static class OccludedWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl
            extends AbstractTokenProcessor {

        /* (non-Javadoc)
         * @see com.belronor.android.framework.map.overlay.geodata.model.
         * AbstractTokenizedWeatherFrontGeoOverlayItemRegionMatcher.AbstractTokenProcessor#processTokenAdditionalGeometry(int,
         * java.util.List, android.graphics.PointF, android.graphics.PointF, android.graphics.PointF,
         * float)
         */
        @Override
        protected void processTokenAdditionalGeometry(
                final int tokenIndex, 
                final List<PointF> additionalGeometrySegmentPoints, 
                final PointF additionalGeometrySegmentMiddlePoint, 
                final PointF additionalGeometryBoundsBottomPoint, 
                final PointF additionalGeometryBoundsTopPoint, 
                final float additionalGeometryHeight
        ) {
            // Only the segment points and the top bounds point take part in the region check; the
            // token index, middle point, bottom point and height are not used for this front type.
            checkTokeAdditionalGeometryBoundsInRegion(
                    additionalGeometrySegmentPoints, 
                    additionalGeometryBoundsTopPoint
            );
        }
    }

    /**
     * Stateless shared matcher; the parcel creator below returns this same object.
     */
    static final GeoOverlayItemRegionMatcher INSTANCE = new OccludedWeatherFrontGeoOverlayItemRegionMatcherImpl();

    /**
     * Size handed to the pool factory for the token processor pool.
     */
    private static final int TOKEN_PROCESSOR_INSTANCES_POOL_SIZE = 24;

    /**
     * Static, so every match run through INSTANCE draws its processors from this one pool.
     */
    private static final InstancesPool<OccludedWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl>
            TOKEN_PROCESSOR_INSTANCES_POOL =
                    InstancesPoolFactory
                            .<OccludedWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl> createInstancesPool(
                                    TOKEN_PROCESSOR_INSTANCES_POOL_SIZE,
                                    new OccludedWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImplInstancesPoolDelegateImpl()
                            );

    /**
     * Nothing is read from the parcel: unparcelling always yields the shared INSTANCE, which is
     * possible because the matcher has no per-instance state.
     */
    @SuppressWarnings("hiding")
    public static final Parcelable.Creator<GeoOverlayItemRegionMatcher> CREATOR =
        new Parcelable.Creator<GeoOverlayItemRegionMatcher>() {

            public GeoOverlayItemRegionMatcher createFromParcel(final Parcel source) {
                return INSTANCE;
            }

            public GeoOverlayItemRegionMatcher[] newArray(final int size) {
                return new GeoOverlayItemRegionMatcher[size];
            }

        };

    /* (non-Javadoc)
     * @see com.belronor.android.framework.map.overlay.geodata.model.
     * AbstractTokenizedPolylineGeoOverlayItemRegionMatcher#getPolylineTokenProcessorInstance()
     */
    @Override
    protected AbstractTokenProcessor getPolylineTokenProcessorInstance() {
        // Each call takes a processor from the pool; the caller must hand it back through
        // releasePolylineTokenProcessor.
        return TOKEN_PROCESSOR_INSTANCES_POOL.takeInstance();
    }

    /* (non-Javadoc)
     * @see com.belronor.android.framework.map.overlay.geodata.model.
     * AbstractTokenizedPolylineGeoOverlayItemRegionMatcher#releasePolylineTokenProcessor(com.belronor.android.framework.map.overlay.geodata.model.
     * AbstractTokenizedPolylineGeoOverlayItemRegionMatcher.RegionMatchingPolylineGeoOverlayItemTokenProcessor)
     */
    @Override
    protected void releasePolylineTokenProcessor(final RegionMatchingPolylineGeoOverlayItemTokenProcessor polylineTokenProcessor) {
        // The cast holds only for processors obtained from getPolylineTokenProcessorInstance; any
        // other RegionMatchingPolylineGeoOverlayItemTokenProcessor throws ClassCastException here.
        TOKEN_PROCESSOR_INSTANCES_POOL.notifyInstanceNotInUse((OccludedWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl) polylineTokenProcessor);
    }

}
