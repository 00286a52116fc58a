/*
 * Common contract for turning a BLE advertisement and its signal strength into a Sighting.
 */
package com.ralrelix.proximity.core.sighting.factory;

import com.ralrelix.proximity.core.bluetooth.BluetoothAdvertisement;
import com.ralrelix.proximity.core.sighting.Sighting;

public interface SightingFactory
{

	public Sighting createSighting(BluetoothAdvertisement bluetoothAdvertisement, int rssi);

}
