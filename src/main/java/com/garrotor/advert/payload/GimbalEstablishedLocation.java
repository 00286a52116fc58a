package com.garrotor.advert.payload;

/** One Gimbal established location in a payload; a field the collect config leaves out reads "N/A". */
public class GimbalEstablishedLocation {
	public String latitude;
	public String longitude;
	public String radius;
	public String score;
}
