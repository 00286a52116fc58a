/*
 * Wraps an inflated callout layout in a FrameLayout that refreshes itself when measurement units
 * change. While the view is attached to a window it listens to the unit settings taken from the
 * settings holder. Every unit callback funnels into updateView, which subclasses override.
 * onSaveInstanceState is the hook through which subclasses write their state into a Bundle.
 */
package com.belronor.android.framework.map.overlay.geodata;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.map.settings.measurementunits.DistanceUnit;
import com.belronor.android.framework.map.settings.measurementunits.HeightUnit;
import com.belronor.android.framework.map.settings.measurementunits.OnMeasurementUnitsChangedListener;
import com.belronor.android.framework.map.settings.measurementunits.PressureUnit;
import com.belronor.android.framework.map.settings.measurementunits.SpeedUnit;
import com.belronor.android.framework.map.settings.measurementunits.TemperatureUnit;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;

/**
 * Base class for overlay popups
 */
public class WSIMapGeoCalloutContentView extends FrameLayout implements OnMeasurementUnitsChangedListener {
    private final WSIMapSettingsHolder mSettingsManager;

    WSIMapGeoCalloutContentView(View layoutRoot, WSIMapSettingsHolder settingsManager, Bundle savedInstanceState) {
        super(layoutRoot.getContext());
        // The wrapped layout fills the available width and takes its own height, so the callout
        // grows with its content.
        addView(layoutRoot, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        mSettingsManager = settingsManager;
    }

    @SuppressWarnings("unused")
    public void onSaveInstanceState(Bundle outState) {
        //override if need to save view's state
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here is paired with removal in onDetachedFromWindow. Updates therefore
        // arrive only while the view is attached, and the settings drop the listener once the view
        // is detached.
        mSettingsManager.getSettings(WSIMapMeasurementUnitsSettings.class).addOnMeasurementUnitsChangedListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        mSettingsManager.getSettings(WSIMapMeasurementUnitsSettings.class).removeOnMeasurementUnitsChangedListener(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onDistanceUnitChanged(DistanceUnit newValue) {
        // All five unit callbacks trigger the same refresh. The new value is not passed on,
        // because updateView takes no arguments.
        updateView();
    }

    @Override
    public void onHeightUnitChanged(HeightUnit newValue) {
        updateView();
    }

    @Override
    public void onPressureUnitChanged(PressureUnit newValue) {
        updateView();
    }

    @Override
    public void onSpeedUnitChanged(SpeedUnit newValue) {
        updateView();
    }

    @Override
    public void onTemperatureUnitChanged(TemperatureUnit newValue) {
        updateView();
    }

    /**
     * Override this method to perform content update for this view (e.g. after ViewPager's items
     * count has changed or measurement units are changed).
     */
    void updateView() {
        //do nothing by default
    }
}
