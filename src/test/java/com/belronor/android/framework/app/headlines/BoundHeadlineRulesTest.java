package com.belronor.android.framework.app.headlines;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belronor.android.framework.utils.DateFormatHeadlineUtil;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/** The date rules of headlines bound to days and hours. */
@RunWith(RobolectricTestRunner.class)
public class BoundHeadlineRulesTest {

    private static final TimeZone GMT = TimeZone.getTimeZone("GMT");
    private static final DateTime NOW = DateTime.now(DateTimeZone.UTC);

    private static HeadlineItem bound(final String bindings) throws Exception {
        return AbstractHeadlineItemImpl.create(HeadlineServiceFeed.parse("{\"headlines\":["
                + HeadlinesManagerTest.item("x", "web", 2, bindings) + "]}").getItems().get(0), null);
    }

    @Test
    public void boundHeadlinesExpireAfterTheirLastDayOrHour() throws Exception {
        final HeadlineItem yesterday = bound(",\"bindToDate\":\"" + NOW.minusDays(1) + "\"");
        final HeadlineItem days = bound(",\"bindToDateStart\":\"" + NOW.minusDays(2) + "\",\"bindToDateEnd\":\"" + NOW + "\"");
        final HeadlineItem pastHour = bound(",\"bindToDateAndTime\":\"" + NOW.minusHours(2) + "\"");
        assertTrue(yesterday.isBoundToDate() && DateFormatHeadlineUtil.isBoundExpired(yesterday));
        assertTrue(days.isMultiDate() && !DateFormatHeadlineUtil.isBoundExpired(days));
        assertTrue(DateFormatHeadlineUtil.inDayRange(NOW.minusDays(1).toDate(), days.getBindToDateStart(), days.getBindToDateEnd(), GMT));
        assertFalse(DateFormatHeadlineUtil.inDayRange(NOW.plusDays(1).toDate(), days.getBindToDateStart(), days.getBindToDateEnd(), GMT));
        assertTrue(DateFormatHeadlineUtil.isBoundToDayTimeExpired(pastHour));
        assertFalse(DateFormatHeadlineUtil.isBoundToDayTimeExpired(bound(",\"bindToDateAndTime\":\"" + NOW.minusMinutes(30) + "\"")));

        final HeadlineItem evening = bound(",\"bindToDateAndTimeStart\":\"2026-12-10T18:00:00Z\",\"bindToDateAndTimeEnd\":\"2026-12-11T01:00:00Z\"");
        assertTrue(evening.isMultiHour() && DateFormatHeadlineUtil.isMulthiourMultiday(evening, GMT));
        assertEquals("1 PM - 8 PM", DateFormatHeadlineUtil.getFormatedMutihourDuration(evening, TimeZone.getTimeZone("America/New_York")));
        ((AbstractHeadlineItemImpl) evening).updateBindToDateAndTimeStart(new DateTime("2026-12-11T00:00:00Z").toDate());
        assertFalse(DateFormatHeadlineUtil.isMulthiourMultiday(evening, GMT));
    }
}
