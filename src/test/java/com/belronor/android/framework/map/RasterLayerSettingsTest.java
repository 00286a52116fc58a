package com.belronor.android.framework.map;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;
import com.belronor.android.weather.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RasterLayerSettingsTest {

    /** A layer id saved by an old release is read as its new id. */
    @Test
    public void savedOldLayerIdIsUpgraded() {
        final WSIApp app = WSIApp.from(RuntimeEnvironment.getApplication());
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(WSIMapRasterLayerOverlaySettingsImpl.PREF_CURRENT_LAYER, "TemperatureConus").commit();
        final WSIMapRasterLayerOverlaySettings settings = new WSIAppSettingsManager(app, R.raw.wsi_app_settings)
                .getSettings(WSIMapRasterLayerOverlaySettings.class);
        assertEquals("Temperature", settings.getCurrentMapLayer().getLayerDefinition().getId());
    }
}
