package com.belronor.android.framework.utils;

import android.content.res.Resources;
import android.text.TextUtils;

import com.belronor.android.framework.R;
import com.belronor.android.framework.map.settings.measurementunits.DistanceUnit;
import com.belronor.android.framework.map.settings.measurementunits.HeightUnit;
import com.belronor.android.framework.map.settings.measurementunits.PressureUnit;
import com.belronor.android.framework.map.settings.measurementunits.SpeedUnit;
import com.belronor.android.framework.map.settings.measurementunits.TemperatureUnit;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Values as texts in the units the user chose.
 */
public final class StringsHelper {

    private static final float KM_PER_MILE = 1.609344f;
    private static final float KNOTS_PER_MPH = 0.868976f;
    private static final float MPH_PER_MPS = 2.236936f;
    private static final float METERS_PER_FOOT = 0.3048f;
    private static final float METERS_PER_MILE = 1609.344f;
    private static final float INCHES_PER_MILLIBAR = 0.02953f;

    private static final int[] DIRECTIONS = {R.string.wind_direction_n, R.string.wind_direction_nne,
            R.string.wind_direction_ne, R.string.wind_direction_ene, R.string.wind_direction_e,
            R.string.wind_direction_ese, R.string.wind_direction_se, R.string.wind_direction_sse,
            R.string.wind_direction_s, R.string.wind_direction_ssw, R.string.wind_direction_sw,
            R.string.wind_direction_wsw, R.string.wind_direction_w, R.string.wind_direction_wnw,
            R.string.wind_direction_nw, R.string.wind_direction_nnw};

    private StringsHelper() {
    }

    /**
     * The temperature of the chosen unit ({@code valueF} or {@code valueC}), rounded, with a degree sign if asked;
     * {@code noData} (the no-data sign when null) when the value is missing.
     */
    public static String getTemperatureString(final Resources res, final String valueF, final String valueC,
            final boolean addDegreeSign, final String noData, final WSIMapMeasurementUnitsSettings unitsSettings) {
        final String value = isCelsius(unitsSettings) ? valueC : valueF;
        final float number = parse(value);
        if (Float.isNaN(number)) {
            return noData != null ? noData : res.getString(R.string.no_data_sign);
        }
        return Math.round(number) + (addDegreeSign ? res.getString(R.string.degree_sign) : "");
    }

    /** A speed given in mph, in the chosen unit, with the unit's sign if asked. */
    public static String getSpeedString(final Resources res, final int speedMph, final boolean addUnits,
            final WSIMapMeasurementUnitsSettings unitsSettings) {
        final SpeedUnit unit = unitsSettings == null ? SpeedUnit.MPH : unitsSettings.getCurrentSpeedUnits();
        final int signRes;
        final float value;
        if (unit == SpeedUnit.KPH) {
            value = speedMph * KM_PER_MILE;
            signRes = R.string.kph_sign;
        } else if (unit == SpeedUnit.KNOTS) {
            value = speedMph * KNOTS_PER_MPH;
            signRes = R.string.knots_sign;
        } else {
            value = speedMph;
            signRes = R.string.mph_sign;
        }
        return Math.round(value) + (addUnits ? " " + res.getString(signRes) : "");
    }

    /** A speed given in meters per second, in the chosen unit, with its sign. */
    public static String applySpeedUnitsForMpsValue(final Resources res, final float speedMps,
            final WSIMapMeasurementUnitsSettings unitsSettings) {
        return getSpeedString(res, Math.round(speedMps * MPH_PER_MPS), true, unitsSettings);
    }

    /** A temperature given in Fahrenheit, in the chosen unit, with its sign. */
    public static String applyTemperatureUnits(final Resources res, final float tempF,
            final WSIMapMeasurementUnitsSettings unitsSettings) {
        if (isCelsius(unitsSettings)) {
            return Math.round((tempF - 32f) * 5f / 9f) + res.getString(R.string.degree_c_sign);
        }
        return Math.round(tempF) + res.getString(R.string.degree_f_sign);
    }

    /** A distance given in meters ({@code isMeters}) or miles, in the chosen unit, with its sign. */
    public static String applyDistanceUnitsForValue(final Resources res, final float value, final boolean isMeters,
            final WSIMapMeasurementUnitsSettings unitsSettings) {
        final float miles = isMeters ? value / METERS_PER_MILE : value;
        if (unitsSettings != null && unitsSettings.getCurrentDistanceUnits() == DistanceUnit.KILOMETERS) {
            return formatFloat(miles * KM_PER_MILE, "#0.#") + " " + res.getString(R.string.km_sign);
        }
        return formatFloat(miles, "#0.#") + " " + res.getString(R.string.miles_sign);
    }

    /** A height given in feet, in the chosen unit, with its sign. */
    public static String applyHeightUnitsForValue(final Resources res, final float feet,
            final WSIMapMeasurementUnitsSettings unitsSettings) {
        if (unitsSettings != null && unitsSettings.getCurrentHeightUnits() == HeightUnit.METERS) {
            return formatFloat(feet * METERS_PER_FOOT, "#0.#") + " " + res.getString(R.string.meter_sign);
        }
        return formatFloat(feet, "#0.#") + " " + res.getString(R.string.feet_sign);
    }

    /** A pressure given in millibars, in the chosen unit, with its sign. */
    public static String applyPressureUnitsForValue(final Resources res, final float millibars,
            final WSIMapMeasurementUnitsSettings unitsSettings) {
        if (unitsSettings != null && unitsSettings.getCurrentPressureUnits() == PressureUnit.INCHES) {
            return formatFloat(millibars * INCHES_PER_MILLIBAR, "#0.00") + " " + res.getString(R.string.inches_sign);
        }
        return formatFloat(millibars, "#0") + " " + res.getString(R.string.millibars_sign);
    }

    /** The compass point (of 16) of an azimuth in degrees. */
    public static String getStrDirectionFromAzimuth(final Resources res, final int azimuth,
            final WSIMapMeasurementUnitsSettings unitsSettings) {
        final int normalized = ((azimuth % 360) + 360) % 360;
        return res.getString(DIRECTIONS[Math.round(normalized / 22.5f) % DIRECTIONS.length]);
    }

    public static String formatFloat(final float value, final String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US)).format(value);
    }

    /** A latitude or longitude as "12.34 N": {@code positive} names the sign of values >= 0. */
    public static String formatMapCoordinates(final String positive, final String negative, final float value) {
        return formatFloat(Math.abs(value), "#0.00") + " " + (value >= 0 ? positive : negative);
    }

    private static boolean isCelsius(final WSIMapMeasurementUnitsSettings unitsSettings) {
        return unitsSettings != null && unitsSettings.getCurrentTemperatureUnits() == TemperatureUnit.C;
    }

    private static float parse(final String value) {
        if (TextUtils.isEmpty(value)) {
            return Float.NaN;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return Float.NaN;
        }
    }
}
