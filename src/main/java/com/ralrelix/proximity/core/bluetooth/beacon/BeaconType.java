package com.ralrelix.proximity.core.bluetooth.beacon;

public enum BeaconType
{
	GIMBAL
}
