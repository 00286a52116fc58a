/*
 * Supplies the region matcher for warm weather fronts as one shared instance. Its token processor
 * checks each token's additional geometry against the region using only the segment points and the
 * top bounds point. Processors come from a named pool of 24: the two overrides take one out and
 * give it back, and the pool delegate resets a returned processor through restoreInitialState.
 * Unparcelling yields the same shared INSTANCE rather than a new object, so no state travels
 * through the parcel.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.android.framework.utils.instantiation.InstancesPool;
import com.belronor.android.framework.utils.instantiation.InstancesPoolDelegate;
import com.belronor.android.framework.utils.instantiation.InstancesPoolFactory;

import java.util.List;

class WarmWeatherFrontGeoOverlayItemRegionMatcherImpl extends AbstractTokenizedWeatherFrontGeoOverlayItemRegionMatcher{

	/**
	 * The same object is handed out by CREATOR and by WeatherFrontType.WARM.getRegionMatcher.
	 */
	static final GeoOverlayItemRegionMatcher INSTANCE = new WarmWeatherFrontGeoOverlayItemRegionMatcherImpl();
	
	private static class WarmWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl extends AbstractTokenProcessor{
		
		@Override
		protected void processTokenAdditionalGeometry(int tokenIndex, List<PointF> additionalGeometrySegmentPoints,
				PointF additionalGeometrySegmentMiddlePoint,
				PointF additionalGeometryBoundsBottomPoint,
				PointF additionalGeometryBoundsTopPoint,
				float additionalGeometryHeight) {
			// The middle point, bottom point, height and token index are not passed on; the check
			// takes just the segment points and the top bounds point.
			checkTokeAdditionalGeometryBoundsInRegion(additionalGeometrySegmentPoints, additionalGeometryBoundsTopPoint);			
		}		
	}
	
	private static class WarmWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImplInstancesPoolDelegateImpl 
		implements InstancesPoolDelegate<WarmWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl> {
		
		private static final String POOL_NAME = "WarmWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImplInstancesPool";
	
		@Override
		public WarmWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl createInstance() {
			return new WarmWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl();
		}

		@Override
		public String getInstancesPoolName() {
			return POOL_NAME;
		}

		@Override
		public void restoreInstanceInitialState(WarmWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl tokenProcessor) {
			// Runs when the pool resets a processor, so state from one matching pass does not leak
			// into the next user.
			tokenProcessor.restoreInitialState();			
		}
	}
	
	private static final int TOKEN_PROCESSOR_INSTANCES_POOL_SIZE = 24;
	private static final InstancesPool<WarmWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl> TOKEN_PROCESSOR_INSTANCES_POOL = 
			InstancesPoolFactory.createInstancesPool(TOKEN_PROCESSOR_INSTANCES_POOL_SIZE, new WarmWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImplInstancesPoolDelegateImpl());
	
	@Override
	protected AbstractTokenProcessor getPolylineTokenProcessorInstance() {
		// Every processor taken here must come back through releasePolylineTokenProcessor, or that
		// pool instance stays marked as in use.
		return TOKEN_PROCESSOR_INSTANCES_POOL.takeInstance();
	}

	@Override
	protected void releasePolylineTokenProcessor(
			RegionMatchingPolylineGeoOverlayItemTokenProcessor polylineTokenProcessor) {
		// The cast assumes the processor came from this pool; any other
		// RegionMatchingPolylineGeoOverlayItemTokenProcessor type throws ClassCastException here.
		TOKEN_PROCESSOR_INSTANCES_POOL.notifyInstanceNotInUse((WarmWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl) polylineTokenProcessor);		
	}
	
    public static final Parcelable.Creator<GeoOverlayItemRegionMatcher> CREATOR =
            new Parcelable.Creator<GeoOverlayItemRegionMatcher>() {

                @Override
                public GeoOverlayItemRegionMatcher createFromParcel(final Parcel parcel) {
                    // Nothing is read from the parcel, because the matcher holds no per-instance
                    // data.
                    return INSTANCE;
                }

                @Override
                public GeoOverlayItemRegionMatcher[] newArray(final int size) {
                    return new GeoOverlayItemRegionMatcher[size];
                }
            };

}
