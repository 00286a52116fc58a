package com.ralrelix.internal.ibeacon;

import java.util.Date;
import java.util.List;

public final class PostiBeaconSightingsRequest
{
	private String receiverUuid;
	private List<IBeaconSighting> sightings;

	public PostiBeaconSightingsRequest(final String receiverUuid, final List<IBeaconSighting> sightings)
	{
		this.receiverUuid = receiverUuid;
		this.sightings = sightings;
	}

	public static final class IBeaconSighting
	{
		private String uuid;
		private Integer major;
		private Integer minor;
		private int rssi;
		private Date date;

		public IBeaconSighting(final String uuid, final Integer major, final Integer minor, final int rssi, final Date date)
		{
			this.uuid = uuid;
			this.major = major;
			this.minor = minor;
			this.rssi = rssi;
			this.date = date;
		}
	}
}
