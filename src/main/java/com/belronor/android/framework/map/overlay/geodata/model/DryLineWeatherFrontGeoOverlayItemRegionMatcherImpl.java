/*
 * Matches dry-line weather-front overlay items against a region. It borrows token processors from
 * one static pool of size 24 that all uses of this matcher share. The base class gets a processor
 * through getPolylineTokenProcessorInstance and hands it back through
 * releasePolylineTokenProcessor, which returns it to the pool. The pool delegate tells the pool
 * how to create a processor and how to reset one for reuse. The matcher is shared as a single
 * INSTANCE, and unparceling returns that instance rather than reading from the parcel.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.android.framework.utils.instantiation.InstancesPool;
import com.belronor.android.framework.utils.instantiation.InstancesPoolDelegate;
import com.belronor.android.framework.utils.instantiation.InstancesPoolFactory;

import java.util.List;

class DryLineWeatherFrontGeoOverlayItemRegionMatcherImpl extends AbstractTokenizedWeatherFrontGeoOverlayItemRegionMatcher {

	private static final class DryLineWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImplInstancesPoolDelegateImpl implements
			InstancesPoolDelegate<DryLineWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl> {

		/**
		 * Name the pool reads through getInstancesPoolName.
		 */
		private static final String POOL_NAME = "DryLineWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImplInstancesPool";

		public DryLineWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl createInstance() {
			return new DryLineWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl();
		}

		/**
		 * Delegates to restoreInitialState so that a pooled processor starts its next match from
		 * its initial state.
		 */
		public void restoreInstanceInitialState(DryLineWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl tokenProcessor) {
			tokenProcessor.restoreInitialState();
		}

		public String getInstancesPoolName() {
			return POOL_NAME;
		}
	}

	private static final class DryLineWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl extends AbstractTokenProcessor {

		/**
		 * For dry lines, only the segment points and the bounds top point take part in the region
		 * check. The token index, middle point, bottom point and height are ignored.
		 */
		@Override
		protected void processTokenAdditionalGeometry(int tokenIndex, List<PointF> additionalGeometrySegmentPoints,
				PointF additionalGeometrySegmentMiddlePoint, PointF additionalGeometryBoundsBottomPoint, PointF additionalGeometryBoundsTopPoint,
				float additionalGeometryHeight) {
			checkTokeAdditionalGeometryBoundsInRegion(additionalGeometrySegmentPoints, additionalGeometryBoundsTopPoint);
		}
	}

	/**
	 * Size passed to the pool factory for the shared processor pool.
	 */
	private final static int TOKEN_PROCESSOR_INSTANCES_POOL_SIZE = 24;

	private static final InstancesPool<DryLineWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl> TOKEN_PROCESSOR_INSTANCES_POOL = InstancesPoolFactory
			.createInstancesPool(TOKEN_PROCESSOR_INSTANCES_POOL_SIZE, new DryLineWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImplInstancesPoolDelegateImpl());

	static final GeoOverlayItemRegionMatcher INSTANCE = new DryLineWeatherFrontGeoOverlayItemRegionMatcherImpl();

	public static final Parcelable.Creator<GeoOverlayItemRegionMatcher> CREATOR = new Parcelable.Creator<GeoOverlayItemRegionMatcher>() {

		// Reads nothing from source, so every unparceled matcher is the same shared INSTANCE.
		public GeoOverlayItemRegionMatcher createFromParcel(Parcel source) {
			return INSTANCE;
		}

		public GeoOverlayItemRegionMatcher[] newArray(int size) {
			return new GeoOverlayItemRegionMatcher[size];
		}
	};

	/**
	 * Takes a processor from the shared pool. The caller must later return it through
	 * releasePolylineTokenProcessor so the pool can reuse it.
	 */
	@Override
	protected AbstractTokenProcessor getPolylineTokenProcessorInstance() {
		return TOKEN_PROCESSOR_INSTANCES_POOL.takeInstance();
	}

	/**
	 * The cast requires a processor that came from getPolylineTokenProcessorInstance. Any other
	 * implementation throws ClassCastException here.
	 */
	@Override
	protected void releasePolylineTokenProcessor(RegionMatchingPolylineGeoOverlayItemTokenProcessor polylineTokenProcessor) {
		TOKEN_PROCESSOR_INSTANCES_POOL.notifyInstanceNotInUse((DryLineWeatherFrontGeoOverlayItemRegionMatchingTokenProcessorImpl) polylineTokenProcessor);
	}
}
