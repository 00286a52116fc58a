package com.garrotor.advert.gimbal;

import android.app.Application;
import android.content.Context;

import com.garrotor.advert.configuration.CollectGimbalConfig;
import com.garrotor.advert.payload.GimbalEstablishedLocationItem;

/**
 * The SDK's view of the Gimbal beacon library. {@link GimbalWrapper} implements it when the library is present;
 * its constructor makes itself the instance.
 */
public abstract class AbsGimbalWrapper {

	protected static AbsGimbalWrapper instance;

	/** @return the wrapper in use, or null when Gimbal was not set up */
	public static AbsGimbalWrapper getInstance() {
		return instance;
	}

	public abstract void initialize(Application app, String apiKey, String gimbalGoogleProjectApiNumber);

	public abstract String getAppInstanceId(Context context);

	public abstract void destroy();

	public abstract void enableGimbalComponents(Context context, boolean enable);

	public abstract void notifyLibrary(Context context, String broadcastMessage);

	public abstract String getApiKey();

	public abstract boolean isCommunicationEnabled();

	public abstract String gimbalGoogleProjectApiNumber();

	public abstract void applyEstablishedLocationsPayload(CollectGimbalConfig collectGimbalConfig, GimbalEstablishedLocationItem destination);
}
