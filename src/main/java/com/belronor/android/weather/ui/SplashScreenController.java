package com.belronor.android.weather.ui;

/**
 * The host of the splash shown while the first screen is prepared.
 */
public interface SplashScreenController {

    void hideSplash();
}
