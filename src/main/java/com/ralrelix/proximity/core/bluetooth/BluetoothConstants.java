package com.ralrelix.proximity.core.bluetooth;

public final class BluetoothConstants
{
	/** Service UUID of the SDK's own transmitters, whose payload is their identifier. */
	public static final String SERVICE_ID = "D3A1A2F0-6C1B-4E2D-9F3A-3B5C7E9A1D20";

	public static final String FMNL_SERVICE_ID = "0000FEB1-0000-1000-8000-00805F9B34FB";
}
