package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcel;

import com.belronor.android.framework.map.overlay.RenderOverlayTaskCallback;
import com.belronor.android.framework.map.overlay.WSIMapProjection;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Collections;
import java.util.List;

/**
 * A polygon feature: its outer ring (property POINTS) and fill colour (property COLOR, "#RRGGBB").
 */
abstract class AbstractPolygonFeature extends AbstractPointFeature {

    static final String POINTS = "POINTS";
    private static final int FILL_ALPHA = 0x60;

    AbstractPolygonFeature(final GeoDataType dataType, final Bundle properties) {
        super(firstPoint(properties), dataType, properties);
    }

    AbstractPolygonFeature(final Parcel in) {
        super(in);
    }

    private static LatLng firstPoint(final Bundle properties) {
        final List<LatLng> points = properties.getParcelableArrayList(POINTS);
        return points == null || points.isEmpty() ? null : points.get(0);
    }

    List<LatLng> getPoints() {
        final List<LatLng> points = getProperties().getParcelableArrayList(POINTS);
        return points == null ? Collections.<LatLng>emptyList() : points;
    }

    int getFillColor() {
        try {
            return Color.parseColor(get("COLOR"));
        } catch (RuntimeException e) {
            return Color.GRAY;
        }
    }

    @Override
    int getIconResId() {
        return 0;
    }

    @Override
    public GeoOverlayItem getOverlayItem() {
        return new PolygonFeatureOverlayItemImpl(this);
    }

    /** A polygon feature's item: filled with its colour, tapped inside. */
    static class PolygonFeatureOverlayItemImpl extends GeoOverlayItem implements PolygonOverlayItem {

        public static final Creator<PolygonFeatureOverlayItemImpl> CREATOR =
                new Creator<PolygonFeatureOverlayItemImpl>() {
                    @Override
                    public PolygonFeatureOverlayItemImpl createFromParcel(final Parcel in) {
                        return new PolygonFeatureOverlayItemImpl(in);
                    }

                    @Override
                    public PolygonFeatureOverlayItemImpl[] newArray(final int size) {
                        return new PolygonFeatureOverlayItemImpl[size];
                    }
                };

        PolygonFeatureOverlayItemImpl(final AbstractPolygonFeature feature) {
            super(feature);
        }

        private PolygonFeatureOverlayItemImpl(final Parcel in) {
            super(in);
        }

        private AbstractPolygonFeature getFeature() {
            return (AbstractPolygonFeature) getGeoObject();
        }

        @Override
        public PolygonStyle getStyle(final WSIMapSettingsHolder settingsHolder) {
            return new PolygonStyle(getFeature().getFillColor(), getFeature().getFillColor());
        }

        @Override
        public boolean isPolygonOverlayItem() {
            return true;
        }

        @Override
        public PolygonOverlayItem asPolygonOverlayItem() {
            return this;
        }

        @Override
        public boolean supportsCallout() {
            return true;
        }

        @Override
        public String getDescription(final WSIMapSettingsHolder settingsManager, final Context context) {
            return getFeature().getDescription(settingsManager, context);
        }

        @Override
        protected GeoOverlayItemDrawer getDrawer() {
            return PolygonDrawer.INSTANCE;
        }

        @Override
        protected GeoOverlayItemRegionMatcher getRegionMatcher() {
            return PolygonDrawer.INSTANCE;
        }
    }

    /** Fills and outlines a polygon; a region meets it when one of its vertices or edges is in it or it holds the region. */
    static final class PolygonDrawer extends AbstractStatelessParcelable
            implements GeoOverlayItemDrawer, GeoOverlayItemRegionMatcher {

        static final PolygonDrawer INSTANCE = new PolygonDrawer();

        public static final Creator<PolygonDrawer> CREATOR = new Creator<PolygonDrawer>() {
            @Override
            public PolygonDrawer createFromParcel(final Parcel in) {
                return INSTANCE;
            }

            @Override
            public PolygonDrawer[] newArray(final int size) {
                return new PolygonDrawer[size];
            }
        };

        @Override
        public void draw(final GeoOverlayItem geoOverlayItem, final int zoom, final WSIMapProjection mapProjection,
                final RenderOverlayTaskCallback renderOverlayTaskCallback, final Canvas canvas,
                final double bitmapToScreenPixelsScaleFactor, final WSIMapSettingsHolder settingsManager,
                final Context context) {
            final AbstractPolygonFeature feature = (AbstractPolygonFeature) geoOverlayItem.getGeoObject();
            final Path path = new Path();
            final PointF point = new PointF();
            for (LatLng latLng : feature.getPoints()) {
                mapProjection.toOnScreenCoordinates(latLng, point);
                final float x = (float) (point.x * bitmapToScreenPixelsScaleFactor);
                final float y = (float) (point.y * bitmapToScreenPixelsScaleFactor);
                if (path.isEmpty()) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            path.close();
            final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(feature.getFillColor());
            paint.setAlpha(FILL_ALPHA);
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAlpha(0xFF);
            paint.setStrokeWidth(2);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean isInRegion(final GeoOverlayItem geoOverlayItem, final LatLngBounds region,
                final WSIMapProjection mapProjection, final int zoom, final Context context) {
            final List<LatLng> points = ((AbstractPolygonFeature) geoOverlayItem.getGeoObject()).getPoints();
            final RectF rect = new RectF();
            GeoOverlayItemGeometry.toScreenRect(region, mapProjection, rect);
            final PointF previous = new PointF();
            final PointF current = new PointF();
            boolean inside = false;
            for (int i = 0; i <= points.size() && !points.isEmpty(); i++) {
                mapProjection.toOnScreenCoordinates(points.get(i % points.size()), current);
                if (i > 0) {
                    if (GeoOverlayItemGeometry.segmentIntersects(rect, previous, current)) {
                        return true;
                    }
                    // even-odd test of the region's centre
                    if ((previous.y > rect.centerY()) != (current.y > rect.centerY()) && rect.centerX()
                            < previous.x + (current.x - previous.x) * (rect.centerY() - previous.y)
                            / (current.y - previous.y)) {
                        inside = !inside;
                    }
                }
                previous.set(current);
            }
            return inside;
        }
    }
}
