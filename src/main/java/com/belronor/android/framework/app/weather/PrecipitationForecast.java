package com.belronor.android.framework.app.weather;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The precipitation expected in the coming hours, as events with a start and an end.
 */
public class PrecipitationForecast {

    private static final long HOUR_MS = 60L * 60L * 1000L;

    private final List<PrecipitationEvent> mEvents = new ArrayList<PrecipitationEvent>();

    public void addEvent(final PrecipitationEvent event) {
        mEvents.add(event);
    }

    /** The events that fall in the hour starting at {@code hourStartUtc}. */
    public PrecipitationEvent[] getEventsFor(final Date hourStartUtc) {
        final long from = hourStartUtc.getTime();
        final long to = from + HOUR_MS;
        final List<PrecipitationEvent> events = new ArrayList<PrecipitationEvent>();
        for (PrecipitationEvent event : mEvents) {
            if (event.getStartUtc().getTime() < to && event.getEndUtc().getTime() > from) {
                events.add(event);
            }
        }
        return events.toArray(new PrecipitationEvent[events.size()]);
    }

    /** One spell of precipitation. */
    public static class PrecipitationEvent {

        private final Date mStartUtc;
        private final Date mEndUtc;
        private final String mType;
        private final String mIntensity;

        public PrecipitationEvent(final Date startUtc, final Date endUtc, final String type, final String intensity) {
            mStartUtc = startUtc;
            mEndUtc = endUtc;
            mType = type;
            mIntensity = intensity;
        }

        public Date getStartUtc() {
            return mStartUtc;
        }

        public Date getEndUtc() {
            return mEndUtc;
        }

        /** "rain", "snow", "mix"... */
        public String getType() {
            return mType;
        }

        public String getIntensity() {
            return mIntensity;
        }
    }
}
