package com.garrotor.advert;

import java.util.Map;

/**
 * Holder of AdTrack parameters.
 */
public interface IAdTrackParams {
	/**
	 * Get the adTrack parameters
	 * 
	 * @return adTrack parameters
	 */
	Map<String, String> getAdTrackParams();
	
	/**
	 * Set the adTrack parameters
	 * 
	 * @param adTrackParams
	 *            - the adTrack parameters
	 */
	void setAdTrackParams(Map<String, String> adTrackParams);
}
