/*
 * Maps the allowed battery consumption level to sync, active, passive and maximum intervals. The
 * level is read lazily from the private preference file under ALLOWABLE_CONSUMPTION and cached in
 * a field, so the same instance does not see later preference changes. An available battery
 * monitor overrides only the active interval. Sync and maximum values include a factor of 1000 and
 * active and passive values do not, so the two groups are on different scales.
 */
package com.zalsavo.faar.service.location.schedule;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalsavo.faar.service.common.BatteryMonitor;
import com.zalsavo.faar.service.location.power.BatteryConsumption;

public class BatteryIntervalPolicy {
	private BatteryConsumption consumption;
	private SharedPreferences preferences;
	private BatteryMonitor batteryMonitor;
	private Context context;

	public BatteryIntervalPolicy(BatteryMonitor monitor, Context ctx) {
		this.batteryMonitor = monitor;
		this.context = ctx;
	}

	public final long getSyncInterval() {
		long interval;
		switch (getConsumption()) {
			case ULTRA_LOW_BATTERY_CONSUMPTION: {
				// Ultra-low gives 12*60*1000 = 720000; both other levels fall to the default of
				// 120000.
				interval = 12L * 60L * 1000L;
				break;
			}
			default: {
				interval =  2L * 60L * 1000L;
			}
		}
		return interval;
	}

	public long getActiveInterval() {
		long interval;
		// the monitor's interval takes precedence when it is available
		if (batteryMonitor != null && batteryMonitor.isAvailable()) {
			interval = batteryMonitor.getInterval();
		} else {
			// LOW gives 900 and HIGH gives 120, while ULTRA_LOW falls to the default of 3600.
			switch (getConsumption()) {
				case LOW_BATTERY_CONSUMPTION: {
					interval = 15 * 60L;
					break;
				}
				case HIGH_BATTERY_CONSUMPTION: {
					interval = 2 * 60L;
					break;
				}
				default: {
					interval = 60 * 60L;
				}
			}
		}
		return interval;
	}

	public long getPassiveInterval() {
		long interval;
		// ULTRA_LOW gives 720 and HIGH gives 120, while LOW falls to the default of 240.
		switch (getConsumption()) {
			case ULTRA_LOW_BATTERY_CONSUMPTION: {
				interval = 12L * 60L;
				break;
			}
			case HIGH_BATTERY_CONSUMPTION: {
				interval = 2L * 60L;;
				break;
			}
			default: {
				interval = 4L * 60L;
			}
		}
		return interval;
	}

	public final long getMaxInterval() {
		// Every level returns the same 1800000.
		switch (getConsumption()) {
			default: {
				return 30 * 60L * 1000L;
			}
		}
	}

	public final BatteryConsumption getConsumption() {
		if (consumption == null && context == null) {
			// a policy made without a context (FrequentIntervalPolicy) has no preference to read: the default
			consumption = BatteryConsumption.LOW_BATTERY_CONSUMPTION;
		}
		if (consumption == null) {
			if (preferences == null) {
				preferences = context.getSharedPreferences("FaarPrefs", Context.MODE_PRIVATE);
			}
			String consumptionString =
					preferences.getString(
							"ALLOWABLE_CONSUMPTION",
							BatteryConsumption.LOW_BATTERY_CONSUMPTION.name());

			// An unrecognised stored name makes valueOf throw, and the catch caches LOW rather
			// than letting the error escape.
			try {
				consumption = BatteryConsumption.valueOf(consumptionString);
			} catch (Exception e) {
				consumption = BatteryConsumption.LOW_BATTERY_CONSUMPTION;
			}
		}
		return consumption;
	}
}
