/*
 * Schedule filter that accepts every event list and, while the sensor monitor is inactive,
 * stretches the delegate's interval by 1.5 during night hours in the clock's time zone.
 * setDelegate must be called before adjust runs in quiet hours, since adjust calls the delegate
 * there without a null check.
 */
package com.zalsavo.faar.service.location.filter;

import com.ralrelix.android.util.Clock;
import com.zalsavo.faar.service.location.LocationEvent;
import com.zalsavo.faar.service.location.ScheduleDelegate;
import com.zalsavo.faar.service.location.ScheduleFilter;
import com.zalsavo.faar.service.location.schedule.BatteryIntervalPolicy;
import com.zalsavo.faar.service.location.sensors.SensorMonitor;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public final class QuietHoursFilter implements ScheduleFilter {

	private final Clock clock;
	private final SensorMonitor sensorMonitor;
	private ScheduleDelegate delegate;

	public QuietHoursFilter(Clock clock, SensorMonitor sensorMonitor) {
		this.clock = clock;
		this.sensorMonitor = sensorMonitor;
	}

	@Override
	public final boolean accept(BatteryIntervalPolicy batteryIntervalPolicy, List<LocationEvent> eventList) {
		return true;
	}

	@Override
	public final void adjust(BatteryIntervalPolicy batteryIntervalPolicy) {
		if (!sensorMonitor.isActive()) {
			Calendar reference = new GregorianCalendar(clock.getTimeZone());
			reference.setTimeInMillis(clock.currentTimeMillis());
			// HOUR_OF_DAY runs 0 to 23, so quiet means hour 22, 23 or 0 through 5; for example
			// 05:59 is quiet while 06:00 and 21:59 are not.
			int hourOfDay = reference.get(Calendar.HOUR_OF_DAY);
			// quiet hours run from 22:00 to 06:00
			boolean quietHours = hourOfDay < 22 && hourOfDay >= 6 ? false : true;
			if (quietHours) {
				delegate.multiplyInterval(1.5);
			}
		}
	}

	public final void setDelegate(ScheduleDelegate delegate) {
		this.delegate = delegate;
	}
}
