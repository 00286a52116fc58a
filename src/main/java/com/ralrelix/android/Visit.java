package com.ralrelix.android;

/**
 * A stay at a place: arrival, and departure once left (0 until then).
 */
public final class Visit
{
	private final Place place;
	private final String visitID;
	private final long arrivalTimeInMillis;
	private final long departureTimeInMillis;

	public Visit(final Place place, final String visitID, final long arrivalTimeInMillis, final long departureTimeInMillis)
	{
		this.place = place;
		this.visitID = visitID;
		this.arrivalTimeInMillis = arrivalTimeInMillis;
		this.departureTimeInMillis = departureTimeInMillis;
	}

	public Place getPlace()
	{
		return place;
	}

	public String getVisitID()
	{
		return visitID;
	}

	public long getArrivalTimeInMillis()
	{
		return arrivalTimeInMillis;
	}

	public long getDepartureTimeInMillis()
	{
		return departureTimeInMillis;
	}
}
