package com.zalsavo.faar.service.location.sensors;

public interface SensorMonitor {

	boolean isActive();
}
