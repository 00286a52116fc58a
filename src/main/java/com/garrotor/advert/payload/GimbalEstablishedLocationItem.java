package com.garrotor.advert.payload;

import java.util.ArrayList;
import java.util.List;

/** The Gimbal established-locations payload. */
public class GimbalEstablishedLocationItem {
	public List<GimbalEstablishedLocation> locations = new ArrayList<GimbalEstablishedLocation>();
}
