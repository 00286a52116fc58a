package com.ralrelix.android;

/**
 * Whether the app takes communications (push messages from the sender registered through Gimbal.registerForPush).
 */
public final class CommunicationManager
{
	private static final CommunicationManager INSTANCE = new CommunicationManager();
	private boolean receiving;
	private String pushSenderId;

	public static CommunicationManager getInstance()
	{
		return INSTANCE;
	}

	public synchronized void startReceivingCommunications()
	{
		receiving = true;
	}

	public synchronized void stopReceivingCommunications()
	{
		receiving = false;
	}

	synchronized void setPushSenderId(final String senderId)
	{
		pushSenderId = senderId;
	}
}
