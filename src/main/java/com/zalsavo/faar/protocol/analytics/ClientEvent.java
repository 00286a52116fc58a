package com.zalsavo.faar.protocol.analytics;

import java.util.Map;

/**
 * An analytics event: its type and attributes.
 */
public final class ClientEvent {

	private String type;
	private Map<String, String> attributes;

	public String getType() {
		return type;
	}

	public void setType(final String type) {
		this.type = type;
	}

	public Map<String, String> getAttributes() {
		return attributes;
	}

	public void setAttributes(final Map<String, String> attributes) {
		this.attributes = attributes;
	}
}
