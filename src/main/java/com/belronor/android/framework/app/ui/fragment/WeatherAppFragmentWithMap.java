package com.belronor.android.framework.app.ui.fragment;

/**
 * A screen holding the map panel: it adds the panel when started (before it is shown) and removes it when stopped.
 * It shows no weather of its own.
 */
public abstract class WeatherAppFragmentWithMap extends WeatherFragment {

    /** Adds the map panel. */
    protected abstract void doStartFragment();

    /** Removes the map panel. */
    protected abstract void doStopFragment();

    @Override
    protected boolean isWeatherUpdatesEnabled() {
        return false;
    }

    @Override
    public void onStart() {
        // the panel exists before doPerformShow() positions its camera
        doStartFragment();
        super.onStart();
    }

    @Override
    public void onStop() {
        doStopFragment();
        super.onStop();
    }
}
