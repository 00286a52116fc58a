/*
 * Cuts a polyline item into consecutive on-screen tokens of a target length and feeds each token
 * to a processor. Geographic points are projected to screen pixels one at a time and segment
 * lengths are summed. When the sum passes the target, the segment is split where the target is
 * reached, and that split point ends the current token while a copy of it starts the next. Every
 * PointF and point list comes from GeoDataModelUtilityStuff pools and is returned in finally
 * blocks, so a processor may use token points only while processToken runs. The processor's
 * stopProcessing flag is polled throughout so the walk can end early.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import android.graphics.PointF;

import com.google.android.gms.maps.model.LatLng;
import com.belronor.android.framework.map.overlay.WSIMapProjection;
import com.belronor.android.framework.utils.ServiceUtils;

import java.util.List;

class PolylineGeoOverlayItemTokinizationUtils {

    /**
     * Callback for tokenizePolylineGeoOverlayItem: it receives each finished token and can end the
     * walk through stopProcessing.
     */
    interface PolylineGeoOverlayItemTokenProcessor {

        /**
         * tokenPolylinePoints are pooled and released as soon as this returns, so they must be
         * copied if kept; tokenLength equals etalonTokenLength for full tokens and can be smaller
         * for the last token or when stopping cut a token short.
         */
        void processToken(
                final List<PointF> tokenPolylinePoints,
                final int tokenIndex,
                final double etalonTokenLength,
                final double tokenLength
        );

        /**
         * Polled before each point is handled and after each token; once it returns true, no
         * further points are consumed.
         */
        boolean stopProcessing();

    }
    
    private PolylineGeoOverlayItemTokinizationUtils() {
    }
    
    /**
     * Walks the points in order, tracking the current point index, the token index and a
     * pendingPoint that carries one token's end over as the next token's start. Each projected
     * point either opens a token, closes it exactly, overshoots the target and is split, or falls
     * short and is added whole.
     */
    static void tokenizePolylineGeoOverlayItem(
            final PolylineGeoOverlayItem polylineGeoOverlayItem,
            final WSIMapProjection mapProjection,
            final double etalonTokenLength,
            final PolylineGeoOverlayItemTokenProcessor polylineTokenProcessor
    ) {
        // Nothing is projected once the processor has stopped or the projection has been released.
        if (polylineTokenProcessor.stopProcessing() || mapProjection.isReleased()) {
            return;
        }
        final List<LatLng> points = polylineGeoOverlayItem.getGeoObject().asPolylineGeoObject().getPoints();
        final int pointsCount = points.size();
        // A segment needs two points, so with zero or one point no token is produced.
        if (pointsCount < 2) {
            return;
        }
        int currentLatLngIndex = 0;
        PointF pendingPoint = null;
        int tokenIndex = 0;
        try {
            // Each pass of this loop builds and emits one token.
            while (currentLatLngIndex < pointsCount
                    && !polylineTokenProcessor.stopProcessing()) {
                double tokenLength = 0.0;
                boolean tokenPointsListFilled = false;
                // A new pooled list per token; the list and every point in it are returned to the
                // pools in the finally below.
                final List<PointF> tokenPoints = GeoDataModelUtilityStuff.POINT_F_LIST_INSTANCES_POOL.takeInstance();
                try {
                    while (!tokenPointsListFilled && !polylineTokenProcessor.stopProcessing()) {
                        // The previous token's end point opens this token, so consecutive tokens
                        // share their boundary; it is a separate pooled copy, so releasing the
                        // previous token's points does not free it.
                        if (pendingPoint != null) {
                            tokenPoints.add(pendingPoint);
                            pendingPoint = null;
                        }
                        PointF tokenPointsListTailPoint = null;
                        if (!tokenPoints.isEmpty()) {
                            tokenPointsListTailPoint = tokenPoints.get(tokenPoints.size() - 1);
                        }
                        final LatLng currentLatLng = points.get(currentLatLngIndex);
                        // Projected into a pooled point; if no branch keeps it, the finally below
                        // returns it to the pool.
                        PointF currentSegmentPoint = GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.takeInstance();
                        mapProjection.toOnScreenCoordinates(
                                currentLatLng, currentSegmentPoint);
                        try {
                            // Empty token: the point opens it and adds no length.
                            if (tokenPointsListTailPoint == null
                                    && !polylineTokenProcessor.stopProcessing()) {
                                // first point in current token, just appending it to the token
                                tokenPoints.add(currentSegmentPoint);
                                currentSegmentPoint = null;
                                currentLatLngIndex++;
                            } else if (!polylineTokenProcessor.stopProcessing()) {
                                // Adds the screen distance from the token's last point to the
                                // current point to the running length.
                                tokenLength =
                                        ServiceUtils.calculateSegmentLength(
                                                tokenPointsListTailPoint, currentSegmentPoint
                                        )
                                                + tokenLength;
                                // Positive means the current point lies past the target; e.g. with
                                // 2 already summed, an 8-pixel segment and an etalon of 6,
                                // tokenLength is 10 and lengthDelta 4, so the target is reached 4
                                // pixels short of the current point.
                                final double lengthDelta = tokenLength - etalonTokenLength;
                                // Exact hit: the current point closes the token, a copy of it is
                                // kept to open the next token, and the index moves past it.
                                if (0.0 == lengthDelta && !polylineTokenProcessor.stopProcessing()) {
                                    // the segment length turned out to match 
                                    // the etalon, so we consume it...
                                    tokenPointsListFilled = true;
                                    // adding the point to the token and
                                    // assuming that this point
                                    // is the last one in the token
                                    tokenPoints.add(currentSegmentPoint);
                                    pendingPoint = GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.takeInstance();
                                    pendingPoint.set(currentSegmentPoint);
                                    currentSegmentPoint = null;
                                    currentLatLngIndex++;
                                } else if (0.0 < lengthDelta && !polylineTokenProcessor.stopProcessing()) {
                                    // calculating the point which splits current 
                                    // segment to two parts where the first 
                                    // will saturate the token being processed 
                                    // and the second one will be the start 
                                    // of the next token
                                    
                                    // calculating values for X and Y of the 
                                    // split point
                                    final PointF splitPoint =
                                            GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.takeInstance();
                                    // Splitting the segment into 
                                    // two parts in the point 
                                    // which differs by 
                                    // lengthDelta from the
                                    // current point of the segment
                                    splitPoint.x =
                                        (float) (currentSegmentPoint.x + ServiceUtils.calculateCos(
                                                            currentSegmentPoint, tokenPointsListTailPoint
                                                        ) * lengthDelta);
                                    // Together with x, the split point is placed lengthDelta away
                                    // from the current point along the cosine and sine that
                                    // ServiceUtils derives from the current and tail points.
                                    splitPoint.y =
                                        (float) (currentSegmentPoint.y + lengthDelta
                                                        * ServiceUtils.calculateSin(
                                                            currentSegmentPoint, tokenPointsListTailPoint
                                                        ));
                                    // adding the first part of the segment 
                                    // to the current token
                                    pendingPoint = GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.takeInstance();
                                    // The copy opens the next token while splitPoint itself closes
                                    // this one; they are separate pooled objects so each token can
                                    // release its own.
                                    pendingPoint.set(splitPoint);
                                    tokenPoints.add(splitPoint);
                                    
                                    // currentLatLngIndex is not advanced, so the same polyline
                                    // point is measured again from the split point in the next
                                    // token; its projected point is released by the finally and
                                    // projected again then.
                                    tokenPointsListFilled = true;
                                    // The token counts as exactly the target length; the overshoot
                                    // belongs to the next token.
                                    tokenLength = etalonTokenLength;
                                } else if (!polylineTokenProcessor.stopProcessing()) {
                                    // the length of the segment is less than the etalon token length,
                                    // adding this segment to the token completely and continue to the
                                    // next one...
                                    tokenPoints.add(currentSegmentPoint);
                                    currentSegmentPoint = null;
                                    // Short segment: the whole point is taken, and reaching the
                                    // last polyline point also closes the token, so the final
                                    // token can be shorter than the etalon.
                                    tokenPointsListFilled = ++currentLatLngIndex >= pointsCount;
                                }
                            }
                        } finally {
                            // currentSegmentPoint is nulled whenever the token kept it, so only an
                            // unused projected point (split case or stop) is returned here.
                            if (currentSegmentPoint != null) {
                                GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.notifyInstanceNotInUse(currentSegmentPoint);
                            }
                        }
                    }
                    // Called for each closed token, and also with whatever was collected when
                    // stopProcessing ended the inner loop.
                    polylineTokenProcessor.processToken(
                            tokenPoints, tokenIndex, etalonTokenLength, tokenLength
                    );
                    if (polylineTokenProcessor.stopProcessing()) {
                        return;
                    }
                    // The token index increases only after a token has been handed over.
                    tokenIndex++;
                } finally {
                    // The list and its points are released after processToken, even when it throws
                    // or the method returns early.
                    releaseTokenPoints(tokenPoints);
                }
            }
        } finally {
            // A pending start point is left over when the walk ends right after an exact hit or a
            // stop; it never reached a token list, so it is returned here.
            if (pendingPoint != null) {
                GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.notifyInstanceNotInUse(pendingPoint);
                pendingPoint = null;
            }
        }
    }

    /**
     * Returns every point of the token and then the list itself to their pools; none of them may
     * be used afterwards.
     */
    private static void releaseTokenPoints(final List<PointF> tokenPoints) {
        for (PointF tokenPoint : tokenPoints) {
            GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.notifyInstanceNotInUse(tokenPoint);
        }
        GeoDataModelUtilityStuff.POINT_F_LIST_INSTANCES_POOL.notifyInstanceNotInUse(tokenPoints);
    }

}
