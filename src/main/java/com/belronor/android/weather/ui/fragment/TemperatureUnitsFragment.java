/*
 * Settings screen that lets the user pick Celsius or Fahrenheit for the map measurement units.
 * initializeContent fetches WSIMapMeasurementUnitsSettings and builds two maps, localized label to
 * TemperatureUnit and back, before delegating to the base list fragment. The option callbacks read
 * and write the settings through these maps.
 */
package com.belronor.android.weather.ui.fragment;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.belronor.android.framework.map.settings.measurementunits.TemperatureUnit;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TemperatureUnitsFragment extends SettingsOptionListFragment {
    /**
     * Label-to-unit lookup for clicks, whose keys also form the option list; two equal localized
     * labels would collapse into one key.
     */
    private Map<String, TemperatureUnit> mNameTemperatureUnitMap;
    /**
     * Reverse lookup used to mark the current unit; a unit other than C or F finds no label and
     * yields null.
     */
    private Map<TemperatureUnit, String> mTemperatureUnitNameMap;
    private WSIMapMeasurementUnitsSettings mMeasurementUnitsSettings;

    @Override
    public int getEnterAnimation() {
        return R.anim.slide_in_from_right;
    }

    @Override
    public int getExitAnimation() {
        return R.anim.slide_out_to_right;
    }

    @Override
    protected int getLayoutItem() {
        return R.layout.other_settings_holder;
    }

    @Override
    protected DestinationEndPoint getScreenId() {
        return DestinationEndPoint.TEMPERATURE_UNITS_SETTINGS;
    }

    @Override
    protected void initializeContent(final LayoutInflater inflater, final View content) {
        // Settings and maps are set up before super.initializeContent, since each option callback
        // dereferences them.
        mMeasurementUnitsSettings = mWsiApp.getSettingsManager().getSettings(WSIMapMeasurementUnitsSettings.class);
        initTemperatureUnitNames();
        super.initializeContent(inflater, content);
    }

    @Override
    protected String getHeaderTitle() {
        return getContext().getResources().getString(R.string.settings_temperature_title);
    }

    @Override
    protected int getOptionsCount() {
        // Fixed at 2, matching the two entries put in initTemperatureUnitNames.
        return 2;
    }

    @Override
    protected List<String> getOptionNames() {
        // Built from a HashMap key set, so this code does not fix the order of the two labels.
        return new ArrayList<>(mNameTemperatureUnitMap.keySet());
    }

    @Override
    protected String getCurrentOption() {
        return mTemperatureUnitNameMap.get(mMeasurementUnitsSettings.getCurrentTemperatureUnits());
    }

    @Override
    protected void onOptionClicked(String chosenOptionName) {
        // A name that is not in the map stores null as the current unit.
        mMeasurementUnitsSettings.setCurrentTemperatureUnits(mNameTemperatureUnitMap.get(chosenOptionName));
    }

    private void initTemperatureUnitNames(){
        mNameTemperatureUnitMap = new HashMap<>(2);
        mTemperatureUnitNameMap = new HashMap<>(2);
        Resources rs = getContext().getResources();

        mNameTemperatureUnitMap.put(rs.getString(R.string.settings_temp_unit_c), TemperatureUnit.C);
        mNameTemperatureUnitMap.put(rs.getString(R.string.settings_temp_unit_f), TemperatureUnit.F);

        mTemperatureUnitNameMap.put(TemperatureUnit.C, rs.getString(R.string.settings_temp_unit_c));
        mTemperatureUnitNameMap.put(TemperatureUnit.F, rs.getString(R.string.settings_temp_unit_f));
    }
}
