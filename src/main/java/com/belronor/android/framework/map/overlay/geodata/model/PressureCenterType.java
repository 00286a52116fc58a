package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.belronor.android.framework.R;

/**
 * Describes the type of {@link PressureCenter} geographic object.
 */
public enum PressureCenterType {
    /**
     * Low pressure center type.
     */
    LOW("(?i)(low)", "L", R.color.pressure_center_low_type_color) {
        // Only LOW and HIGH set a text color. NONE keeps whatever color the paint already had.
        @Override
        void initPaint(final Paint textPaint,
                final double bitmapToScreenPixelsScaleFactor,
                final Context context) {
            // The base setup does not touch the color, so the color set next is not overwritten.
            super.initPaint(textPaint, bitmapToScreenPixelsScaleFactor, context);
            textPaint.setColor(ContextCompat.getColor(context, getColorResId()));
        }
    },
    /**
     * High pressure center type.
     */
    HIGH("(?i)(high)", "H", R.color.pressure_center_high_type_color) {
        @Override
        void initPaint(final Paint textPaint,
                final double bitmapToScreenPixelsScaleFactor,
                final Context context) {
            super.initPaint(textPaint, bitmapToScreenPixelsScaleFactor, context);
            textPaint.setColor(ContextCompat.getColor(context, getColorResId()));
        }
    },
    /**
     * Generic pressure center type. Unknown type or not set type.
     */
    NONE(null, null, -1);

    private final String mStrPtrn;
    private final String mText;
    private final int mColorResId;

    PressureCenterType(final String pressureCenterTypeStrPtrn,
            final String text,
            final int colorResId) {
        mStrPtrn = pressureCenterTypeStrPtrn;
        mColorResId = colorResId;
        mText = text;
    }

    /**
     * Multiplies in double and then narrows to float. For example, a 12 px dimension with a factor
     * of 1.5 gives 18.0.
     */
    private static float applyScaleFactor(final double scaleFactor,
            final float valueToApplyScaleFactor) {
        return (float) (valueToApplyScaleFactor * scaleFactor);
    }

    /**
     * Return predefined {@link PressureCenterType} corresponding given string description.
     * In case given string description is {@code null} or empty or does not match any of predefined
     * pressure center types {@link PressureCenterType#NONE} is returned.
     * In case given string description matches any of the predefined pressure center types then
     * the first matching type is returned.
     * @param pressureCenterTypeStr Given pressure center type string description.
     * @return Pressure center type.
     */
    public static PressureCenterType getPressureCenterTypeForStr(final String pressureCenterTypeStr) {
        // String.matches must match the whole string. "LOW" or "low" gives LOW, but "low pressure"
        // gives NONE. When several types match, declaration order decides.
        PressureCenterType result = NONE;
        if (!TextUtils.isEmpty(pressureCenterTypeStr)) {
            for (final PressureCenterType type : values()) {
                // The NONE check must come before matches, because NONE's pattern is null and
                // matching against it would throw.
                if (NONE != type
                        && pressureCenterTypeStr.matches(type.mStrPtrn)) {
                    result = type;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Return pressure center type ID of color resource associated with this type.
     * @return Color resource ID.
     */
    public int getColorResId() {
        return mColorResId;
    }

    /**
     * Return text that is set  for pressure center type.
     * @return Text.
     */
    public String getText() {
        return mText;
    }

    /**
     * Initialise paint parameters required for text drawing by using given scaling factors.
     * Note: sub-classes override this method to apply additional pressure center type specific initialization.
     * @param textPaint Text paint object to be initialized.
     * @param bitmapToScreenPixelsScaleFactor Given scaling factors.
     * @param context Context object.
     */
    void initPaint(final Paint textPaint,
            final double bitmapToScreenPixelsScaleFactor,
            final Context context) {
        // Dimensions are read in pixels and multiplied by the bitmap-to-screen factor. The shadow
        // uses the same delta for both x and y, so it is offset diagonally.
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        final Resources resources = context.getResources();
        final int pressureCenterOverlayTextShadowDelta = resources.getDimensionPixelSize(
                R.dimen.pressure_center_overlay_text_shadow_delta);
        final int pressureCenterOverlayTextShadowRadius = resources.getDimensionPixelSize(
                R.dimen.pressure_center_overlay_text_shadow_radius);
        final int pressureCenterOverlayTextShadowColor = ContextCompat.getColor(context, R.color.pressure_center_overlay_text_shadow_color);
        textPaint.setTextSize(applyScaleFactor(
                bitmapToScreenPixelsScaleFactor,
                resources.getDimensionPixelSize(R.dimen.pressure_center_overlay_text_size)));
        textPaint.setShadowLayer(
                applyScaleFactor(bitmapToScreenPixelsScaleFactor, pressureCenterOverlayTextShadowRadius),
                applyScaleFactor(bitmapToScreenPixelsScaleFactor, pressureCenterOverlayTextShadowDelta),
                applyScaleFactor(bitmapToScreenPixelsScaleFactor, pressureCenterOverlayTextShadowDelta),
                pressureCenterOverlayTextShadowColor);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
    }
}
