/*
 * Draws warm weather fronts through the shared tokenized front drawing, giving every token an arc
 * built with the top bounds point whatever its index. Token processors come from a static pool of
 * 24 built through a delegate, and each one taken with getPolylineTokenProcessorInstance should be
 * passed back to releasePolylineTokenProcessor. The drawer is a single shared instance that the
 * Parcelable creator also returns. getTokenLineColor is not overridden here, so line colour comes
 * from the base class.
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

class WarmWeatherFrontGeoOverlayItemDrawerImpl extends AbstractTokenizedWeatherFrontGeoOverlayItemDrawer {

    private static final int TOKEN_PROCESSOR_INSTANCES_POOL_SIZE = 24;

    static final GeoOverlayItemDrawer INSTANCE = new WarmWeatherFrontGeoOverlayItemDrawerImpl();

    private static final InstancesPool<WarmWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl> TOKEN_PROCESSOR_INSTANCES_POOL =
            InstancesPoolFactory.createInstancesPool(TOKEN_PROCESSOR_INSTANCES_POOL_SIZE, new WarmWeatherFrontGeoOverlayItemDrawingTokenProcessorImplInstancesPoolDelegateImpl());

    /**
     * Reads nothing from the parcel; unparceling always gives back INSTANCE.
     */
    public static final Parcelable.Creator<GeoOverlayItemDrawer> CREATOR = new Parcelable.Creator<GeoOverlayItemDrawer>() {
        @Override
        public GeoOverlayItemDrawer createFromParcel(final Parcel source) {
            return INSTANCE;
        }

        @Override
        public GeoOverlayItemDrawer[] newArray(final int size) {
            return new GeoOverlayItemDrawer[size];
        }
    };

    @Override
    protected AbstractTokenProcessor getPolylineTokenProcessorInstance() {
        return TOKEN_PROCESSOR_INSTANCES_POOL.takeInstance();
    }

    @Override
    protected void releasePolylineTokenProcessor(final PolylineGeoOverlayItemTokinizationUtils.PolylineGeoOverlayItemTokenProcessor polylineTokenProcessor) {
        // The cast requires a processor from this pool; any other type throws ClassCastException.
        TOKEN_PROCESSOR_INSTANCES_POOL.notifyInstanceNotInUse((WarmWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl) polylineTokenProcessor);
    }

    /**
     * Pool delegate: creates new processors, names the pool, and resets reused ones with
     * restoreInitialState.
     */
    private static class WarmWeatherFrontGeoOverlayItemDrawingTokenProcessorImplInstancesPoolDelegateImpl
            implements InstancesPoolDelegate<WarmWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl> {

        private static final String POOL_NAME = "WarmWeatherFrontGeoOverlayItemDrawingTokenProcessorImplInstancesPool";

        @Override
        public WarmWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl createInstance() {
            return new WarmWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl();
        }

        @Override
        public String getInstancesPoolName() {
            return POOL_NAME;
        }

        @Override
        public void restoreInstanceInitialState(final WarmWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl tokenProcessor) {
            tokenProcessor.restoreInitialState();
        }

    }

    private static class WarmWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl extends AbstractTokenProcessor {

        @Override
        protected void addAdditionalGeometry(final int tokenIndex,
                final List<PointF> additionalGeometrySegmentPoints,
                final PointF additionalGeometrySegmentMiddlePoint,
                final PointF additionalGeometryBoundsBottomPoint,
                final PointF additionalGeometryBoundsTopPoint,
                final float additionalGeometryHeight,
                final Path additionalGeometryPath) {
            // The token index is not used, so every token gets the same arc. It is built with the
            // top bounds point, whereas the stationary drawer passes the bottom point for its arcs
            // and alternates them with triangles.
            addArcAdditionalGeometry(
                    additionalGeometryPath,
                    additionalGeometrySegmentPoints,
                    additionalGeometrySegmentMiddlePoint,
                    additionalGeometryBoundsTopPoint,
                    additionalGeometryHeight);
        }
    }

}
