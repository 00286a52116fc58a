package com.zalsavo.faar.protocol.analytics;

public final class AttributeType {

	public enum EXPERIENCE {
		ACTION_ID, EXPERIENCE_ID, TRIGGER_ID, TRIGGER_TYPE, TRIGGER_NAME, RULE_ID, RULE_NAME, ACTION_TITLE, EXPERIENCE_TITLE
	}

	public enum V2_EVENTS {
		VISIT_ID
	}
}
