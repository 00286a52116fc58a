/*
 * Hit-tests stationary weather fronts against a region, mirroring the stationary front drawer. For
 * each token the base class supplies the decoration geometry, and this class checks its bounds
 * using the top point for even tokens and the bottom point for odd tokens, the same sides on which
 * the drawer puts its triangles and arcs. Processors are taken from a static pool of 24 and
 * returned after use, and the matcher is one shared instance that unparceling also returns.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.android.framework.utils.instantiation.InstancesPool;
import com.belronor.android.framework.utils.instantiation.InstancesPoolDelegate;
import com.belronor.android.framework.utils.instantiation.InstancesPoolFactory;

import java.util.List;

class StationaryWeatherFrontGeoOverlayItemRegionMatcherImpl extends AbstractTokenizedWeatherFrontGeoOverlayItemRegionMatcher {

    private static final int TOKEN_PROCESSOR_INSTANCES_POOL_SIZE = 24;

    static final GeoOverlayItemRegionMatcher INSTANCE = new StationaryWeatherFrontGeoOverlayItemRegionMatcherImpl();

    private static final InstancesPool<StationaryWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl> TOKEN_PROCESSOR_INSTANCES_POOL =
            InstancesPoolFactory.createInstancesPool(TOKEN_PROCESSOR_INSTANCES_POOL_SIZE, new StationaryWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImplInstancesPoolDelegateImpl());

    /**
     * Ignores the parcel contents and always yields INSTANCE.
     */
    public static final Parcelable.Creator<GeoOverlayItemRegionMatcher> CREATOR = new Parcelable.Creator<GeoOverlayItemRegionMatcher>() {
        @Override
        public GeoOverlayItemRegionMatcher createFromParcel(final Parcel source) {
            return INSTANCE;
        }

        @Override
        public GeoOverlayItemRegionMatcher[] newArray(final int size) {
            return new GeoOverlayItemRegionMatcher[size];
        }
    };

    @Override
    protected AbstractTokenProcessor getPolylineTokenProcessorInstance() {
        // Every processor taken here should be passed back to releasePolylineTokenProcessor so the
        // pool can hand it out again.
        return TOKEN_PROCESSOR_INSTANCES_POOL.takeInstance();
    }

    @Override
    protected void releasePolylineTokenProcessor(final AbstractTokenizedPolylineGeoOverlayItemRegionMatcher.RegionMatchingPolylineGeoOverlayItemTokenProcessor polylineTokenProcessor) {
        // The cast requires a processor from this matcher's pool; any other processor type throws
        // ClassCastException.
        TOKEN_PROCESSOR_INSTANCES_POOL.notifyInstanceNotInUse((StationaryWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl) polylineTokenProcessor);
    }

    /**
     * Delegate for the pool: creates processors, names the pool, and resets a reused processor
     * with restoreInitialState.
     */
    private static class StationaryWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImplInstancesPoolDelegateImpl
            implements InstancesPoolDelegate<StationaryWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl> {

        private static final String POOL_NAME = "StationaryWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImplInstancesPool";

        @Override
        public StationaryWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl createInstance() {
            return new StationaryWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl();
        }

        @Override
        public String getInstancesPoolName() {
            return POOL_NAME;
        }

        @Override
        public void restoreInstanceInitialState(final StationaryWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl tokenProcessor) {
            tokenProcessor.restoreInitialState();
        }

    }

    private static class StationaryWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl extends AbstractTokenProcessor {

        @Override
        protected void processTokenAdditionalGeometry(final int tokenIndex,
                final List<PointF> additionalGeometrySegmentPoints,
                final PointF additionalGeometrySegmentMiddlePoint,
                final PointF additionalGeometryBoundsBottomPoint,
                final PointF additionalGeometryBoundsTopPoint,
                final float additionalGeometryHeight) {
            // Odd tokens are checked against the bottom point and even ones against the top, e.g.
            // token 3 uses the bottom point. This must stay in step with the drawer's parity, or a
            // hit would be tested on the side opposite to where the shape is drawn.
            checkTokeAdditionalGeometryBoundsInRegion(
                    additionalGeometrySegmentPoints,
                    tokenIndex % 2 != 0 ? additionalGeometryBoundsBottomPoint : additionalGeometryBoundsTopPoint);
        }

    }

}
