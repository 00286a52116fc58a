package com.belronor.android.weather.ui.widget.customfont;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.weather.R;

/**
 * A TextView in the application's font (asset {@code fonts/<font_bariol_regular>.ttf}); the default font when the
 * asset can't be read.
 */
public class CustomFontTextView extends TextView {

    private static final String TAG = "CustomFontTextView";
    private static Typeface sTypeface;

    public CustomFontTextView(final Context context) {
        this(context, null);
    }

    public CustomFontTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            final Typeface typeface = getTypeface(context);
            if (typeface != null) {
                setTypeface(typeface);
            }
        }
    }

    private static synchronized Typeface getTypeface(final Context context) {
        if (sTypeface == null) {
            try {
                sTypeface = Typeface.createFromAsset(context.getAssets(),
                        "fonts/" + context.getString(R.string.font_bariol_regular) + ".ttf");
            } catch (RuntimeException e) {
                if (AppConfigInfo.DEBUG) {
                    Log.w(TAG, "getTypeface :: no font asset", e);
                }
            }
        }
        return sTypeface;
    }
}
