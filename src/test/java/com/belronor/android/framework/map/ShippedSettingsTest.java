package com.belronor.android.framework.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.WSIAppSettingsManager;
import com.belronor.android.framework.app.settings.WSIAppSettingsMode;
import com.belronor.android.framework.app.settings.WSIAppWeatherSettings;
import com.belronor.android.framework.app.settings.sponsor.WSIAppSponsorImageSettings;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShippedSettingsTest {

    @Test
    public void shippedSettingsFillTheImplsAndModesFallBackToTheDefault() {
        final WSIAppSettingsManager settings = WSIApp.from(RuntimeEnvironment.getApplication()).getSettingsManager();

        final WSIAppWeatherSettings weather = settings.getSettings(WSIAppWeatherSettings.class);
        assertEquals(39.8283, weather.getLightningClipRegionCenterLatitude(), 1e-9);
        assertEquals(-98.5795, weather.getLightningClipRegionCenterLongitude(), 1e-9);
        assertEquals(1500, weather.getLightningClipRegionRadius(), 1e-9);

        final WSIAppSponsorImageSettings sponsor = settings.getSettings(WSIAppSponsorImageSettings.class);
        assertEquals("http://localhost:8080/sponsor/phone_portrait.png", sponsor.getSponsorImageUrl());
        assertEquals(60 * 60 * 1000, sponsor.getSponsorImagePollingInterval());
        assertEquals(2000, sponsor.getSponsorImageDisplayTime());
        assertTrue(sponsor.sponsorImageSettingsInitialized());

        final WSIAppUiSettings ui = settings.getSettings(WSIAppUiSettings.class);
        assertSame(ui, settings.getSettings(WSIAppUiSettings.class, WSIAppSettingsMode.MODE_CARD_WEATHER));
        assertSame(ui, settings.getSettings(WSIAppUiSettings.class, WSIAppSettingsMode.MODE_TRAFFIC));
        settings.pushSettingsMode(WSIAppSettingsMode.MODE_CARD_WEATHER);
        assertEquals(WSIAppSettingsMode.MODE_CARD_WEATHER, settings.getCurrentSettingsMode());
        assertSame(ui, settings.getSettings(WSIAppUiSettings.class));
        settings.popSettingsMode();
        assertEquals(1, settings.getCurrentSettingsMode());

        final SDKType sdkType = settings.getSDKType();
        assertEquals("full_sdk_map_config.xml", sdkType.getMapConfigFileName());
        assertTrue(sdkType.isWeatherDataEnabled() && sdkType.isTrafficDataEnabled());
    }
}
