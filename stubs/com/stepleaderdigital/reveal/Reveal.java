/* Stand-in for the Reveal SDK (StepLeader Digital audience targeting): no Reveal service, so it records its key and
 * start, and reports the personas it was given (none unless set). */
package com.stepleaderdigital.reveal;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

public final class Reveal {

    private static final Reveal INSTANCE = new Reveal();

    private String mApiKey;
    private boolean mDebug;
    private Application mApplication;
    private final List<String> mPersonas = new ArrayList<String>();

    private Reveal() {
    }

    public static Reveal getInstance() {
        return INSTANCE;
    }

    public void setAPIKey(final String apiKey) {
        mApiKey = apiKey;
    }

    public String getAPIKey() {
        return mApiKey;
    }

    public void setDebug(final boolean debug) {
        mDebug = debug;
    }

    public void start(final Application application) {
        mApplication = application;
    }

    public boolean isStarted() {
        return mApplication != null;
    }

    /** The personas the service assigned to this device. */
    public List<String> getPersonas() {
        return new ArrayList<String>(mPersonas);
    }

    /** Sets the personas the service would assign (the service's answer). */
    public void setPersonas(final List<String> personas) {
        mPersonas.clear();
        mPersonas.addAll(personas);
    }
}
