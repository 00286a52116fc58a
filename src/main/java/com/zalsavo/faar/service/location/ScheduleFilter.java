package com.zalsavo.faar.service.location;

import com.zalsavo.faar.service.location.schedule.BatteryIntervalPolicy;

import java.util.List;

public interface ScheduleFilter {

	boolean accept(BatteryIntervalPolicy batteryIntervalPolicy, List<LocationEvent> eventList);

	void adjust(BatteryIntervalPolicy batteryIntervalPolicy);
}
