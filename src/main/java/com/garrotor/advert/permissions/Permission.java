/*
 * Maps each supported Android permission string to an enum constant and back, so callers pass
 * constants while the platform receives the raw permission names.
 */
package com.garrotor.advert.permissions;

public enum Permission {
	FINE_LOCATION   ("android.permission.ACCESS_FINE_LOCATION"),
	COARSE_LOCATION ("android.permission.ACCESS_COARSE_LOCATION"),
	WRITE_STORAGE   ("android.permission.WRITE_EXTERNAL_STORAGE");

	private String value;

	Permission(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public static Permission fromValue(String value) {
		for (Permission permission : values())
			if (permission.value.equals(value))
				return permission;

		// Unknown strings and null both end here, so callers must handle a null result.
		return null;
	}
}
