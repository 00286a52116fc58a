/*
 * Lets the user choose kilometres or miles per hour as the wind speed unit and stores the choice
 * in the measurement-units settings. initializeContent fetches those settings and builds two
 * lookup maps, one from display name to SpeedUnit and one back, before calling the parent
 * initializer. The option methods read those maps, so they depend on that setup having run first.
 * Clicking an option writes the unit straight back to the settings object.
 */
package com.belronor.android.weather.ui.fragment;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.belronor.android.framework.map.settings.measurementunits.SpeedUnit;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WindSpeedFragment extends SettingsOptionListFragment {

    private WSIMapMeasurementUnitsSettings mMeasurementUnitsSettings;

    private Map<String, SpeedUnit> mNameSpeedUnitMap;
    private Map<SpeedUnit, String> mSpeedUnitNameMap;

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
        return DestinationEndPoint.SPEED_UNITS_SETTINGS;
    }

    @Override
    protected void initializeContent(LayoutInflater inflater, View content) {
        mMeasurementUnitsSettings = mWsiApp.getSettingsManager().getSettings(WSIMapMeasurementUnitsSettings.class);

        // Settings and name maps are built before the parent initializer runs, so any option
        // lookups it makes find them populated.
        initSpeedUnitNames();

        super.initializeContent(inflater, content);
    }

    @Override
    protected String getHeaderTitle() {
        return getContext().getResources().getString(R.string.settings_wind_speed_title);
    }

    @Override
    protected int getOptionsCount() {
        // Fixed at 2 to match the two units put into the maps in initSpeedUnitNames.
        return 2;
    }

    @Override
    protected List<String> getOptionNames(){
        // Copies the HashMap keys, so the order of the two names is whatever the map iterates, not
        // a fixed kph-then-mph order.
        return new ArrayList<String>(mNameSpeedUnitMap.keySet());
    }

    @Override
    protected String getCurrentOption(){
        // Yields null if the stored unit is neither KPH nor MPH, since only those two are mapped.
        return mSpeedUnitNameMap.get(mMeasurementUnitsSettings.getCurrentSpeedUnits());
    }

    @Override
    protected void onOptionClicked(final String chosenOptionName) {
        // A name not in the map resolves to null, and that null is passed on to the setter.
        mMeasurementUnitsSettings.setCurrentSpeedUnits(mNameSpeedUnitMap.get(chosenOptionName));
    }

    private void initSpeedUnitNames() {
        mNameSpeedUnitMap = new HashMap<String, SpeedUnit>(2);
        mSpeedUnitNameMap = new HashMap<SpeedUnit, String>(2);

        Resources r = getContext().getResources();
        // If both strings resolved to the same text, the second put would overwrite the first and
        // leave a single option.
        mNameSpeedUnitMap.put(r.getString(R.string.settings_speed_unit_kph), SpeedUnit.KPH);
        mNameSpeedUnitMap.put(r.getString(R.string.settings_speed_unit_mph), SpeedUnit.MPH);

        mSpeedUnitNameMap.put(SpeedUnit.KPH, r.getString(R.string.settings_speed_unit_kph));
        mSpeedUnitNameMap.put(SpeedUnit.MPH, r.getString(R.string.settings_speed_unit_mph));
    }

}
