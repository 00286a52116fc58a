package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.belronor.android.framework.R;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.google.android.gms.maps.model.LatLng;

/** An earthquake. Properties DESCRIPTION and AGE (days since, 1..4, picks the icon). */
class EarthquakeImpl extends AbstractPointFeature {

    static final String[] PROPERTIES = {"DESCRIPTION", "AGE"};

    private static final int[] ICONS = {R.drawable.earthquake_date1, R.drawable.earthquake_date2,
            R.drawable.earthquake_date3, R.drawable.earthquake_date4};

    public static final Creator<EarthquakeImpl> CREATOR = new Creator<EarthquakeImpl>() {
        @Override
        public EarthquakeImpl createFromParcel(final Parcel in) {
            return new EarthquakeImpl(in);
        }

        @Override
        public EarthquakeImpl[] newArray(final int size) {
            return new EarthquakeImpl[size];
        }
    };

    EarthquakeImpl(final LatLng position, final GeoDataType dataType, final Bundle properties) {
        super(position, dataType, properties);
    }

    private EarthquakeImpl(final Parcel in) {
        super(in);
    }

    @Override
    int getIconResId() {
        final int age = com.belronor.android.framework.utils.ParserUtils.intValue(get("AGE"), 1);
        return ICONS[Math.max(1, Math.min(ICONS.length, age)) - 1];
    }

    @Override
    String getDescription(final WSIMapSettingsHolder settingsManager, final Context context) {
        return get("DESCRIPTION");
    }
}
