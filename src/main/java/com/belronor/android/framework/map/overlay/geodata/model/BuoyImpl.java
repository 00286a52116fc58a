package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;

import com.belronor.android.framework.R;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.google.android.gms.maps.model.LatLng;

/** Properties NAME, DATE, TIME, TEMP, FEELS_LIKE, DEWPT, HUMIDITY, WATER_TEMP, VISIBILITY, WIND_SPEED, GUST_SPEED, WAVE_HT, WAVE_PD, PRESSURE. */
class BuoyImpl extends AbstractPointFeature implements Buoy {

    static final String[] PROPERTIES = {"NAME", "DATE", "TIME", "TEMP", "FEELS_LIKE", "DEWPT", "HUMIDITY",
            "WATER_TEMP", "VISIBILITY", "WIND_SPEED", "GUST_SPEED", "WAVE_HT", "WAVE_PD", "PRESSURE"};

    public static final Creator<Buoy> CREATOR = new Creator<Buoy>() {
        @Override
        public Buoy createFromParcel(final Parcel in) {
            return new BuoyImpl(in);
        }

        @Override
        public Buoy[] newArray(final int size) {
            return new Buoy[size];
        }
    };

    BuoyImpl(final LatLng position, final GeoDataType dataType, final Bundle properties) {
        super(position, dataType, properties);
    }

    private BuoyImpl(final Parcel in) {
        super(in);
    }

    @Override
    public boolean isBuoy() {
        return true;
    }

    @Override
    public Buoy asBuoy() {
        return this;
    }

    @Override
    int getIconResId() {
        return R.drawable.buoy;
    }

    @Override
    String getDescription(final WSIMapSettingsHolder settingsManager, final Context context) {
        return getName();
    }

    @Override
    public String getName() {
        return get("NAME");
    }

    @Override
    public String getDate() {
        return get("DATE");
    }

    @Override
    public String getTime() {
        return get("TIME");
    }

    @Override
    public String getTemp() {
        return get("TEMP");
    }

    @Override
    public String getFeelsLike() {
        return get("FEELS_LIKE");
    }

    @Override
    public String getDewpt() {
        return get("DEWPT");
    }

    @Override
    public String getHumidity() {
        return get("HUMIDITY");
    }

    @Override
    public String getWaterTemp() {
        return get("WATER_TEMP");
    }

    @Override
    public String getVisibility() {
        return get("VISIBILITY");
    }

    @Override
    public String getWindSpeed() {
        return get("WIND_SPEED");
    }

    @Override
    public String getGustSpeed() {
        return get("GUST_SPEED");
    }

    @Override
    public String getWaveHt() {
        return get("WAVE_HT");
    }

    @Override
    public String getWavePd() {
        return get("WAVE_PD");
    }

    @Override
    public String getPressure() {
        return get("PRESSURE");
    }
}
