/* Stand-in for the device's Bluetooth LE scanner: while a scan runs, it delivers the advertisements it is given. */
package com.ralrelix.proximity.core.bluetooth;

public final class BleScanner
{
	public interface Listener
	{
		void onAdvertisement(byte[] scanRecord, int rssi);
	}

	private static final BleScanner INSTANCE = new BleScanner();
	private Listener listener;

	public static BleScanner getInstance()
	{
		return INSTANCE;
	}

	public synchronized void startScan(final Listener scanListener)
	{
		listener = scanListener;
	}

	public synchronized void stopScan()
	{
		listener = null;
	}

	/** An advertisement received over the air; dropped when no scan runs. */
	public void deliver(final byte[] scanRecord, final int rssi)
	{
		Listener current;
		synchronized(this)
		{
			current = listener;
		}
		if(current != null)
		{
			current.onAdvertisement(scanRecord, rssi);
		}
	}
}
