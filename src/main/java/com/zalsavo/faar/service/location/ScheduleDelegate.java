package com.zalsavo.faar.service.location;

public interface ScheduleDelegate {

	void multiplyInterval(double factor);
}
