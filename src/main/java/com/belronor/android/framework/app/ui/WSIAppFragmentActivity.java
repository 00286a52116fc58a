package com.belronor.android.framework.app.ui;

import android.graphics.Typeface;
import android.support.v4.app.FragmentActivity;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import com.garrotor.advert.mediation.VerveActivityListener;
import com.garrotor.advert.mediation.VerveAdHandler;

/**
 * Base of the application's activities that host {@link com.belronor.android.framework.app.ui.fragment.WSIAppFragment}s.
 */
public abstract class WSIAppFragmentActivity extends FragmentActivity implements VerveAdHandler {

    /** A span drawing its text in the given typeface (in the text's own when it is null). */
    public static class CustomTypefaceSpan extends TypefaceSpan {

        private final Typeface mTypeface;

        public CustomTypefaceSpan(final String family, final Typeface typeface) {
            super(family);
            mTypeface = typeface;
        }

        @Override
        public void updateDrawState(final TextPaint paint) {
            apply(paint);
        }

        @Override
        public void updateMeasureState(final TextPaint paint) {
            apply(paint);
        }

        private void apply(final TextPaint paint) {
            if (mTypeface != null) {
                paint.setTypeface(mTypeface);
            }
        }
    }

    private VerveActivityListener mVerveActivityListener;

    /** The Verve ad's listener of this activity's pause and resume, or null. */
    public VerveActivityListener getVerveActivityListener() {
        return mVerveActivityListener;
    }

    @Override
    public void setVerveActivityListener(final VerveActivityListener verveActivityListener) {
        mVerveActivityListener = verveActivityListener;
    }
}
