package com.garrotor.advert.internal.mraidtypes;

import android.content.Intent;
import android.provider.CalendarContract;

import com.garrotor.advert.internal.JSONUtils;
import com.garrotor.advert.internal.MissingPropertyException;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * An MRAID calendar event (W3C calendar fields: description, location, summary, start, end).
 */
public class CalendarEvent {
    private static final String[] DATE_FORMATS = {"yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX",
            "yyyy-MM-dd'T'HH:mmXXX", "yyyy-MM-dd"};

    private String description;
    private String location;
    private String summary;
    private Date start;
    private Date end;

    /**
     * @throws IllegalArgumentException if a date can't be read
     */
    public void parseFromJson(final String json) throws JSONException, MissingPropertyException {
        JSONObject root = new JSONObject(json);
        description = JSONUtils.getStringParam(root, "description");
        start = parseDate(JSONUtils.getStringParam(root, "start"));
        location = JSONUtils.getStringParam(root, "location", "");
        summary = JSONUtils.getStringParam(root, "summary", description);
        String endValue = JSONUtils.getStringParam(root, "end", "");
        end = endValue.length() == 0 ? null : parseDate(endValue);
    }

    private static Date parseDate(final String value) {
        for (String format : DATE_FORMATS) {
            try {
                return new SimpleDateFormat(format, Locale.US).parse(value);
            } catch (ParseException ignored) {
            }
        }
        throw new IllegalArgumentException("invalid date: " + value);
    }

    public Intent createCalendarIntent() {
        Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, summary);
        intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location);
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start.getTime());
        if (end != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, end.getTime());
        }
        return intent;
    }
}
