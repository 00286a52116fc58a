package com.zalsavo.faar.service.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorrizo.usercontext.places.PlaceList;
import com.ralrelix.android.util.Clock;
import com.ralrelix.proximity.impl.PlaceInternal;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.protocol.Place;
import com.zalsavo.faar.service.common.BatteryMonitor;
import com.zalsavo.faar.service.location.filter.QuietHoursFilter;
import com.zalsavo.faar.service.location.schedule.BatteryIntervalPolicy;
import com.zalsavo.faar.service.location.schedule.FrequentIntervalPolicy;
import com.zalsavo.faar.service.location.sensors.SensorMonitor;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SchedulePoliciesTest {

    private double mFactor = 1;

    private QuietHoursFilter filter(final long utcMillis, final boolean sensorsActive) {
        QuietHoursFilter filter = new QuietHoursFilter(new Clock() {
            @Override
            public TimeZone getTimeZone() {
                return TimeZone.getTimeZone("GMT+02:00");
            }

            @Override
            public long currentTimeMillis() {
                return utcMillis;
            }
        }, new SensorMonitor() {
            @Override
            public boolean isActive() {
                return sensorsActive;
            }
        });
        filter.setDelegate(new ScheduleDelegate() {
            @Override
            public void multiplyInterval(final double factor) {
                mFactor *= factor;
            }
        });
        return filter;
    }

    @Test
    public void quietHoursStretchTheIntervalAtNightWithSensorsIdle() {
        long hour = 3600000L;
        filter(21 * hour, false).adjust(null);  // 23:00 local
        assertEquals(1.5, mFactor, 0);
        filter(21 * hour, true).adjust(null);
        filter(3 * hour + 59 * 60000L, false).adjust(null);  // 05:59 local
        assertEquals(2.25, mFactor, 0);
        filter(4 * hour, false).adjust(null);  // 06:00 local
        filter(19 * hour + 59 * 60000L, false).adjust(null);  // 21:59 local
        assertEquals(2.25, mFactor, 0);
    }

    @Test
    public void batteryPoliciesGiveIntervalsByAllowedConsumption() {
        Context context = RuntimeEnvironment.getApplication();
        BatteryIntervalPolicy low = new BatteryIntervalPolicy(null, context);
        assertEquals(2 * 60000L, low.getSyncInterval());
        assertEquals(15 * 60L, low.getActiveInterval());
        assertEquals(4 * 60L, low.getPassiveInterval());
        assertEquals(30 * 60000L, low.getMaxInterval());

        context.getSharedPreferences("FaarPrefs", 0).edit().putString("ALLOWABLE_CONSUMPTION", "ULTRA_LOW_BATTERY_CONSUMPTION").commit();
        BatteryIntervalPolicy ultraLow = new BatteryIntervalPolicy(null, context);
        assertEquals(12 * 60000L, ultraLow.getSyncInterval());
        assertEquals(60 * 60L, ultraLow.getActiveInterval());
        assertEquals(12 * 60L, ultraLow.getPassiveInterval());

        BatteryIntervalPolicy monitored = new BatteryIntervalPolicy(new BatteryMonitor() {
            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public long getInterval() {
                return 42L;
            }
        }, context);
        assertEquals(42L, monitored.getActiveInterval());

        FrequentIntervalPolicy frequent = new FrequentIntervalPolicy();
        assertEquals(60L, frequent.getActiveInterval());
        assertEquals(2 * 60000L, frequent.getSyncInterval());
    }

    @Test
    public void placeListRefusesOrganizationPlacesOnceFilled() {
        PlaceList places = new PlaceList();
        assertTrue(places.validatePlace(new OrganizationPlace()));
        places.add(new PlaceInternal());
        assertTrue(places.validatePlace(new Place()));
        try {
            places.validatePlace(new OrganizationPlace());
        } catch (RuntimeException e) {
            return;
        }
        throw new AssertionError("OrganizationPlace accepted");
    }
}
