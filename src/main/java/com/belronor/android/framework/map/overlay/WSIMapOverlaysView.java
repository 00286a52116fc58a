package com.belronor.android.framework.map.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Draws the raster layer's frame over the base map, placed by its geographic bounds.
 */
public class WSIMapOverlaysView extends View {

    /** What to draw. */
    public interface Source {
        Bitmap getRasterImage();

        LatLngBounds getRasterImageBounds();

        /** 0 (opaque) .. 100. */
        int getRasterTransparency();

        LatLngBounds getVisibleRegion();
    }

    private final Source mSource;
    private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect mImageRect = new Rect();

    public WSIMapOverlaysView(final Context context, final Source source) {
        super(context);
        mSource = source;
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        final Bitmap image = mSource.getRasterImage();
        final LatLngBounds bounds = mSource.getRasterImageBounds();
        if (image == null || bounds == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        final WSIMapImageToGeoAreaProjection projection = WSIMapImageToGeoAreaProjectionImpl.getInstance(
                mSource.getVisibleRegion(), getWidth(), getHeight(), image.getWidth(), image.getHeight(), bounds);
        try {
            if (projection.isImageVisible()) {
                projection.getImageOnScreenArea().round(mImageRect);
                mPaint.setAlpha(Math.round(255 * (100 - mSource.getRasterTransparency()) / 100f));
                canvas.drawBitmap(image, null, mImageRect, mPaint);
            }
        } finally {
            projection.release();
        }
    }
}
