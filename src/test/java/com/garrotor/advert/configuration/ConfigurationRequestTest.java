package com.garrotor.advert.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ConfigurationRequestTest {

    private final MockWebServer server = new MockWebServer();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Configuration[] loaded = new Configuration[1];
    private final boolean[] fromServer = new boolean[1];

    @Before
    public void setUp() throws Exception {
        server.start();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ConfigurationRequest.setConfigurationUrl(app, server.url("/sdk_config.json").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Configuration request() {
        loaded[0] = null;
        new ConfigurationRequest((configuration, server) -> {
            loaded[0] = configuration;
            fromServer[0] = server;
        }).request(app);
        shadowOf(Looper.getMainLooper()).idle();
        return loaded[0];
    }

    @Test
    public void fetchesKeepsAndFallsBackToTheStoredConfiguration() {
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":0,\"message\":\"OK\"},\"configs\":{"
                + "\"location_config\":\"foreground=30m, background=2h, duration=20, force_alternative=1\","
                + "\"battery_config\":\"interval=15m, low_threshold=25%\","
                + "\"supp_data_config\":\"url=http://localhost/deliver, include=location|battery_level, exclude=location_altitude\","
                + "\"ad_mediation_config\":\"dfp=/1234/weather, adx=ca-app-pub-1\"}}"));
        server.enqueue(new MockResponse().setResponseCode(503));

        for (int i = 0; i < 2; ++i) {
            Configuration configuration = request();
            assertEquals(i == 0, fromServer[0]);
            assertEquals(30 * 60000L, configuration.getLocationConfig().getForegroundMs());
            assertEquals(2 * 3600000L, configuration.getLocationConfig().getBackgroundMs());
            assertEquals(20000L, configuration.getLocationConfig().getDurationMs());
            assertTrue(configuration.getLocationConfig().isForceAlternative());
            assertEquals(15 * 60000L, configuration.getBatteryConfig().getIntervalMs());
            assertEquals(0.25f, configuration.getBatteryConfig().getLowThresholdPercentage(), 1e-6f);
            assertEquals("/1234/weather", configuration.getAdMediationConfig().getDfp());
            assertEquals(Arrays.asList("location", "battery_level"), configuration.getSupplementalDataConfig().getIncludes());
            CollectLocationConfig collect = new CollectLocationConfig(configuration.getSupplementalDataConfig().getIncludes(),
                    configuration.getSupplementalDataConfig().getExcludes());
            assertTrue(collect.isLatitude());
            assertFalse(collect.isAltitude());
        }
    }

    @Test
    public void withoutAnyAnswerTheDefaultsApply() {
        server.enqueue(new MockResponse().setBody("{\"status\":{\"code\":2,\"message\":\"unknown app\"},\"configs\":{\"refresh_config\":\"interval=30\"}}"));

        Configuration configuration = request();
        assertFalse(fromServer[0]);
        assertEquals(0, configuration.getRefreshConfig().getIntervalMs());
        assertEquals(36000000L, configuration.getLocationConfig().getForegroundMs());
        assertEquals(Configuration.PAYLOAD_BATTERY_INTERVAL_MS, configuration.getBatteryConfig().getIntervalMs());
        assertTrue(configuration.getAdvAttributionConfig().isGeofenceRegionEnabled());
    }
}
