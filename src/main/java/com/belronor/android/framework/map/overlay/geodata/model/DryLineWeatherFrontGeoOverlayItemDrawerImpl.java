package com.belronor.android.framework.map.overlay.geodata.model;

import android.graphics.Paint;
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
 * to draw dry line weather front geo overlay item onto the map.
 */
class DryLineWeatherFrontGeoOverlayItemDrawerImpl extends AbstractTokenizedWeatherFrontGeoOverlayItemDrawer {
	
	private static final int TOKEN_PROCESSOR_INSTANCES_POOL_SIZE = 24;
	
	/**
	 * Shared stateless instance; CREATOR returns it without reading the parcel.
	 */
	static final GeoOverlayItemDrawer INSTANCE = new DryLineWeatherFrontGeoOverlayItemDrawerImpl();
	
	/**
	 * {@link InstancesPool} of {@link DryLineWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl}s 
	 * preserving allocation of needed objects between successive drawing calls. 
	 */
	private static final InstancesPool<DryLineWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl> TOKEN_PROCESSOR_INSTANCES_POOL = 
										InstancesPoolFactory.createInstancesPool(
											TOKEN_PROCESSOR_INSTANCES_POOL_SIZE, new DryLineWeatherFrontGeoOverlayItemDrawingTokenProcessorImplInstancesPoolDelegateImpl());
	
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
	 * Pairs with releasePolylineTokenProcessor, which gives the processor back to this class's
	 * pool.
	 */
	@Override
	protected AbstractTokenProcessor getPolylineTokenProcessorInstance() {
		return TOKEN_PROCESSOR_INSTANCES_POOL.takeInstance();
	}

	/**
	 * The cast throws ClassCastException for a processor not taken from this pool.
	 */
	@Override
	protected void releasePolylineTokenProcessor(
			PolylineGeoOverlayItemTokinizationUtils.PolylineGeoOverlayItemTokenProcessor polylineTokenProcessor) {
		TOKEN_PROCESSOR_INSTANCES_POOL.notifyInstanceNotInUse(
				(DryLineWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl) polylineTokenProcessor);
	}
	
	/**
	 * Implementation of {@link AbstractTokenProcessor}
	 * that knows how to process subsequent tokens of polyline
	 * {@link Path} in order to draw additional weather front related geometry for each one of them.
	 */
	private static class DryLineWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl extends AbstractTokenProcessor {
		
		/**
		 * Draws an arc rather than a triangle. The arc uses the middle point, the top bounds point
		 * and the half length in addition to the stretch points.
		 */
		@Override
		protected void addAdditionalGeometry(int tokenIndex, List<PointF> tokenAdditionalGeometrySegmentPoints,
				PointF tokenAdditionalGeometrySegmentMiddlePoint, PointF tokenAdditionalGeometryBoundsBottomPoint,
				PointF tokenAdditionalGeometryBoundsTopPoint, float halfTokenAdditionalGeometrySegmentLength, 
				Path tokenAdditionalGeometryPath) {
			
			addArcAdditionalGeometry(tokenAdditionalGeometryPath, 
					tokenAdditionalGeometrySegmentPoints, tokenAdditionalGeometrySegmentMiddlePoint, 
							tokenAdditionalGeometryBoundsTopPoint, halfTokenAdditionalGeometrySegmentLength);
		}

		/**
		 * Stroke style for every token, so the arcs are drawn as outlines rather than filled.
		 */
		@Override
		protected Paint.Style getTokenAdditionalGeometryPaintStyle(int tokenIndex) {
			return Paint.Style.STROKE;
		}
	}
	
	/**
	 * Default implementation of {@link InstancesPoolDelegate} interface
	 * used by {@link DryLineWeatherFrontGeoOverlayItemDrawerImpl#TOKEN_PROCESSOR_INSTANCES_POOL} instances pool.
	 */
	private static class DryLineWeatherFrontGeoOverlayItemDrawingTokenProcessorImplInstancesPoolDelegateImpl implements InstancesPoolDelegate<DryLineWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl> {

		private static final String POOL_NAME = "DryLineWeatherFrontGeoOverlayItemDrawingTokenProcessorImplInstancesPool";
		
		@Override
		public DryLineWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl createInstance() {
			return new DryLineWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl();
		}

		@Override
		public String getInstancesPoolName() {
			return POOL_NAME;
		}

		/**
		 * Delegates the reset to the processor's own restoreInitialState.
		 */
		@Override
		public void restoreInstanceInitialState(DryLineWeatherFrontGeoOverlayItemDrawingTokenProcessorImpl instance) {
			instance.restoreInitialState();
		}
	}
}
