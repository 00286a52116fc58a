/*
 * Fixes active and passive intervals at 60; with no context, the inherited sync and maximum
 * intervals use LOW consumption.
 */
package com.zalsavo.faar.service.location.schedule;

public final class FrequentIntervalPolicy extends BatteryIntervalPolicy {

	public FrequentIntervalPolicy() {
		super(null, null);
	}

	@Override
	public final long getActiveInterval() {
		return 60L;
	}

	@Override
	public final long getPassiveInterval() {
		return 60L;
	}
}
