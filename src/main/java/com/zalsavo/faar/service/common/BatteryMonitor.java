package com.zalsavo.faar.service.common;

public interface BatteryMonitor {

	boolean isAvailable();

	long getInterval();
}
