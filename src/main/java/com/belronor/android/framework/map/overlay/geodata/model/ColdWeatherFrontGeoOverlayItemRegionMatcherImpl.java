package com.belronor.android.framework.map.overlay.geodata.model;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.android.framework.utils.instantiation.InstancesPool;
import com.belronor.android.framework.utils.instantiation.InstancesPoolDelegate;
import com.belronor.android.framework.utils.instantiation.InstancesPoolFactory;

import java.util.List;

/**
 * {@link GeoOverlayItemRegionMatcher} 
 * that matches cold weather front geo-overlay items
 */
class ColdWeatherFrontGeoOverlayItemRegionMatcherImpl extends AbstractTokenizedWeatherFrontGeoOverlayItemRegionMatcher {
	
	private static final int TOKEN_PROCESSOR_INSTANCES_POOL_SIZE = 24;
	
	/**
	 * Shared stateless instance; CREATOR returns it without reading the parcel.
	 */
	static final GeoOverlayItemRegionMatcher INSTANCE = new ColdWeatherFrontGeoOverlayItemRegionMatcherImpl();
	
	/**
	 * {@link InstancesPool} of {@link ColdWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl}s 
	 * preserving allocation of needed objects between successive region matching calls. 
	 */
	private static final InstancesPool<ColdWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl> TOKEN_PROCESSOR_INSTANCES_POOL = 
										InstancesPoolFactory.createInstancesPool(
											TOKEN_PROCESSOR_INSTANCES_POOL_SIZE, new ColdWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImplInstancesPoolDelegateImpl());
	
	/**
	 * Creator that knows how to create {@link GeoOverlayItemRegionMatcher}
	 * instances from a {@link Parcel}.
	 */
	public static final Parcelable.Creator<GeoOverlayItemRegionMatcher> CREATOR = new Parcelable.Creator<GeoOverlayItemRegionMatcher>() {

		@Override
		public GeoOverlayItemRegionMatcher createFromParcel(Parcel source) {

			// this implementation doesn't need to be restored from parcel,
			// because it constant instance, i.e. it can be fully restored
			// with reference to INSTANCE field
			
			return INSTANCE;
		}

		@Override
		public GeoOverlayItemRegionMatcher[] newArray(int size) {
			
			// Return a new array of the desired size, so it can be filled when
			// unparceling the array of GeoOverlayItemRegionMatcher instances
			
			return new GeoOverlayItemRegionMatcher[size];
		}
	};
	
	/**
	 * Pairs with releasePolylineTokenProcessor; every processor taken here must be released to
	 * return it to the pool.
	 */
	@Override
	protected AbstractTokenProcessor getPolylineTokenProcessorInstance() {		
		return TOKEN_PROCESSOR_INSTANCES_POOL.takeInstance();
	}

	/**
	 * The cast throws ClassCastException if a processor from another pool is passed in.
	 */
	@Override
	protected void releasePolylineTokenProcessor(
			AbstractTokenizedPolylineGeoOverlayItemRegionMatcher.RegionMatchingPolylineGeoOverlayItemTokenProcessor polylineTokenProcessor) {
		TOKEN_PROCESSOR_INSTANCES_POOL.notifyInstanceNotInUse(
				(ColdWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl) polylineTokenProcessor);
	}

	/**
	 * Implementation of {@link AbstractTokenProcessor}
	 * that knows how to process subsequent tokens of polyline
	 * in order to match additional weather front related geometry for each one of them.
	 */
	private static class ColdWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl extends AbstractTokenProcessor {
		
		/**
		 * Checks the same stretch points and top bounds point the cold front drawer uses for its
		 * triangle. This keeps region matching in line with what is drawn, so both must change
		 * together.
		 */
		@Override
		protected void processTokenAdditionalGeometry(int tokenIndex, List<PointF> tokenAdditionalGeometrySegmentPoints,
				PointF tokenAdditionalGeometrySegmentMiddlePoint, PointF tokenAdditionalGeometryBoundsBottomPoint,
				PointF tokenAdditionalGeometryBoundsTopPoint, float halfTokenAdditionalGeometrySegmentLength) {
			checkTokeAdditionalGeometryBoundsInRegion(tokenAdditionalGeometrySegmentPoints, tokenAdditionalGeometryBoundsTopPoint);
		}
	}
	
	/**
	 * Default implementation of {@link InstancesPoolDelegate} interface
	 * used by {@link ColdWeatherFrontGeoOverlayItemRegionMatcherImpl#TOKEN_PROCESSOR_INSTANCES_POOL} instances pool.
	 */
	private static class ColdWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImplInstancesPoolDelegateImpl implements InstancesPoolDelegate<ColdWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl> {

		private static final String POOL_NAME = "ColdWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImplInstancesPool";
		
		@Override
		public ColdWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl createInstance() {
			return new ColdWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl();
		}

		@Override
		public String getInstancesPoolName() {
			return POOL_NAME;
		}

		/**
		 * Delegates the reset to the processor's own restoreInitialState.
		 */
		@Override
		public void restoreInstanceInitialState(ColdWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl instance) {
			instance.restoreInitialState();
		}
	}
}
