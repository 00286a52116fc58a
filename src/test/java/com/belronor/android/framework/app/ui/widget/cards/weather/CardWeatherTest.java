package com.belronor.android.framework.app.ui.widget.cards.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belronor.android.framework.app.settings.ui.CardConfiguration;
import com.belronor.android.framework.app.ui.widget.cards.CardAttributes;
import com.belronor.android.framework.app.ui.widget.cards.weather.currentweather.CurrentWeather;
import com.belronor.android.framework.app.ui.widget.cards.weather.dailyweather.DailyTable;
import com.belronor.android.framework.app.ui.widget.cards.weather.dailyweather.DailyTableDetail;
import com.belronor.android.framework.app.ui.widget.cards.weather.dailyweather.DailyTableSimple;
import com.belronor.android.framework.app.weather.WeatherTestData;
import com.belronor.android.weather.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class CardWeatherTest {

    private MockWebServer mServer;
    private Activity mActivity;

    @Before
    public void setUp() throws Exception {
        mServer = WeatherTestData.startServer();
        WeatherTestData.setUp();
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        mServer.shutdown();
    }

    private static CardConfiguration config(final String location, final String maxItems) {
        final CardConfiguration config = new CardConfiguration();
        config.parameters.put(CardAttributes.LOCATION, location);
        if (maxItems != null) {
            config.parameters.put(CardAttributes.MAXITEMS, maxItems);
        }
        return config;
    }

    private View show(final CardWeather card) {
        final View view = card.createView(new FrameLayout(mActivity));
        card.onAttach();
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static List<String> texts(final View view, final List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static String text(final View view, final int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void currentWeatherCardsShowTheirLocationsConditions() {
        for (CurrentWeather.Type type : CurrentWeather.Type.values()) {
            final View view = show(CurrentWeather.create(mActivity, config("ldn", null), type));
            final List<String> texts = texts(view, new ArrayList<String>());
            if (type != CurrentWeather.Type.Detail) {
                view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
                assertTrue(type.name(), view.findViewById(R.id.card_current_summary).getMeasuredWidth() > 0);
                assertEquals(type.name(), "48°", text(view, R.id.card_current_big_temp));
                assertEquals("Rain", text(view, R.id.card_current_description));
                assertEquals("55°", text(view, R.id.card_current_feelslike));
            }
            if (type != CurrentWeather.Type.Summary) {
                assertTrue(type + " " + texts, texts.contains("55%"));
                assertTrue(texts.contains("46°"));
                assertTrue(texts.contains("Calm"));
            }
        }
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp")
    public void summaryCardOnAWideScreenFillsItsDetailsColumn() {
        final List<String> texts = texts(show(CurrentWeather.create(mActivity, config("ldn", null),
                CurrentWeather.Type.Summary)), new ArrayList<String>());
        assertTrue(texts.toString(), texts.contains("55%") && texts.contains("Calm"));
    }

    @Test
    public void dailyTablesListEveryDayEachInItsOwnRow() {
        final DailyTable simple = new DailyTableSimple(mActivity, "ny");
        simple.setConfig(config("ny", "-1"));
        final ViewGroup simpleTable = (ViewGroup) show(simple).findViewById(R.id.card_daily_table);
        // 10 days with separators between them
        assertEquals(19, simpleTable.getChildCount());
        assertEquals("68°", text(simpleTable.getChildAt(18), R.id.daily_hi_temp));

        final DailyTable detail = new DailyTableDetail(mActivity, "ny");
        detail.setConfig(config("ny", "3"));
        final ViewGroup detailTable = (ViewGroup) show(detail).findViewById(R.id.card_daily_table);
        assertEquals(5, detailTable.getChildCount());
        assertEquals("Partly Cloudy 1", text(detailTable.getChildAt(0), R.id.daily_details_phrase));
        assertEquals("Partly Cloudy 3", text(detailTable.getChildAt(4), R.id.daily_details_phrase));
    }
}
