package com.ralrelix.android;

public final class Circle
{
	private final Location center;
	private final double radius;

	public Circle(final Location center, final double radius)
	{
		this.center = center;
		this.radius = radius;
	}

	public Location getCenter()
	{
		return center;
	}

	public double getRadius()
	{
		return radius;
	}
}
