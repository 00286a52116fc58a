/*
 * Turns each token of a polyline into an optional piece of weather front geometry. Subclass work
 * runs first for every token; then, for full-length tokens only, the point halfway along the token
 * is found, the polyline is followed backwards and forwards from it to cut out a stretch centred
 * on that point, and a perpendicular at the middle gives top and bottom bound points. The results
 * go to processTokenAdditionalGeometry. All temporary points and lists come from shared pools and
 * are returned in a finally block, even when processing stops part way through.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import android.graphics.PointF;

import com.belronor.android.framework.utils.ServiceUtils;

import java.util.List;

/**
 * Subclasses supply the additional segment length and the two callbacks; the token walk itself is
 * fixed because processToken is final.
 */
abstract class AbstractTokenizedWeatherFrontGeoOverlayItemTokenProcessor
								implements PolylineGeoOverlayItemTokinizationUtils.PolylineGeoOverlayItemTokenProcessor {
	
	/**
	 * Length of polyline to cut out around each token's middle; zero or a negative value turns off
	 * additional geometry completely.
	 */
	protected abstract double getTokenAdditionalGeometrySegmentLength();
	
	@Override
	public final void processToken(List<PointF> tokenSegmentPoints, int tokenIndex, double etalonTokenLength, double actualTokenLength) {
	
		// Runs for every token, including shortened ones and those processed after a stop has been
		// requested.
		doProcessToken(tokenSegmentPoints, tokenIndex);
		
		final double tokenAdditionalGeometrySegmentLength = getTokenAdditionalGeometrySegmentLength();
		// Only tokens whose actual length equals the reference length get extra geometry, so a
		// shortened last token is left plain.
		if (!stopProcessing() 
					&& (etalonTokenLength == actualTokenLength)
							&& (0 < tokenAdditionalGeometrySegmentLength)) {
			
			PointF tokenAdditionalGeometrySegmentMiddlePoint = GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.takeInstance();
			
			PointF tokenAdditionalGeometryBoundsTopPoint = GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.takeInstance();
			PointF tokenAdditionalGeometryBoundsBottomPoint = GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.takeInstance();
			
			// never moved, serves as the origin when measuring the normal length
			PointF tempPoint = GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.takeInstance();
			
			PointF normal = GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.takeInstance();
			final PointF normalEndPoint = GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.takeInstance();
			
			// Filled from back border to front border, with the middle point in between.
			List<PointF> tokenAdditionalGeometrySegmentPoints = GeoDataModelUtilityStuff.POINT_F_LIST_INSTANCES_POOL.takeInstance();
			// Border points taken from the pool inside the loops are recorded here so the finally
			// block can return them.
			List<PointF> createdPoints = GeoDataModelUtilityStuff.POINT_F_LIST_INSTANCES_POOL.takeInstance();
			
			try {
				final double halfActualTokenLength = actualTokenLength / 2;
				
				double passedLength = 0;
				
				final int lastPointIndex = tokenSegmentPoints.size() - 1;
			
				// Clamped to the token: for a token of length 10 and a requested length of 14, the
				// half length is 5, not 7.
				final double halfTokenAdditionalGeometrySegmentLength = (actualTokenLength < tokenAdditionalGeometrySegmentLength)
																		? (actualTokenLength / 2) : (tokenAdditionalGeometrySegmentLength / 2);
						
				// Walks the segments until the one containing the middle is found; the break at
				// the end means each token gets at most one additional geometry.
				for (int stopSegmentStartPointIndex = 0; stopSegmentStartPointIndex < lastPointIndex; stopSegmentStartPointIndex++) {
					
					if (stopProcessing()) {
						return;
					}
					
					final PointF segmentStartPoint = tokenSegmentPoints.get(stopSegmentStartPointIndex);
					final PointF segmentEndPoint = tokenSegmentPoints.get(stopSegmentStartPointIndex + 1);
					
					// Running distance from the token start to the end of the current segment.
					passedLength += ServiceUtils.calculateSegmentLength(segmentStartPoint, segmentEndPoint);
						
					boolean isExactMiddleFound = false;
					if (!stopProcessing()) {
						// An exact double match only occurs when the middle falls on a vertex, in
						// which case that vertex is copied as the middle.
						isExactMiddleFound = (passedLength == halfActualTokenLength);
						if (isExactMiddleFound) {
							tokenAdditionalGeometrySegmentMiddlePoint.set(segmentEndPoint);
						}
					}
					
					boolean isMiddleFoundInSegment = false;
					if (!stopProcessing() && !isExactMiddleFound) {
						isMiddleFoundInSegment = (passedLength > halfActualTokenLength);
						if (isMiddleFoundInSegment) {
							// Segments of 4 and 6 with half length 5 give passedLength 10 on the
							// second segment, so the excess is 5 and the middle sits 5 back from
							// that segment's end.
							final double exccedingLength = passedLength - halfActualTokenLength;
							final double cos = ServiceUtils.calculateCos(segmentEndPoint, segmentStartPoint);
							final double sin = ServiceUtils.calculateSin(segmentEndPoint, segmentStartPoint);
							
							tokenAdditionalGeometrySegmentMiddlePoint.x = (float) (segmentEndPoint.x + exccedingLength * cos);
							tokenAdditionalGeometrySegmentMiddlePoint.y = (float) (segmentEndPoint.y + exccedingLength * sin);
						}
					}
					
					if (stopProcessing() || !(isExactMiddleFound || isMiddleFoundInSegment)) {
						continue;
					}
					
					// The middle point object itself goes into the list, so it must stay valid
					// until the callback has run.
					tokenAdditionalGeometrySegmentPoints.add(tokenAdditionalGeometrySegmentMiddlePoint);
					
					double passedBackLength = 0;
					
					// Moves backwards from the start vertex of the middle segment and adds up
					// distances between vertices; each step measures from the current first list
					// element.
					for (int backPropIndex = stopSegmentStartPointIndex; backPropIndex >= 0; backPropIndex--) {
						
						if (stopProcessing()) {
							return;
						}
						
						final PointF startPoint = tokenAdditionalGeometrySegmentPoints.get(0);
						final PointF point = tokenSegmentPoints.get(backPropIndex);
						
						passedBackLength += ServiceUtils.calculateSegmentLength(point, startPoint);
						
						boolean isLengthBordelineExact = false;
						if (!stopProcessing()) {
							isLengthBordelineExact = (0 == (passedBackLength - halfTokenAdditionalGeometrySegmentLength));
							if (isLengthBordelineExact) {
								tokenAdditionalGeometrySegmentPoints.add(0, point);									
							}
						}
						
						boolean isLengthBordelineBodyMet = false; 
						if (!isLengthBordelineExact) {
							if (!stopProcessing()) {
								// If the distance overshoots, a new border point is placed the
								// excess length away from the vertex, in the direction of the
								// previous list head, so the stretch ends exactly at the half
								// length.
								isLengthBordelineBodyMet = (0 < (passedBackLength - halfTokenAdditionalGeometrySegmentLength)); 
								if (isLengthBordelineBodyMet) {
									
									final double exccedingLength = passedBackLength - halfTokenAdditionalGeometrySegmentLength;
									final double cos = ServiceUtils.calculateCos(point, startPoint);
									final double sin = ServiceUtils.calculateSin(point, startPoint);
									
									final PointF borderPoint = GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.takeInstance();
									borderPoint.x = (float) (point.x + exccedingLength * cos);
									borderPoint.y = (float) (point.y + exccedingLength * sin);
									
									tokenAdditionalGeometrySegmentPoints.add(0, borderPoint);
									createdPoints.add(borderPoint);
								} else {
									tokenAdditionalGeometrySegmentPoints.add(0, point);
								}
							} else {
								// If the token start is reached before the half length, the back
								// side simply ends at the first vertex.
								tokenAdditionalGeometrySegmentPoints.add(0, point);
							}
						}
						
						if (isLengthBordelineExact || isLengthBordelineBodyMet) {
							break;	
						}
					}
					
					double passedFrontLength = 0;
					
					// Mirror of the backward walk: it starts at the end vertex of the middle
					// segment and appends to the tail of the list.
					for (int frontMoveIndex = stopSegmentStartPointIndex + 1; frontMoveIndex < tokenSegmentPoints.size(); frontMoveIndex++) {
						
						if (stopProcessing()) {
							return;
						}
						
						final PointF startPoint = tokenAdditionalGeometrySegmentPoints.get(tokenAdditionalGeometrySegmentPoints.size() - 1);
						final PointF point = tokenSegmentPoints.get(frontMoveIndex);
						
						passedFrontLength += ServiceUtils.calculateSegmentLength(startPoint, point);
						
						boolean isLengthBordelineExact = false;
						if (!stopProcessing()) {
							isLengthBordelineExact = (0 == (passedFrontLength - halfTokenAdditionalGeometrySegmentLength));
							if (isLengthBordelineExact) {
								tokenAdditionalGeometrySegmentPoints.add(point);
							}
						}
						
						boolean isLengthBordelineBodyMet = false; 
						if (!isLengthBordelineExact) {
							if (!stopProcessing()) {
								isLengthBordelineBodyMet = (0 < (passedFrontLength - halfTokenAdditionalGeometrySegmentLength)); 
								if (isLengthBordelineBodyMet) {
									
									final double exccedingLength = passedFrontLength - halfTokenAdditionalGeometrySegmentLength;
									final double cos = ServiceUtils.calculateCos(point, startPoint);
									final double sin = ServiceUtils.calculateSin(point, startPoint);
									
									final PointF borderPoint = GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.takeInstance();
									borderPoint.x = (float) (point.x + exccedingLength * cos);
									borderPoint.y = (float) (point.y + exccedingLength * sin);
									
									tokenAdditionalGeometrySegmentPoints.add(borderPoint);
									createdPoints.add(borderPoint);
								}
							}
							// A vertex short of the half length is appended and the walk continues
							// with it as the new tail.
							if (!isLengthBordelineBodyMet && !stopProcessing()) {
								tokenAdditionalGeometrySegmentPoints.add(point);
							}
						}
						
						if (isLengthBordelineExact || isLengthBordelineBodyMet) {
							break;	
						}
					}

					final double deltaX = (segmentEndPoint.x - segmentStartPoint.x);
					final double deltaY = segmentEndPoint.y - segmentStartPoint.y;

					if (stopProcessing()) {
						return;
					}
					
					// Rotating the middle segment's direction by 90 degrees gives its normal; for
					// dx 3 and dy 0 this is (0, 3).
					normal.set((float) -deltaY, (float) deltaX);
				
					final double tempLength = ServiceUtils.calculateSegmentLength(tempPoint, normal);
					// Dividing by its own length makes the normal a unit vector, so (0, 3) becomes
					// (0, 1).
					normal.x /= tempLength;
					normal.y /= tempLength;
						
					if (stopProcessing()) {
						return;
					}
					
					// Scaled to the half length, so with a half length of 2 the offset is (0, 2).
					normalEndPoint.x = (float) (normal.x * halfTokenAdditionalGeometrySegmentLength);
					normalEndPoint.y = (float) (normal.y * halfTokenAdditionalGeometrySegmentLength);
				
					// Top and bottom lie on opposite sides of the middle, each at the half length
					// from it, which makes the bounds as wide as the cut-out stretch.
					tokenAdditionalGeometryBoundsTopPoint.x = tokenAdditionalGeometrySegmentMiddlePoint.x - normalEndPoint.x;
					tokenAdditionalGeometryBoundsTopPoint.y = tokenAdditionalGeometrySegmentMiddlePoint.y - normalEndPoint.y;
					
					tokenAdditionalGeometryBoundsBottomPoint.x = tokenAdditionalGeometrySegmentMiddlePoint.x + normalEndPoint.x;
					tokenAdditionalGeometryBoundsBottomPoint.y = tokenAdditionalGeometrySegmentMiddlePoint.y + normalEndPoint.y;
					
					break;
				}
				
				// Not called if a stop was requested; an early return inside the loop also skips
				// it, but the finally block still runs.
				if (!stopProcessing()) {
					processTokenAdditionalGeometry(tokenIndex,
							tokenAdditionalGeometrySegmentPoints,
									tokenAdditionalGeometrySegmentMiddlePoint,
										tokenAdditionalGeometryBoundsBottomPoint,
											tokenAdditionalGeometryBoundsTopPoint, (float) halfTokenAdditionalGeometrySegmentLength);
				}
			} finally {
				// Every pooled object handed to the callback is released here, so implementations
				// must not keep references to them after returning.
				GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.notifyInstanceNotInUse(tokenAdditionalGeometrySegmentMiddlePoint);
				
				GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.notifyInstanceNotInUse(tokenAdditionalGeometryBoundsTopPoint);
				GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.notifyInstanceNotInUse(tokenAdditionalGeometryBoundsBottomPoint);
				
				GeoDataModelUtilityStuff.POINT_F_LIST_INSTANCES_POOL.notifyInstanceNotInUse(tokenAdditionalGeometrySegmentPoints);
				
				GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.notifyInstanceNotInUse(normal);
				GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.notifyInstanceNotInUse(normalEndPoint);
				
				GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.notifyInstanceNotInUse(tempPoint);
				
				for (PointF createdPoint : createdPoints) {
					GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.notifyInstanceNotInUse(createdPoint);
				}				
				
				GeoDataModelUtilityStuff.POINT_F_LIST_INSTANCES_POOL.notifyInstanceNotInUse(createdPoints);
			}
		}
	}
	
	/**
	 * Receives the ordered cut-out points, the middle, both bound points and the clamped half
	 * length for one full-length token.
	 */
	protected abstract void processTokenAdditionalGeometry(int tokenIndex, List<PointF> tokenAdditionalGeometrySegmentPoints, 
			PointF tokenAdditionalGeometrySegmentMiddlePoint, PointF tokenAdditionalGeometryBoundsBottomPoint, 
				PointF tokenAdditionalGeometryBoundsTopPoint, float halfTokenAdditionalGeometrySegmentLength);
	
	/**
	 * Hook for per-token work that does not depend on the additional geometry.
	 */
	protected abstract void doProcessToken(List<PointF> tokenSegmentPoints, int tokenIndex);
}
