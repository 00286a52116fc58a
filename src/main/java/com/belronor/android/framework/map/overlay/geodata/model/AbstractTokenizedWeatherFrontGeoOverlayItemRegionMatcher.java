/*
 * Decides whether a tokenized weather front polyline reaches a given geographic region.
 * getPolylineTokenProcessor loads a subclass-supplied processor with the item, region, projection,
 * zoom and resources. The processor converts the region to an on-screen rectangle and sets
 * mInRegion once a token's line, or a subclass's additional-geometry check, reaches it.
 * stopProcessing returns mInRegion, so processing can end at the first hit, and isInRegion reports
 * the result. Rectangles and points are borrowed from shared pools and returned after each check.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.RectF;

import com.google.android.gms.maps.model.LatLngBounds;
import com.belronor.android.framework.map.overlay.WSIMapProjection;

import java.util.List;

abstract class AbstractTokenizedWeatherFrontGeoOverlayItemRegionMatcher extends
        AbstractTokenizedPolylineGeoOverlayItemRegionMatcher {

    @Override
    protected RegionMatchingPolylineGeoOverlayItemTokenProcessor getPolylineTokenProcessor(
            PolylineGeoOverlayItem polylineGeoOverlayItem, LatLngBounds latLngBounds,
            WSIMapProjection mapProjection, int zoomLevel, Context context) {
        // Only the resources are kept from the context. The region and projection set here are
        // required by initRegionRect.
        AbstractTokenProcessor tokenProcessor = getPolylineTokenProcessorInstance();
        tokenProcessor.setPolylineGeoOverlayItem(polylineGeoOverlayItem);
        tokenProcessor.setRegion(latLngBounds);
        tokenProcessor.setMapProjection(mapProjection);
        tokenProcessor.setZoom(zoomLevel);
        tokenProcessor.setResources(context.getResources());
        return tokenProcessor;
    }

    protected abstract AbstractTokenProcessor getPolylineTokenProcessorInstance();

    /**
     * The reference token length comes from the weather front type, as in the drawer.
     */
    @Override
    protected double getTokenEtalonLength(PolylineGeoOverlayItem polylineGeoOverlayitem) {
        return polylineGeoOverlayitem.getGeoObject().asWeatherFront().getType()
                .getLineTokenEtalonLength();
    }

    /**
     * Parametrized processor of tokenized weather front geo overlay item
     */
    protected static abstract class AbstractTokenProcessor
            extends AbstractTokenizedWeatherFrontGeoOverlayItemTokenProcessor
            implements RegionMatchingPolylineGeoOverlayItemTokenProcessor {

        PolylineGeoOverlayItem mPolylineGeoOverlayItem;

        LatLngBounds mRegion;

        int mZoom;

        WSIMapProjection mMapProjection;

        /**
         * Set by the checks below; true means a hit has been found.
         */
        boolean mInRegion;

        Resources mResources;

        void setPolylineGeoOverlayItem(PolylineGeoOverlayItem polylineGeoOverlayItem) {
            this.mPolylineGeoOverlayItem = polylineGeoOverlayItem;
        }
        void setRegion(LatLngBounds region) {
            this.mRegion = region;
        }

        void setZoom(int zoom) {
            this.mZoom = zoom;
        }

        void setMapProjection(WSIMapProjection mapProjection) {
            this.mMapProjection = mapProjection;
        }

        void setResources(Resources resources) {
            mResources = resources;
        }

        /**
         * Once a hit is found nothing more needs checking, so the hit flag also serves as the stop
         * signal.
         */
        @Override
        public boolean stopProcessing() {
            return mInRegion;
        }

        /**
         * Also clears mInRegion; otherwise a hit from an earlier item would keep being reported.
         */
        void restoreInitialState() {
            mPolylineGeoOverlayItem = null;
            mRegion = null;
            mZoom = 0;
            mMapProjection = null;
            mInRegion = false;
            mResources = null;
        }

        @Override
        public boolean isInRegion() {
            return mInRegion;
        }

        @Override
        protected double getTokenAdditionalGeometrySegmentLength() {
            return mPolylineGeoOverlayItem.getGeoObject().asWeatherFront().getType()
                    .getLineTokenAdditionalGeometrySegmentLength();
        }

        /**
         * With no region, nothing is checked and mInRegion stays as it was. Each pair of
         * consecutive token points is first tested with a cheap bounding-box overlap and only then
         * walked pixel by pixel. A token with fewer than two points tests nothing.
         */
        @Override
        protected void doProcessToken(List<PointF> tokenPoints, int tokenIndex) {
            if (mRegion != null) {
                RectF regionRect = GeoDataModelUtilityStuff.RECT_F_INSTANCES_POOL.takeInstance();
                initRegionRect(regionRect);
                RectF lineRect = GeoDataModelUtilityStuff.RECT_F_INSTANCES_POOL.takeInstance();
                for (int i = 0; i < tokenPoints.size() - 1; i++) {
                    PointF startPoint = tokenPoints.get(i);
                    PointF endPoint = tokenPoints.get(i + 1);
                    initLineRect(startPoint, endPoint, lineRect);
                    if (RectF.intersects(regionRect, lineRect)) {
                        PointF point = GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.takeInstance();
                        float dx = endPoint.x - startPoint.x;
                        float dy = endPoint.y - startPoint.y;
                        // Step along the segment one pixel at a time on its longer axis
                        int segmentsCount = (int) Math.max(Math.abs(dx), Math.abs(dy));
                        float xInc = dx / segmentsCount;
                        float yInc = dy / segmentsCount;
                        float xx, yy;
                        point.set(startPoint);
                        for (int k = 0; k < segmentsCount; k++) {
                            xx = point.x + xInc;
                            yy = point.y + yInc;
                            point.set(xx,yy);
                            // The walk adds the first increment before testing, so the start point
                            // itself is not tested. The last step lands on endPoint, up to float
                            // rounding.
                            if (regionRect.contains(point.x, point.y)) {
                                mInRegion = true;
                                break;
                            }
                        }
                        GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.notifyInstanceNotInUse(point);
                    }
                    // Leaves the segment loop at the first hit so no further segments are walked.
                    if (mInRegion) {
                        break;
                    }
                }
                GeoDataModelUtilityStuff.RECT_F_INSTANCES_POOL.notifyInstanceNotInUse(lineRect);
                GeoDataModelUtilityStuff.RECT_F_INSTANCES_POOL.notifyInstanceNotInUse(regionRect);
            }
        }

        /**
         * Checks the two sides of a triangle-shaped additional geometry, from the first segment
         * point to the apex and from the apex to the last segment point, using bounding-box
         * overlap only. It does nothing if a hit was already found, and the second test runs only
         * when the first missed, so it never overwrites a hit.
         */
        void checkTokeAdditionalGeometryBoundsInRegion(
                List<PointF> additionalGeometrySegmentPoints,
                PointF apexPoint) {
            if (!stopProcessing()) {
                RectF regionRect = GeoDataModelUtilityStuff.RECT_F_INSTANCES_POOL.takeInstance();
                RectF lineRect = GeoDataModelUtilityStuff.RECT_F_INSTANCES_POOL.takeInstance();
                try {
                    initRegionRect(regionRect);
                    initLineRect(
                            additionalGeometrySegmentPoints.get(0),
                            apexPoint,
                            lineRect);
                    mInRegion = RectF.intersects(regionRect,lineRect);
                    if (!stopProcessing()) {
                        initLineRect(
                                apexPoint,
                                additionalGeometrySegmentPoints.get(additionalGeometrySegmentPoints.size() - 1),
                                lineRect);
                        mInRegion = RectF.intersects(regionRect,lineRect);
                    }
                } finally {
                    GeoDataModelUtilityStuff.RECT_F_INSTANCES_POOL.notifyInstanceNotInUse(lineRect);
                    GeoDataModelUtilityStuff.RECT_F_INSTANCES_POOL.notifyInstanceNotInUse(regionRect);
                }
            }
        }

        /**
         * Projects the region's south-west and north-east corners onto the screen. The north-east
         * y is used as the top and the south-west y as the bottom, which matches screen
         * coordinates where y grows downward.
         */
        void initRegionRect(RectF regionRect) {
            PointF leftBottom = GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.takeInstance();
            PointF rightTop = GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.takeInstance();
            try {
                mMapProjection.toOnScreenCoordinates(mRegion.southwest, leftBottom);
                mMapProjection.toOnScreenCoordinates(mRegion.northeast, rightTop);
                regionRect.set(leftBottom.x, rightTop.y, rightTop.x, leftBottom.y);
            } finally {
                GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.notifyInstanceNotInUse(leftBottom);
                GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.notifyInstanceNotInUse(rightTop);
            }
        }

        /**
         * Orders the coordinates so the rectangle is never inverted, whichever way the segment
         * runs. For example, (5, 8) to (2, 3) gives left 2, top 3, right 5, bottom 8. A horizontal
         * or vertical segment gives a rectangle of zero height or width.
         */
        void initLineRect(PointF startPoint, PointF endPoint, RectF lineRect) {
            float lineLeft, lineRight, lineTop, lineBottom;
            if (startPoint.y > endPoint.y) {
                lineBottom = startPoint.y;
                lineTop = endPoint.y;
            } else {
                lineBottom = endPoint.y;
                lineTop = startPoint.y;
            }
            if (startPoint.x < endPoint.x) {
                lineLeft = startPoint.x;
                lineRight = endPoint.x;
            } else {
                lineLeft = endPoint.x;
                lineRight = startPoint.x;
            }
            lineRect.set(lineLeft, lineTop, lineRight, lineBottom);
        }
    }
}
