package com.belronor.android.weather.ui.fragment;

import static com.belronor.android.framework.app.weather.WeatherTestData.LONDON;
import static com.belronor.android.framework.app.weather.WeatherTestData.NOWHERE;
import static com.belronor.android.framework.app.weather.WeatherTestData.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.weather.WeatherTestData;
import com.belronor.android.framework.map.settings.measurementunits.TemperatureUnit;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.ShareUtils;
import com.belronor.android.weather.R;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.belronor.android.weather.ui.MasterActivity;

import java.io.File;
import java.util.Arrays;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomePhotoThemeFragmentTest {

    private MockWebServer mServer;
    private MasterActivity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = WeatherTestData.startServer();
        WeatherTestData.setUp();
        mActivity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    private String text(final int id) {
        return ((TextView) mActivity.findViewById(id)).getText().toString();
    }

    private TextView panel(final int panelId, final int id) {
        return (TextView) mActivity.findViewById(panelId).findViewById(id);
    }

    @Test
    public void homeShowsTheCurrentLocationsWeatherAndFollowsItsChanges() {
        assertEquals(DestinationEndPoint.HOME, mActivity.getNavigator().getCurrentDestination());
        assertEquals("58°", text(R.id.cur_temp));
        assertEquals("Partly Cloudy", text(R.id.cur_cond));
        assertEquals("55%", text(R.id.cur_cond_humidity));
        assertEquals("46°", text(R.id.cur_cond_dew_point));
        assertEquals("NW 12 mph", text(R.id.cur_cond_wind));
        assertEquals("55°", text(R.id.cur_cond_feels_like));
        assertEquals("Today", panel(R.id.photo_weather_bar_daily_current_day, R.id.weather_bar_panel_title).getText());
        assertEquals("59° / 48°", panel(R.id.photo_weather_bar_daily_current_day, R.id.weather_bar_panel_temp).getText());
        assertEquals("58°", panel(R.id.photo_weather_bar_hourly_current_hour, R.id.weather_bar_panel_temp).getText());
        assertEquals(R.drawable.wx_clouds_day_summary, shadowOf(((ImageView) mActivity.getRootView().getBackgroundView())
                .getDrawable()).getCreatedFromResId());

        // another location, in Celsius, with its own background
        app().getSettingsManager().getSettings(WSIMapMeasurementUnitsSettings.class)
                .setCurrentTemperatureUnits(TemperatureUnit.C);
        final WSIAppLocationsSettings locations = app().getSettingsManager().getSettings(WSIAppLocationsSettings.class);
        locations.setStationaryLocationAsCurrent(LONDON);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("9°", text(R.id.cur_temp));
        assertEquals("Rain", text(R.id.cur_cond));
        assertEquals("Calm", text(R.id.cur_cond_wind));
        assertEquals(R.drawable.wx_rain_day_summary, shadowOf(((ImageView) mActivity.getRootView().getBackgroundView())
                .getDrawable()).getCreatedFromResId());

        // a location with no data: every value is cleared
        locations.setStationaryLocationAsCurrent(NOWHERE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(R.id.cur_temp));
        assertEquals("", text(R.id.cur_cond));
        assertEquals("", text(R.id.cur_cond_dew_point));
        assertEquals("", panel(R.id.photo_weather_bar_daily_current_day, R.id.weather_bar_panel_temp).getText());
    }

    @Test
    public void shareMakesASnapshotAndHandsItToTheShareTarget() throws Exception {
        // without them, share asks for the media permissions: the manifest must declare them to be granted
        mActivity.findViewById(R.id.share_button).performClick();
        assertTrue(Arrays.asList(mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).containsAll(
                Arrays.asList(shadowOf(mActivity).getLastRequestedPermission().requestedPermissions)));
        shadowOf(mActivity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        mActivity.findViewById(R.id.share_button).performClick();
        assertNotNull(mActivity.getNavigator().getDialog(10035));
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(mActivity.getNavigator().getDialog(10035));
        final Intent chooser = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Shared from the weather app", send.getStringExtra(Intent.EXTRA_TEXT));
        // the picture is lent as content: a file:// Uri that leaves the app is refused from Android 7
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        final Bitmap snapshot = BitmapFactory.decodeFile(new File(mActivity.getCacheDir(), "snapshot.png").getPath());
        final View content = mActivity.getRootView().getRootViewContentWithoutAdvertising();
        assertEquals(content.getWidth(), snapshot.getWidth());
        assertEquals(content.getHeight(), snapshot.getHeight());

        // with Facebook set up, the picture goes to its share dialog
        ShareUtils.share(mActivity, null, "", (Uri) send.getParcelableExtra(Intent.EXTRA_STREAM), true);
        final SharePhotoContent shared = (SharePhotoContent) ShareDialog.getLastShownContent();
        assertNotNull(shared.getPhotos().get(0).getBitmap());
    }
}
