package com.belronor.android.framework.app.weather;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.ui.ScreensAccess;
import com.belronor.android.weather.ui.fragment.DailyForecastFragment;
import com.belronor.android.weather.ui.fragment.HomePhotoThemeFragment;
import com.belronor.android.weather.ui.fragment.HourlyForecastFragment;
import com.google.android.gms.maps.model.LatLng;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.RuntimeEnvironment;

/** Weather data built by the tests, served at the shipped settings' address (localhost:8097). */
public final class WeatherTestData {

    public static final WSILocation NEW_YORK = new WSILocation("ny", "New York", "NY", "US", new LatLng(40.7, -74.0));
    public static final WSILocation LONDON = new WSILocation("ldn", "London", "", "UK", new LatLng(51.5, -0.1));
    public static final WSILocation NOWHERE = new WSILocation("none", "Nowhere", "", "", new LatLng(1, 1));
    private static final long HOUR = 3600000L;

    private WeatherTestData() {
    }

    /** A server answering New York (clouds, 58F/14C) and London (rain, 48F/9C); 500 elsewhere. */
    public static MockWebServer startServer() throws Exception {
        final MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(final RecordedRequest request) {
                final String path = request.getPath();
                if (path.contains("lat=40.7000")) {
                    return new MockResponse().setBody(xml("58", "14", "Partly Cloudy", 30, "12"));
                } else if (path.contains("lat=51.5000")) {
                    return new MockResponse().setBody(xml("48", "9", "Rain", 12, "0"));
                }
                return new MockResponse().setResponseCode(500);
            }
        });
        server.start(8097);
        return server;
    }

    /** Current conditions, 10 days (hi = temp + d, lo = temp - 10) and 48 hours from now. */
    public static String xml(final String tempF, final String tempC, final String sky, final int icon,
            final String wind) {
        final StringBuilder sb = new StringBuilder("<WeatherInfo timeZone=\"UTC\"><Current tempF=\"" + tempF
                + "\" tempC=\"" + tempC + "\" feelsLikeF=\"55\" feelsLikeC=\"13\" dewPtF=\"46\" dewPtC=\"8\""
                + " humidity=\"55\" wndSpdMph=\"" + wind + "\" wndDirCardinal=\"NW\" weather=\"\" sky=\"" + sky
                + "\" iconCode=\"" + icon + "\"/>");
        final long now = System.currentTimeMillis();
        final int t = Integer.parseInt(tempF);
        for (int d = 1; d <= 10; d++) {
            sb.append("<Daily day=\"").append(d).append("\" validDate=\"").append(date(now + (d - 1) * 24 * HOUR))
                    .append("\" sunrise=\"").append(date(now + (d - 1) * 24 * HOUR - HOUR)).append("\" sunset=\"")
                    .append(date(now + (d - 1) * 24 * HOUR + HOUR)).append("\" hiTempF=\"").append(t + d)
                    .append("\" loTempF=\"").append(t - 10).append("\" hiTempC=\"").append(d).append("\" loTempC=\"0\"")
                    .append(" iconCode=\"").append(icon).append("\" phrase=\"").append(sky).append(" ").append(d)
                    .append("\" precipChance=\"").append(d * 10).append("\" wndSpdMph=\"5\" wndDirCardinal=\"S\"/>");
        }
        for (int h = 0; h < 48; h++) {
            sb.append("<Hourly validDate=\"").append(date(now + h * HOUR)).append("\" tempF=\"").append(t + h)
                    .append("\" tempC=\"").append(h).append("\" iconCode=\"").append(icon).append("\" phrase=\"")
                    .append(sky).append("\" precipChance=\"").append(h).append("\" wndSpdMph=\"3\"/>");
        }
        return sb.append("<Precipitation start=\"").append(date(now)).append("\" end=\"")
                .append(date(now + 2 * HOUR)).append("\" type=\"rain\" intensity=\"light\"/></WeatherInfo>").toString();
    }

    private static String date(final long time) {
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    public static WSIApp app() {
        return WSIApp.from(RuntimeEnvironment.getApplication());
    }

    /**
     * The first-run flow passed, the weather screens registered (other tests may have stood screens in), the three
     * locations saved, New York current; their weather loaded and kept.
     */
    public static void setUp() throws Exception {
        ScreensAccess.register(DestinationEndPoint.HOME, HomePhotoThemeFragment.class);
        ScreensAccess.register(DestinationEndPoint.DAILY, DailyForecastFragment.class);
        ScreensAccess.register(DestinationEndPoint.HOURLY, HourlyForecastFragment.class);
        final WSIAppUiSettings ui = app().getSettingsManager().getSettings(WSIAppUiSettings.class);
        ui.setPrivacyPolicyAgreed();
        ui.setFirstUserExperienceFlowPassed();
        final WSIAppLocationsSettings locations = app().getSettingsManager().getSettings(WSIAppLocationsSettings.class);
        locations.addStationaryLocation(NEW_YORK);
        locations.addStationaryLocation(LONDON);
        locations.addStationaryLocation(NOWHERE);
        locations.setStationaryLocationAsCurrent(NEW_YORK);
        load(NEW_YORK);
        load(LONDON);
    }

    public static void load(final WSILocation location) throws Exception {
        app().getWeatherDataManager().requestUpdate(location, true).get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
