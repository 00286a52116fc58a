/*
 * Resume and pause callbacks, implemented by the banner custom event to pause and resume its ad
 * view.
 */
package com.garrotor.advert.mediation;

public interface VerveActivityListener {

	void onResume();

	void onPause();

}
