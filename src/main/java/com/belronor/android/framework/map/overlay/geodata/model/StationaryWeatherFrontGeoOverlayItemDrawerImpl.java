/*
 * Draws stationary weather fronts by plugging alternating decorations into the shared tokenized
 * front drawing in the base class: even-numbered tokens get a blue triangle built with the top
 * bounds point, and odd-numbered tokens get a red arc built with the bottom bounds point. Token
 * processors come from a static pool of 24 created through a delegate, and each processor taken by
 * getPolylineTokenProcessorInstance is expected to come back through
 * releasePolylineTokenProcessor. The drawer is one shared instance, which the Parcelable creator
 * also hands back.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.android.framework.utils.instantiation.InstancesPool;
import com.belronor.android.framework.utils.instantiation.InstancesPoolDelegate;
import com.belronor.android.framework.utils.instantiation.InstancesPoolFactory;

import java.util.List;

class StationaryWeatherFrontGeoOverlayItemDrawerImpl extends AbstractTokenizedWeatherFrontGeoOverlayItemDrawer {

    private static final int TOKEN_PROCESSOR_INSTANCES_POOL_SIZE = 24;

    /**
     * Single shared drawer; CREATOR returns this same object rather than building a new one.
     */
    static final GeoOverlayItemDrawer INSTANCE = new StationaryWeatherFrontGeoOverlayItemDrawerImpl();

    private static final InstancesPool<StationaryWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl> TOKEN_PROCESSOR_INSTANCES_POOL =
            InstancesPoolFactory.createInstancesPool(TOKEN_PROCESSOR_INSTANCES_POOL_SIZE, new StationaryWeatherFrontGeoOverlayItemDrawingTokenProcessorImplInstancesPoolDelegateImpl());

    /**
     * Reads nothing from the parcel and always returns INSTANCE, so an unparceled drawer is the
     * same object as INSTANCE.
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
        // Each call takes one processor from the pool; it should be handed back through
        // releasePolylineTokenProcessor so the pool can give it out again.
        return TOKEN_PROCESSOR_INSTANCES_POOL.takeInstance();
    }

    @Override
    protected void releasePolylineTokenProcessor(final PolylineGeoOverlayItemTokinizationUtils.PolylineGeoOverlayItemTokenProcessor polylineTokenProcessor) {
        // The cast requires a processor that came from this drawer's pool; any other
        // PolylineGeoOverlayItemTokenProcessor type would throw ClassCastException here.
        TOKEN_PROCESSOR_INSTANCES_POOL.notifyInstanceNotInUse((StationaryWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl) polylineTokenProcessor);
    }

    /**
     * Delegate given to the pool factory: it creates new processors, names the pool, and resets a
     * processor with restoreInitialState when the pool asks for it.
     */
    private static class StationaryWeatherFrontGeoOverlayItemDrawingTokenProcessorImplInstancesPoolDelegateImpl
            implements InstancesPoolDelegate<StationaryWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl> {

        private static final String POOL_NAME = "StationaryWeatherFrontGeoOverlayItemDrawingTokenProcessorImplInstancesPool";

        @Override
        public StationaryWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl createInstance() {
            return new StationaryWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl();
        }

        @Override
        public String getInstancesPoolName() {
            return POOL_NAME;
        }

        @Override
        public void restoreInstanceInitialState(final StationaryWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl tokenProcessor) {
            tokenProcessor.restoreInitialState();
        }

    }

    private static class StationaryWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl extends AbstractTokenProcessor {

        @Override
        protected void addAdditionalGeometry(final int tokenIndex,
                final List<PointF> additionalGeometrySegmentPoints,
                final PointF additionalGeometrySegmentMiddlePoint,
                final PointF additionalGeometryBoundsBottomPoint,
                final PointF additionalGeometryBoundsTopPoint,
                final float additionalGeometryHeight,
                final Path additionalGeometryPath) {
            // Parity of the index picks the decoration, e.g. tokens 0, 2 and 4 get triangles and
            // tokens 1 and 3 get arcs, so the two shapes alternate along the line.
            if (tokenIndex % 2 == 0) {
                addTriangleAdditionalGeometry(
                        additionalGeometryPath,
                        additionalGeometrySegmentPoints,
                        additionalGeometryBoundsTopPoint);
            }
            else {
                // Arcs get the bottom bounds point while triangles get the top one, which places
                // the two shapes on opposite sides of the line.
                addArcAdditionalGeometry(
                        additionalGeometryPath,
                        additionalGeometrySegmentPoints,
                        additionalGeometrySegmentMiddlePoint,
                        additionalGeometryBoundsBottomPoint,
                        additionalGeometryHeight);
            }
        }

        @Override
        protected int getTokenLineColor(final Context context, final int tokenIndex) {
            // Colour follows the same parity as the geometry, blue for even tokens and red for odd
            // ones; the context is not used.
            return tokenIndex % 2 == 0 ? Color.BLUE : Color.RED;
        }
    }

}
