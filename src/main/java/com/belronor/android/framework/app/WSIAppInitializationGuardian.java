package com.belronor.android.framework.app;

import android.sax.Element;
import android.sax.StartElementListener;
import android.util.Log;

import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;

import org.xml.sax.Attributes;

import java.io.InputStream;

/**
 * What the application was set up with: the broadcast station of the settings XML's {@code <Station name="..."/>}.
 */
public class WSIAppInitializationGuardian {

    private static final String TAG = "WSIAppInitGuardian";

    /** The station the application is set up for. */
    public static class StationConfig {
        public final String name;

        StationConfig(final String stationName) {
            name = stationName;
        }
    }

    private StationConfig mStationConfig;

    WSIAppInitializationGuardian(final WSIApp wsiApp, final int configResId) {
        try {
            final InputStream in = wsiApp.getResources().openRawResource(configResId);
            try {
                new AbstractWSIAppSettingsParser<String>() {
                    @Override
                    protected void initSettingsElement(final Element root) {
                        root.getChild("Station").setStartElementListener(new StartElementListener() {
                            @Override
                            public void start(final Attributes attributes) {
                                mStationConfig = new StationConfig(attributes.getValue("", "name"));
                            }
                        });
                    }
                }.parse(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "Can't read the station", e);
        }
    }

    public boolean hasStations() {
        return mStationConfig != null;
    }

    StationConfig getStationConfig() {
        return mStationConfig;
    }
}
