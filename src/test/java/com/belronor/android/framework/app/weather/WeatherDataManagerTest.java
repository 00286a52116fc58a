package com.belronor.android.framework.app.weather;

import static com.belronor.android.framework.app.weather.WeatherTestData.NEW_YORK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belronor.android.framework.app.settings.location.WSILocation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WeatherDataManagerTest {

    private final MockWebServer mServer = new MockWebServer();

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    @Test
    public void aFailedOrInvalidReloadKeepsTheWeatherAndARecentOneIsNotReloaded() throws Exception {
        mServer.enqueue(new MockResponse().setBody(WeatherTestData.xml("58", "14", "Sunny", 32, "4")));
        mServer.enqueue(new MockResponse().setResponseCode(503));
        mServer.enqueue(new MockResponse().setBody("<html>not weather</html>"));
        WeatherTestData.start(mServer);
        final WeatherDataManager manager = WeatherTestData.app().getWeatherDataManager();
        final List<WeatherInfo> told = new ArrayList<WeatherInfo>();
        manager.registerWeatherUpdatesListener(new WeatherDataManager.WeatherUpdatesListener() {
            @Override
            public void onWeatherUpdated(final WSILocation location, final WeatherInfo weatherInfo) {
                told.add(weatherInfo);
            }
        });

        manager.requestUpdate(NEW_YORK, false).get(10, TimeUnit.SECONDS);
        final WeatherInfo loaded = manager.getWeatherInfo(NEW_YORK);
        assertEquals("58", loaded.getCurrentForecastObs().getTempF());
        assertEquals(10, loaded.getDailyForecasts().size());
        assertEquals(1, loaded.getPrecipitationForecast().getEventsFor(loaded.getHourlyForecasts().get(1)
                .getValidDateUtc()).length);
        assertEquals(0, loaded.getPrecipitationForecast().getEventsFor(loaded.getHourlyForecasts().get(2)
                .getValidDateUtc()).length);
        assertNull(manager.requestUpdate(NEW_YORK, false));

        manager.requestUpdate(NEW_YORK, true).get(10, TimeUnit.SECONDS);
        manager.requestUpdate(NEW_YORK, true).get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, told.size());
        for (WeatherInfo weatherInfo : told) {
            assertEquals(loaded, weatherInfo);
        }
        assertEquals("/weather?lat=40.7000&lon=-74.0000", mServer.takeRequest().getPath());
    }
}
