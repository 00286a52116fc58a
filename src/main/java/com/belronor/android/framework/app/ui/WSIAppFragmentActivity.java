package com.belronor.android.framework.app.ui;

import android.support.v4.app.FragmentActivity;

import com.garrotor.advert.mediation.VerveActivityListener;
import com.garrotor.advert.mediation.VerveAdHandler;

/**
 * Base of the application's activities that host {@link com.belronor.android.framework.app.ui.fragment.WSIAppFragment}s.
 */
public abstract class WSIAppFragmentActivity extends FragmentActivity implements VerveAdHandler {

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
