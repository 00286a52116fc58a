package com.belronor.android.framework.app.settings;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.belronor.android.framework.app.WSIApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;

@RunWith(RobolectricTestRunner.class)
public class SponsorImageSettingsTest {

    @Test
    public void missingPollingIntervalAndDisplayTimeTakeTheirDefaults() throws Exception {
        final WSIApp app = WSIApp.from(RuntimeEnvironment.getApplication());
        final WSIAppSponsorImageSettingsImpl settings = new WSIAppSponsorImageSettingsImpl(app,
                app.getSettingsManager(), app.getSharedPreferences("test", Context.MODE_PRIVATE));
        settings.createParser().parse(new ByteArrayInputStream(("<AppSettings><SponsorImages>"
                + "<PhonePortrait pollingInterval=\"x\">http://localhost/s.png</PhonePortrait>"
                + "</SponsorImages></AppSettings>").getBytes("UTF-8")));
        assertEquals(720 * 60 * 1000, settings.getSponsorImagePollingInterval());
        assertEquals(2000, settings.getSponsorImageDisplayTime());
    }
}
