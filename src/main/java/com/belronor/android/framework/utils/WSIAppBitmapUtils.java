package com.belronor.android.framework.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Bitmap scaling and the cards' notched backgrounds.
 */
public final class WSIAppBitmapUtils {

    private static final int DARKEN_COLOR = 0x40000000;

    private WSIAppBitmapUtils() {
    }

    /** {@code source} scaled to cover {@code width} x {@code height}, centred and cropped. */
    public static Bitmap scaleCenterCrop(final Bitmap source, final int width, final int height) {
        final float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        final float scaledWidth = scale * source.getWidth();
        final float scaledHeight = scale * source.getHeight();
        final float left = (width - scaledWidth) / 2f;
        final float top = (height - scaledHeight) / 2f;
        final Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, null, new RectF(left, top, left + scaledWidth, top + scaledHeight),
                new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * A copy of {@code source} with a triangular notch of half-width {@code notchWidth} cut into its top edge at
     * {@code centerX}; {@code darken} dims it.
     */
    public static Bitmap notchImage(final Bitmap source, final float centerX, final float notchWidth,
            final boolean darken) {
        final Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, new Rect(0, 0, source.getWidth(), source.getHeight()),
                new Rect(0, 0, source.getWidth(), source.getHeight()), null);
        if (darken) {
            canvas.drawColor(DARKEN_COLOR);
        }
        final Path notch = new Path();
        notch.moveTo(centerX - notchWidth, 0);
        notch.lineTo(centerX, notchWidth);
        notch.lineTo(centerX + notchWidth, 0);
        notch.close();
        final Paint clear = new Paint(Paint.ANTI_ALIAS_FLAG);
        clear.setColor(Color.TRANSPARENT);
        clear.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPath(notch, clear);
        return result;
    }
}
