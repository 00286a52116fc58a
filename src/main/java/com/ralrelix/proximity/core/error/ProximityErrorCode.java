package com.ralrelix.proximity.core.error;

public enum ProximityErrorCode
{
	PROXIMITY_INTERNAL_BLE_ADV_INVALID
}
