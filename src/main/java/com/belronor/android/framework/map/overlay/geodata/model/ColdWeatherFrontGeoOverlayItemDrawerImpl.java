package com.belronor.android.framework.map.overlay.geodata.model;

import android.graphics.Path;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.android.framework.utils.instantiation.InstancesPool;
import com.belronor.android.framework.utils.instantiation.InstancesPoolDelegate;
import com.belronor.android.framework.utils.instantiation.InstancesPoolFactory;

import java.util.List;

/**
 * Implementation of {@link GeoOverlayItemDrawer}, which is used 
 * to draw cold weather front geo overlay item onto the map.
 */
class ColdWeatherFrontGeoOverlayItemDrawerImpl extends AbstractTokenizedWeatherFrontGeoOverlayItemDrawer {
	
	private static final int TOKEN_PROCESSOR_INSTANCES_POOL_SIZE = 24;
	
	/**
	 * Shared stateless instance; CREATOR hands it back instead of reading anything from the
	 * parcel.
	 */
	static final GeoOverlayItemDrawer INSTANCE = new ColdWeatherFrontGeoOverlayItemDrawerImpl();
	
	/**
	 * {@link InstancesPool} of {@link ColdWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl}s 
	 * preserving allocation of needed objects between successive drawing calls. 
	 */
	private static final InstancesPool<ColdWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl> TOKEN_PROCESSOR_INSTANCES_POOL = 
										InstancesPoolFactory.createInstancesPool(
											TOKEN_PROCESSOR_INSTANCES_POOL_SIZE, new ColdWeatherFrontGeoOverlayItemDrawingTokenProcessorImplInstancesPoolDelegateImpl());
	
	/**
	 * Creator that knows how to create {@link GeoOverlayItemDrawer}
	 * instances from a {@link Parcel}.
	 */
	public static final Parcelable.Creator<GeoOverlayItemDrawer> CREATOR = new Parcelable.Creator<GeoOverlayItemDrawer>() {

		@Override
		public GeoOverlayItemDrawer createFromParcel(Parcel source) {

			// this implementation doesn't need to be restored from parcel,
			// because it constant instance, i.e. it can be fully restored
			// with reference to INSTANCE field
			
			return INSTANCE;
		}

		@Override
		public GeoOverlayItemDrawer[] newArray(int size) {
			
			// Return a new array of the desired size, so it can be filled when
			// unparceling the array of GeoOverlayItemDrawer instances
			
			return new GeoOverlayItemDrawer[size];
		}
	};
	
	/**
	 * The returned processor must come back through releasePolylineTokenProcessor, or the pool
	 * does not get it back.
	 */
	@Override
	protected AbstractTokenProcessor getPolylineTokenProcessorInstance() {		
		return TOKEN_PROCESSOR_INSTANCES_POOL.takeInstance();
	}

	/**
	 * The cast throws ClassCastException for any processor not taken from this class's pool.
	 */
	@Override
	protected void releasePolylineTokenProcessor(
			PolylineGeoOverlayItemTokinizationUtils.PolylineGeoOverlayItemTokenProcessor polylineTokenProcessor) {
		TOKEN_PROCESSOR_INSTANCES_POOL.notifyInstanceNotInUse(
				(ColdWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl) polylineTokenProcessor);
	}

	/**
	 * Implementation of {@link AbstractTokenProcessor}
	 * that knows how to process subsequent tokens of polyline
	 * {@link Path} in order to draw additional weather front related geometry for each one of them.
	 */
	private static class ColdWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl extends AbstractTokenProcessor {
		
		/**
		 * Draws a triangle from the stretch points and the top bounds point; the middle, bottom
		 * and half length are unused. The cold front region matcher uses the same points, so both
		 * must change together.
		 */
		@Override
		protected void addAdditionalGeometry(int tokenIndex, List<PointF> tokenAdditionalGeometrySegmentPoints,
				PointF tokenAdditionalGeometrySegmentMiddlePoint, PointF tokenAdditionalGeometryBoundsBottomPoint,
				PointF tokenAdditionalGeometryBoundsTopPoint, float halfTokenAdditionalGeometrySegmentLength, 
				Path tokenAdditionalGeometryPath) {
			
			addTriangleAdditionalGeometry(tokenAdditionalGeometryPath, 
					tokenAdditionalGeometrySegmentPoints, tokenAdditionalGeometryBoundsTopPoint);
		}
	}
	
	/**
	 * Default implementation of {@link InstancesPoolDelegate} interface
	 * used by {@link ColdWeatherFrontGeoOverlayItemDrawerImpl#TOKEN_PROCESSOR_INSTANCES_POOL} instances pool.
	 */
	private static class ColdWeatherFrontGeoOverlayItemDrawingTokenProcessorImplInstancesPoolDelegateImpl implements InstancesPoolDelegate<ColdWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl> {

		private static final String POOL_NAME = "ColdWeatherFrontGeoOverlayItemDrawingTokenProcessorImplInstancesPool";
		
		@Override
		public ColdWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl createInstance() {
			return new ColdWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl();
		}

		@Override
		public String getInstancesPoolName() {
			return POOL_NAME;
		}

		/**
		 * Delegates the reset to the processor's own restoreInitialState.
		 */
		@Override
		public void restoreInstanceInitialState(ColdWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl instance) {
			instance.restoreInitialState();
		}
	}
}
