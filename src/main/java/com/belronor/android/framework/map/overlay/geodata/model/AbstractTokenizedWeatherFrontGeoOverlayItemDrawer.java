/*
 * Draws weather front polylines onto a canvas token by token. Each token's points are stroked as
 * an open path, and each token's additional geometry is traced and then closed by a subclass
 * through addAdditionalGeometry, using the arc or triangle helpers. getPolylineTokenProcessor
 * takes a processor from the subclass and loads it with the item, zoom, projection, cancel
 * callback, canvas, scale factor, settings and context; the processor keeps this per-render state
 * in fields, and restoreInitialState clears it. Every bitmap coordinate is multiplied by the scale
 * factor, and drawing checks the render callback's cancel flag at each step. Paint, Path and
 * PointF objects are borrowed from shared pools and returned in finally blocks.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;

import com.belronor.android.framework.map.overlay.RenderOverlayTaskCallback;
import com.belronor.android.framework.map.overlay.WSIMapProjection;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.ServiceUtils;

import java.util.List;

abstract class AbstractTokenizedWeatherFrontGeoOverlayItemDrawer extends
        AbstractTokenizedPolylineGeoOverlayItemDrawer {

    @Override
    protected PolylineGeoOverlayItemTokinizationUtils.PolylineGeoOverlayItemTokenProcessor getPolylineTokenProcessor(
            PolylineGeoOverlayItem polylineGeoOverlayItem, int zoom, WSIMapProjection mapProjection,
            RenderOverlayTaskCallback renderOverlayTaskCallback, Canvas canvas,
            double bitmapToScreenPixelsScaleFactor, WSIMapSettingsHolder settingsManager,
            Context context) {
        // Every field the processor reads while drawing is set here before it is returned;
        // mContext and mRenderOverlayTaskCallback in particular are dereferenced without null
        // checks.
        AbstractTokenProcessor tokenProcessor = getPolylineTokenProcessorInstance();
        tokenProcessor.setPolylineGeoOverlayItem(polylineGeoOverlayItem);
        tokenProcessor.setZoom(zoom);
        tokenProcessor.setMapProjection(mapProjection);
        tokenProcessor.setRenderOverlayTaskCallback(renderOverlayTaskCallback);
        tokenProcessor.setCanvas(canvas);
        tokenProcessor.setBitmapToScreenPixelsScaleFactor(bitmapToScreenPixelsScaleFactor);
        tokenProcessor.setSettingsManager(settingsManager);
        tokenProcessor.setContext(context);
        return tokenProcessor;
    }

    protected abstract AbstractTokenProcessor getPolylineTokenProcessorInstance();

    /**
     * The reference token length is read from the weather front type of the item's geo object.
     */
    @Override
    protected double getTokenEtalonLength(
            PolylineGeoOverlayItem polylineGeoOverlayItem) {
        return polylineGeoOverlayItem.getGeoObject().asWeatherFront().getType()
                .getLineTokenEtalonLength();
    }

    /**
     * Parametrized processor of tokenized weather front geo overlay item
     */
    protected static abstract class AbstractTokenProcessor
            extends AbstractTokenizedWeatherFrontGeoOverlayItemTokenProcessor {

        /**
         * Per-render state, written by the setters in getPolylineTokenProcessor and cleared by
         * restoreInitialState.
         */
        PolylineGeoOverlayItem mPolylineGeoOverlayItem;

        int mZoom;

        WSIMapProjection mMapProjection;

        RenderOverlayTaskCallback mRenderOverlayTaskCallback;

        Canvas mCanvas;

        double mBitmapToScreenPixelsScaleFactor;

        WSIMapSettingsHolder mSettingsManager;

        Context mContext;

        void setPolylineGeoOverlayItem(PolylineGeoOverlayItem polylineGeoOverlayItem) {
            this.mPolylineGeoOverlayItem = polylineGeoOverlayItem;
        }

        void setZoom(int zoom) {
            this.mZoom = zoom;
        }

        void setMapProjection(WSIMapProjection mapProjection) {
            this.mMapProjection = mapProjection;
        }

        void setRenderOverlayTaskCallback(RenderOverlayTaskCallback renderOverlayTaskCallback) {
            this.mRenderOverlayTaskCallback = renderOverlayTaskCallback;
        }

        void setCanvas(Canvas canvas) {
            this.mCanvas = canvas;
        }

        void setBitmapToScreenPixelsScaleFactor(double bitmapToScreenPixelsScaleFactor) {
            this.mBitmapToScreenPixelsScaleFactor = bitmapToScreenPixelsScaleFactor;
        }

        void setSettingsManager(WSIMapSettingsHolder settingsManager) {
            this.mSettingsManager = settingsManager;
        }

        void setContext(Context context) {
            this.mContext = context;
        }

        /**
         * Cancellation is delegated to the render callback, so a canceled render task stops
         * drawing at the next check. This requires mRenderOverlayTaskCallback to be set.
         */
        @Override
        public boolean stopProcessing() {
            return mRenderOverlayTaskCallback.isCanceled();
        }

        /**
         * Drops every reference to the render state (item, projection, callback, canvas, settings,
         * context) and zeroes zoom and scale, returning the processor to its unconfigured state.
         */
        void restoreInitialState() {
            mPolylineGeoOverlayItem = null;
            mZoom = 0;
            mMapProjection = null;
            mRenderOverlayTaskCallback = null;
            mCanvas = null;
            mBitmapToScreenPixelsScaleFactor = 0;
            mSettingsManager = null;
            mContext = null;
        }

        /**
         * These are per-token defaults that subclasses can override. Additional geometry is
         * filled, while line color, dash effect and width come from the whole polyline item
         * whatever the token index.
         */
        Paint.Style getTokenAdditionalGeometryPaintStyle(int tokenIndex) {
            return Paint.Style.FILL;
        }

        int getTokenLineColor(Context context, int tokenIndex) {
            return mPolylineGeoOverlayItem.getLineColor(context);
        }

        PathEffect getTokenLineEffect(int tokenIndex) {
            return mPolylineGeoOverlayItem.getLineEffect();
        }

        float getTokenLineWidth(Resources resources, int tokenIndex) {
            return mPolylineGeoOverlayItem.getLineWidth(resources);
        }

        /**
         * The additional-geometry segment length also comes from the weather front type.
         */
        @Override
        protected double getTokenAdditionalGeometrySegmentLength() {
            return mPolylineGeoOverlayItem.getGeoObject().asWeatherFront().getType()
                    .getLineTokenAdditionalGeometrySegmentLength();
        }

        /**
         * Strokes one token as an open polyline. The first point starts the path with moveTo and
         * each later point adds a straight segment. Both the coordinates and the stroke width are
         * multiplied by the scale factor; with a factor of 2, point (10, 5) becomes (20, 10) and a
         * 3 px line becomes 6 px.
         */
        @Override
        protected void doProcessToken(List<PointF> tokenPoints, int tokenIndex) {
            if (!stopProcessing()) {
                // Obtain and configure paint
                Paint paint = GeoDataModelUtilityStuff.PAINT_INSTANCES_POOL.takeInstance();
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth((float) (getTokenLineWidth(mContext.getResources(), tokenIndex)
                        * mBitmapToScreenPixelsScaleFactor));
                paint.setColor(getTokenLineColor(mContext, tokenIndex));
                paint.setPathEffect(getTokenLineEffect(tokenIndex));
                // Obtain and configure path
                Path path = GeoDataModelUtilityStuff.PATH_INSTANCES_POOL.takeInstance();
                boolean first = true;
                try {
                    for (PointF point : tokenPoints) {
                        // Cancellation is checked for every point and once more before drawing.
                        // Returning from inside try still runs finally, so the paint and path go
                        // back to their pools.
                        if (stopProcessing()) {
                            return;
                        }
                        if (first) {
                            first = false;
                            path.moveTo((float) (point.x * mBitmapToScreenPixelsScaleFactor),
                                    (float) (point.y * mBitmapToScreenPixelsScaleFactor));
                        } else {
                            path.lineTo((float) (point.x * mBitmapToScreenPixelsScaleFactor),
                                    (float) (point.y * mBitmapToScreenPixelsScaleFactor));
                        }
                    }
                    if (stopProcessing()) {
                        return;
                    }
                    mCanvas.drawPath(path, paint);
                } finally {
                    GeoDataModelUtilityStuff.PAINT_INSTANCES_POOL.notifyInstanceNotInUse(paint);
                    GeoDataModelUtilityStuff.PATH_INSTANCES_POOL.notifyInstanceNotInUse(path);
                }
            }
        }

        /**
         * Draws one token's additional geometry. The segment points are traced into a path as in
         * doProcessToken, then the subclass extends the same path through addAdditionalGeometry.
         * The result is drawn with getTokenAdditionalGeometryPaintStyle, which is FILL by default,
         * so the traced segment and the added shape form one filled outline.
         */
        @Override
        protected void processTokenAdditionalGeometry(int tokenIndex,
                List<PointF> additionalGeometrySegmentPoints,
                PointF additionalGeometrySegmentMiddlePoint, PointF additionalGeometryBoundsBottomPoint,
                PointF additionalGeometryBoundsTopPoint, float additionalGeometryHeight) {
            if (!stopProcessing()) {
                // Obtain and configure paint
                Paint paint = GeoDataModelUtilityStuff.PAINT_INSTANCES_POOL.takeInstance();
                paint.setAntiAlias(true);
                paint.setDither(true);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStyle(getTokenAdditionalGeometryPaintStyle(tokenIndex));
                paint.setStrokeWidth((float) (getTokenLineWidth(mContext.getResources(), tokenIndex)
                        * mBitmapToScreenPixelsScaleFactor));
                paint.setColor(getTokenLineColor(mContext, tokenIndex));
                // Obtain and configure path
                Path path = GeoDataModelUtilityStuff.PATH_INSTANCES_POOL.takeInstance();
                boolean first = true;
                try {
                    for (PointF point : additionalGeometrySegmentPoints) {
                        if (stopProcessing()) {
                            return;
                        }
                        if (first) {
                            first = false;
                            path.moveTo((float) (point.x * mBitmapToScreenPixelsScaleFactor),
                                    (float) (point.y * mBitmapToScreenPixelsScaleFactor));
                        } else {
                            path.lineTo((float) (point.x * mBitmapToScreenPixelsScaleFactor),
                                    (float) (point.y * mBitmapToScreenPixelsScaleFactor));
                        }
                    }
                    if (stopProcessing()) {
                        return;
                    }
                    // This must come after the loop and before drawPath: the subclass continues
                    // the path from the last traced segment point, and the shape is drawn only
                    // once it is complete.
                    addAdditionalGeometry(tokenIndex, additionalGeometrySegmentPoints,
                            additionalGeometrySegmentMiddlePoint, additionalGeometryBoundsBottomPoint,
                            additionalGeometryBoundsTopPoint, additionalGeometryHeight, path);
                    mCanvas.drawPath(path, paint);
                } finally {
                    GeoDataModelUtilityStuff.PAINT_INSTANCES_POOL.notifyInstanceNotInUse(paint);
                    GeoDataModelUtilityStuff.PATH_INSTANCES_POOL.notifyInstanceNotInUse(path);
                }
            }
        }

        /**
         * Implementations append their shape to a path that already ends at the last segment
         * point. addArcAdditionalGeometry and addTriangleAdditionalGeometry build the two shapes
         * this class provides.
         */
        protected abstract void addAdditionalGeometry(int tokenIndex,
                List<PointF> additionalGeometrySegmentPoints,
              PointF additionalGeometrySegmentMiddlePoint, PointF additionalGeometryBoundsBottomPoint,
              PointF additionalGeometryBoundsTopPoint, float additionalGeometryHeight, Path path);

        /**
         * Appends an arc of radius additionalGeometryHeight around arcCenterPoint, running from
         * the last segment point back to the first. The arc is placed on whichever side passes
         * through the angle of arcSidePoint.
         */
        void addArcAdditionalGeometry(Path path, List<PointF> additionalGeometrySegmentPoints,
                PointF arcCenterPoint, PointF arcSidePoint,
                float additionalGeometryHeight) {
            PointF point = GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.takeInstance();
            try {
                // initial geometry
                PointF initialGeometryStartPoint = additionalGeometrySegmentPoints.get(
                        additionalGeometrySegmentPoints.size() - 1);
                PointF initialGeometryEndPoint = additionalGeometrySegmentPoints.get(0);
                // Computes the angles of the start, end and side points as seen from the arc
                // center, then normalizes each with convertToPositiveAngleIfNecessary so they can
                // be compared.
                double initialGeometryStartAses = ServiceUtils.calculateASin(
                        arcCenterPoint, initialGeometryStartPoint);
                double initialGeometryEndAses = ServiceUtils.calculateASin(
                        arcCenterPoint, initialGeometryEndPoint);
                double initialGeometryMiddleAses = ServiceUtils.calculateASin(
                        arcCenterPoint, arcSidePoint);
                initialGeometryStartAses = ServiceUtils.convertToPositiveAngleIfNecessary(
                        initialGeometryStartAses);
                initialGeometryEndAses = ServiceUtils.convertToPositiveAngleIfNecessary(
                        initialGeometryEndAses);
                initialGeometryMiddleAses = ServiceUtils.convertToPositiveAngleIfNecessary(
                        initialGeometryMiddleAses);
                // Picks the sweep direction that passes through the side point's angle. When the
                // end angle is larger, a side angle between start and end gives +1 (increasing
                // angle) and one outside gives -1. When the end angle is not larger, the
                // increasing sweep wraps past 2π, so a side angle strictly between end and start
                // gives -1 and any other gives +1.
                int dirClockwiseCoefficient;
                if (initialGeometryEndAses > initialGeometryStartAses) {
                    if (initialGeometryMiddleAses > initialGeometryEndAses
                            || initialGeometryMiddleAses < initialGeometryStartAses) {
                        dirClockwiseCoefficient = ADDITIONAL_GEOMETRY_ARC_ANGLE_DIRECTION_COUNTER_CLOCKWISE;
                    } else {
                        dirClockwiseCoefficient = ADDITIONAL_GEOMETRY_ARC_ANGLE_DIRECTION_CLOCKWISE;
                    }
                } else {
                    if (initialGeometryMiddleAses > initialGeometryEndAses
                            && initialGeometryMiddleAses < initialGeometryStartAses) {
                        dirClockwiseCoefficient = ADDITIONAL_GEOMETRY_ARC_ANGLE_DIRECTION_COUNTER_CLOCKWISE;
                    } else {
                        dirClockwiseCoefficient = ADDITIONAL_GEOMETRY_ARC_ANGLE_DIRECTION_CLOCKWISE;
                    }
                }
                // additional geometry
                // determine angle
                double angle = initialGeometryEndAses - initialGeometryStartAses;
                // The sweep from start to end in the increasing direction is wrapped into 0..2π,
                // and the complement is taken for -1. For example, start 5.5 rad and end 0.5 rad
                // give -5.0, which wraps to about 1.28 rad for +1 and stays about 5.0 rad for -1.
                if (0 > angle) {
                    angle = 2 * Math.PI - Math.abs(angle);
                }
                angle = dirClockwiseCoefficient > 0 ? angle : 2 * Math.PI - angle;
                // The sweep is cut into 100 equal steps. Step i places a point at the start angle
                // plus (i + 1) sectors times the direction, at distance additionalGeometryHeight
                // from the center, so the last step lands on the end angle.
                double sectorSize = angle / ADDITIONAL_GEOMETRY_ARC_SEGMENTS_COUNT;
                for (int i = 0; i < ADDITIONAL_GEOMETRY_ARC_SEGMENTS_COUNT; i++) {
                    ServiceUtils.calculatePointOnCircle(arcCenterPoint,
                            initialGeometryStartAses + sectorSize * (i + 1) * dirClockwiseCoefficient,
                            additionalGeometryHeight, point);
                    path.lineTo((float) (point.x * mBitmapToScreenPixelsScaleFactor),
                            (float) (point.y * mBitmapToScreenPixelsScaleFactor));
                }
                // A final segment to the first segment point closes the shape exactly on the line,
                // even when that point is not at distance additionalGeometryHeight from the
                // center.
                path.lineTo((float) (initialGeometryEndPoint.x * mBitmapToScreenPixelsScaleFactor),
                        (float) (initialGeometryEndPoint.y * mBitmapToScreenPixelsScaleFactor));
            } finally {
                // The pooled point is reused as scratch output by calculatePointOnCircle for every
                // step and released here even if a call throws.
                GeoDataModelUtilityStuff.POINT_F_INSTANCES_POOL.notifyInstanceNotInUse(point);
            }
        }

        /**
         * Appends a triangle from the path's current end, which is the last traced segment point,
         * out to the apex and back to the first segment point.
         */
        void addTriangleAdditionalGeometry(Path path,List<PointF> additionalGeometrySegmentPoints,
                PointF apexPoint) {
            path.lineTo((float) (apexPoint.x * mBitmapToScreenPixelsScaleFactor),
                    (float) (apexPoint.y * mBitmapToScreenPixelsScaleFactor));
            PointF point = additionalGeometrySegmentPoints.get(0);
            path.lineTo((float) (point.x * mBitmapToScreenPixelsScaleFactor), (float) (point.y * mBitmapToScreenPixelsScaleFactor));
        }
    }

    /**
     * The number of straight pieces used to approximate an arc, and the multipliers that set the
     * arc's sweep direction.
     */
    private static final int ADDITIONAL_GEOMETRY_ARC_SEGMENTS_COUNT = 100;
    private static final int ADDITIONAL_GEOMETRY_ARC_ANGLE_DIRECTION_COUNTER_CLOCKWISE = -1;
    private static final int ADDITIONAL_GEOMETRY_ARC_ANGLE_DIRECTION_CLOCKWISE = 1;
}
