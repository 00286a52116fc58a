package com.garrotor.advert.mediation;

import android.app.Activity;
import android.content.Context;

/**
 * The checks the Verve custom events make on what the DFP host hands them.
 */
public abstract class BaseCustomEvent {

	/**
	 * @throws IllegalArgumentException unless the context is an activity that is a {@link VerveAdHandler}
	 */
	protected void validateActivity(final Context context) {
		if (!(context instanceof Activity) || !(context instanceof VerveAdHandler)) {
			throw new IllegalArgumentException("The DFP context must be an Activity implementing VerveAdHandler");
		}
	}

	/**
	 * @throws IllegalArgumentException if the request carries no DFPExtras
	 */
	protected void validateExtras(final DFPExtras extras) {
		if (extras == null) {
			throw new IllegalArgumentException("The DFP request has no DFPExtras under \"" + DFPExtras.KEY + "\"");
		}
	}
}
