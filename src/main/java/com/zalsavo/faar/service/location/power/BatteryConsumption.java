/*
 * Three battery budgets that BatteryIntervalPolicy reads to pick its intervals.
 */
package com.zalsavo.faar.service.location.power;

public enum BatteryConsumption {
	ULTRA_LOW_BATTERY_CONSUMPTION,
	LOW_BATTERY_CONSUMPTION,
	HIGH_BATTERY_CONSUMPTION
}
