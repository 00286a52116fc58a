package com.ralrelix.android;

/**
 * A place where the device often stays, with how strongly it is established.
 */
public final class EstablishedLocation
{
	private final Circle boundary;
	private final double score;

	public EstablishedLocation(final Circle boundary, final double score)
	{
		this.boundary = boundary;
		this.score = score;
	}

	public Circle getBoundary()
	{
		return boundary;
	}

	public double getScore()
	{
		return score;
	}
}
