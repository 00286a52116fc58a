package com.zalsavo.faar.protocol.analytics;

public final class EventType {

	public enum EXPERIENCE_EVENTS {
		EXPERIENCE_DISPLAYED, EXPERIENCE_DELIVERED, EXPERIENCE_NOTIFIED, EXPERIENCE_CLICKED
	}
}
