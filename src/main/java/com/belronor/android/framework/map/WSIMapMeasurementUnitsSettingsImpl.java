package com.belronor.android.framework.map;

import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.StartElementListener;
import android.util.Log;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.map.settings.measurementunits.DistanceUnit;
import com.belronor.android.framework.map.settings.measurementunits.HeightUnit;
import com.belronor.android.framework.map.settings.measurementunits.OnMeasurementUnitsChangedListener;
import com.belronor.android.framework.map.settings.measurementunits.PressureUnit;
import com.belronor.android.framework.map.settings.measurementunits.SpeedUnit;
import com.belronor.android.framework.map.settings.measurementunits.SystemUnit;
import com.belronor.android.framework.map.settings.measurementunits.TemperatureUnit;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;

import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.List;

/**
 * The measurement units, kept in the mode's shared preferences; the defaults come from the settings XML's
 * {@code <MeasurementUnits temperature="F|C" speed="MPH|KPH|KNOTS"/>}.
 */
public class WSIMapMeasurementUnitsSettingsImpl extends AbstractWSIAppSettingsImpl implements WSIMapMeasurementUnitsSettings {

    private static final String TAG = "WSIMapMeasurementUnitsSettings";

    private static final String KEY_TEMPERATURE_UNITS = "measurement_units_temperature";
    private static final String KEY_SPEED_UNITS = "measurement_units_speed";

    private final List<OnMeasurementUnitsChangedListener> mListeners = new ArrayList<OnMeasurementUnitsChangedListener>();

    private TemperatureUnit mDefaultTemperatureUnit = TemperatureUnit.F;
    private SpeedUnit mDefaultSpeedUnit = SpeedUnit.MPH;

    public WSIMapMeasurementUnitsSettingsImpl(final WSIApp wsiApp, final WSIMapSettingsHolder settingsHolder,
            final SharedPreferences sharedPreferences) {
        super(wsiApp, settingsHolder, sharedPreferences);
    }

    @Override
    public WSIAppSettingsParser createParser() {
        return new AbstractWSIAppSettingsParser<String>() {
            @Override
            protected void initSettingsElement(final Element root) {
                root.getChild("MeasurementUnits").setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(final Attributes attributes) {
                        mDefaultTemperatureUnit = valueOf(TemperatureUnit.class, attributes.getValue("", "temperature"),
                                mDefaultTemperatureUnit);
                        mDefaultSpeedUnit = valueOf(SpeedUnit.class, attributes.getValue("", "speed"), mDefaultSpeedUnit);
                    }
                });
            }
        };
    }

    @Override
    public TemperatureUnit getCurrentTemperatureUnits() {
        return valueOf(TemperatureUnit.class, mSharedPreferences.getString(KEY_TEMPERATURE_UNITS, null),
                mDefaultTemperatureUnit);
    }

    @Override
    public void setCurrentTemperatureUnits(final TemperatureUnit temperatureUnit) {
        final TemperatureUnit old = getCurrentTemperatureUnits();
        if (temperatureUnit == null || temperatureUnit == old) {
            return;
        }
        mSharedPreferences.edit().putString(KEY_TEMPERATURE_UNITS, temperatureUnit.name()).apply();
        final boolean systemChanged = SystemUnit.getSystemUnitFor(old) != SystemUnit.getSystemUnitFor(temperatureUnit);
        for (OnMeasurementUnitsChangedListener listener : new ArrayList<OnMeasurementUnitsChangedListener>(mListeners)) {
            listener.onTemperatureUnitChanged(temperatureUnit);
            if (systemChanged) {
                listener.onDistanceUnitChanged(getCurrentDistanceUnits());
                listener.onHeightUnitChanged(getCurrentHeightUnits());
                listener.onPressureUnitChanged(getCurrentPressureUnits());
            }
        }
    }

    @Override
    public SpeedUnit getCurrentSpeedUnits() {
        return valueOf(SpeedUnit.class, mSharedPreferences.getString(KEY_SPEED_UNITS, null), mDefaultSpeedUnit);
    }

    @Override
    public void setCurrentSpeedUnits(final SpeedUnit speedUnit) {
        if (speedUnit == null || speedUnit == getCurrentSpeedUnits()) {
            return;
        }
        mSharedPreferences.edit().putString(KEY_SPEED_UNITS, speedUnit.name()).apply();
        for (OnMeasurementUnitsChangedListener listener : new ArrayList<OnMeasurementUnitsChangedListener>(mListeners)) {
            listener.onSpeedUnitChanged(speedUnit);
        }
    }

    @Override
    public DistanceUnit getCurrentDistanceUnits() {
        return isMetric() ? DistanceUnit.KILOMETERS : DistanceUnit.MILES;
    }

    @Override
    public HeightUnit getCurrentHeightUnits() {
        return isMetric() ? HeightUnit.METERS : HeightUnit.FEET;
    }

    @Override
    public PressureUnit getCurrentPressureUnits() {
        return isMetric() ? PressureUnit.MILLIBARS : PressureUnit.INCHES;
    }

    @Override
    public void addOnMeasurementUnitsChangedListener(final OnMeasurementUnitsChangedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeOnMeasurementUnitsChangedListener(final OnMeasurementUnitsChangedListener listener) {
        mListeners.remove(listener);
    }

    private boolean isMetric() {
        return SystemUnit.getSystemUnitFor(getCurrentTemperatureUnits()) == SystemUnit.Metric;
    }

    private static <E extends Enum<E>> E valueOf(final Class<E> type, final String name, final E defaultValue) {
        if (name != null) {
            try {
                return Enum.valueOf(type, name.trim().toUpperCase(java.util.Locale.US));
            } catch (IllegalArgumentException e) {
                if (AppConfigInfo.DEBUG) {
                    Log.w(TAG, "Unknown unit " + name);
                }
            }
        }
        return defaultValue;
    }
}
