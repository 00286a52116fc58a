package com.belronor.android.framework.utils;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.map.settings.measurementunits.SpeedUnit;
import com.belronor.android.framework.map.settings.measurementunits.TemperatureUnit;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringsHelperTest {

    @Test
    public void valuesFollowTheChosenUnits() {
        final Resources res = RuntimeEnvironment.getApplication().getResources();
        final WSIMapMeasurementUnitsSettings units = WSIApp.from(RuntimeEnvironment.getApplication())
                .getSettingsManager().getSettings(WSIMapMeasurementUnitsSettings.class);
        units.setCurrentTemperatureUnits(TemperatureUnit.F);
        units.setCurrentSpeedUnits(SpeedUnit.MPH);
        assertEquals("72°", StringsHelper.getTemperatureString(res, "71.6", "22", true, null, units));
        assertEquals("--", StringsHelper.getTemperatureString(res, "", "22", true, null, units));
        assertEquals("1 mi", StringsHelper.applyDistanceUnitsForValue(res, 1609.344f, true, units));
        assertEquals("29.92 in", StringsHelper.applyPressureUnitsForValue(res, 1013.25f, units));
        assertEquals("SSW", StringsHelper.getStrDirectionFromAzimuth(res, 200, units));
        assertEquals("12.35 S", StringsHelper.formatMapCoordinates("N", "S", -12.345f));

        units.setCurrentTemperatureUnits(TemperatureUnit.C);
        units.setCurrentSpeedUnits(SpeedUnit.KNOTS);
        assertEquals("22", StringsHelper.getTemperatureString(res, "71.6", "22", false, null, units));
        assertEquals("0°C", StringsHelper.applyTemperatureUnits(res, 32f, units));
        assertEquals("9 kn", StringsHelper.getSpeedString(res, 10, true, units));
        assertEquals("1.6 km", StringsHelper.applyDistanceUnitsForValue(res, 1f, false, units));
        assertEquals("3 m", StringsHelper.applyHeightUnitsForValue(res, 10f, units));
        units.setCurrentSpeedUnits(SpeedUnit.KPH);
        assertEquals("36 km/h", StringsHelper.applySpeedUnitsForMpsValue(res, 10f, units));
    }
}
