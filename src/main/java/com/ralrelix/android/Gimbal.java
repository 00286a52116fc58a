package com.ralrelix.android;

import android.app.Application;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.ralrelix.internal.ApplicationInterface;
import com.ralrelix.internal.SdkInternal;
import com.ralrelix.internal.experience.resolve.ExperienceManager;
import com.ralrelix.internal.service.GimbalServiceStartStopReceiver;

/**
 * The SDK's start: setting the API key builds its internals and listens for GIMBAL_START / GIMBAL_STOP.
 */
public final class Gimbal
{
	private static GimbalServiceStartStopReceiver receiver;

	public static synchronized void setApiKey(final Application app, final String apiKey)
	{
		ApplicationInterface.getInstance().setContext(app);
		SdkInternal.initialize(app, apiKey);
		ExperienceManager.initialize();
		if(receiver == null)
		{
			receiver = new GimbalServiceStartStopReceiver();
			IntentFilter filter = new IntentFilter(GimbalServiceStartStopReceiver.ACTION_START);
			filter.addAction(GimbalServiceStartStopReceiver.ACTION_STOP);
			LocalBroadcastManager.getInstance(app).registerReceiver(receiver, filter);
		}
	}

	public static void registerForPush(final String senderId)
	{
		CommunicationManager.getInstance().setPushSenderId(senderId);
	}

	public static String getApplicationInstanceIdentifier()
	{
		return SdkInternal.getInstance().getPersistence().getReceiverId();
	}
}
