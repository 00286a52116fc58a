package com.belronor.android.framework.app.weather;

import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.utils.ParserUtils;
import com.belronor.android.framework.utils.WSITimeZone;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.SortedMap;
import java.util.TimeZone;
import java.util.TreeMap;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the weather data XML:
 * <pre>
 * &lt;WeatherInfo timeZone="America/New_York"&gt;
 *   &lt;Current tempF tempC feelsLikeF feelsLikeC dewPtF dewPtC humidity wndSpdMph wndDirCardinal weather sky iconCode/&gt;
 *   &lt;Daily day="1" validDate sunrise sunset hiTempF hiTempC loTempF loTempC iconCode phrase precipChance
 *          wndSpdMph wndDirCardinal humidity/&gt; (day 1 is today)
 *   &lt;Hourly validDate tempF tempC feelsLikeF feelsLikeC iconCode phrase precipChance wndSpdMph wndDirCardinal humidity/&gt;
 *   &lt;Precipitation start end type intensity/&gt;
 * &lt;/WeatherInfo&gt;
 * </pre>
 * Dates are UTC, "yyyy-MM-dd'T'HH:mm:ss'Z'".
 */
public class WeatherInfoParser {

    private static final String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /** The weather of {@code location} in {@code xml}; throws when it is not weather data. */
    public WeatherInfo parse(final WSILocation location, final String xml) throws Exception {
        final Handler handler = new Handler();
        SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
        if (!handler.mRootSeen) {
            throw new IllegalArgumentException("no WeatherInfo element");
        }
        return new WeatherInfo(location, new WSITimeZone(handler.mTimeZone), handler.mCurrent, handler.mDaily,
                handler.mHourly, handler.mPrecipitation, xml.hashCode());
    }

    private static final class Handler extends DefaultHandler {

        private final SimpleDateFormat mDateFormat = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        private boolean mRootSeen;
        private TimeZone mTimeZone = TimeZone.getTimeZone("UTC");
        private WeatherForecastObservation mCurrent;
        private final SortedMap<Integer, DailyForecast> mDaily = new TreeMap<Integer, DailyForecast>();
        private final List<HourlyForecast> mHourly = new ArrayList<HourlyForecast>();
        private final PrecipitationForecast mPrecipitation = new PrecipitationForecast();

        private Handler() {
            mDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        @Override
        public void startElement(final String uri, final String localName, final String qName,
                final Attributes a) {
            if ("WeatherInfo".equals(qName)) {
                mRootSeen = true;
                if (a.getValue("timeZone") != null) {
                    mTimeZone = TimeZone.getTimeZone(a.getValue("timeZone"));
                }
            } else if ("Current".equals(qName)) {
                mCurrent = new WeatherForecastObservation(text(a, "tempF"), text(a, "tempC"), text(a, "feelsLikeF"),
                        text(a, "feelsLikeC"), text(a, "dewPtF"), text(a, "dewPtC"), text(a, "humidity"),
                        ParserUtils.intValue(a.getValue("wndSpdMph"), 0), text(a, "wndDirCardinal"),
                        text(a, "weather"), text(a, "sky"), ParserUtils.intValue(a.getValue("iconCode"), -1));
            } else if ("Daily".equals(qName)) {
                final int day = ParserUtils.intValue(a.getValue("day"), mDaily.size() + 1);
                mDaily.put(day, new DailyForecast(date(a, "validDate"), date(a, "sunrise"), date(a, "sunset"),
                        text(a, "hiTempF"), text(a, "hiTempC"), text(a, "loTempF"), text(a, "loTempC"),
                        ParserUtils.intValue(a.getValue("iconCode"), -1), text(a, "phrase"), text(a, "precipChance"),
                        ParserUtils.intValue(a.getValue("wndSpdMph"), 0), text(a, "wndDirCardinal"),
                        text(a, "humidity")));
            } else if ("Hourly".equals(qName)) {
                mHourly.add(new HourlyForecast(date(a, "validDate"), text(a, "tempF"), text(a, "tempC"),
                        text(a, "feelsLikeF"), text(a, "feelsLikeC"), ParserUtils.intValue(a.getValue("iconCode"), -1),
                        text(a, "phrase"), text(a, "precipChance"), ParserUtils.intValue(a.getValue("wndSpdMph"), 0),
                        text(a, "wndDirCardinal"), text(a, "humidity")));
            } else if ("Precipitation".equals(qName)) {
                final Date start = date(a, "start");
                final Date end = date(a, "end");
                if (start != null && end != null) {
                    mPrecipitation.addEvent(new PrecipitationForecast.PrecipitationEvent(start, end, text(a, "type"),
                            text(a, "intensity")));
                }
            }
        }

        private static String text(final Attributes a, final String name) {
            final String value = a.getValue(name);
            return value == null ? "" : value;
        }

        private Date date(final Attributes a, final String name) {
            final String value = a.getValue(name);
            try {
                return value == null ? null : mDateFormat.parse(value);
            } catch (ParseException e) {
                return null;
            }
        }
    }
}
