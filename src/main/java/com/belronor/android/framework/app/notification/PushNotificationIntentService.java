/*
 * Runs push notification registration work off the main thread, handling one intent at a time as
 * an IntentService. onCreate resolves the application's push notification manager. onHandleIntent
 * then maps each of three action strings to calls on that manager and ignores any other action.
 */
package com.belronor.android.framework.app.notification;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.AppConfigInfo;

public class PushNotificationIntentService extends IntentService {

    public static final String INTENT_REGISTER_LOCATION_FOR_PUSH_NOTIFICATION = "register_location_for_push_notification";
    public static final String INTENT_UNREGISTER_FROM_PUSH_NOTIFICATION = "unregister_from_push_notification";
    public static final String INTENT_REREGISTER_FROM_PUSH_NOTIFICATION = "reregister_from_push_notification";

    protected final String mTag = getClass().getSimpleName();

    private PushNotificationManagerImpl mPushNotificationManager;
    private WSIApp mWsiApp;

    public PushNotificationIntentService() {
        super(PushNotificationIntentService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (AppConfigInfo.DEBUG) {
            Log.d(mTag, "onCreate :: wsiApp = " + mWsiApp);
        }
        if (null == mWsiApp) {
            mWsiApp = (WSIApp)getApplication();
        }
        // The cast requires the app's manager to be a PushNotificationManagerImpl, because the do-
        // methods below are called on that type. Any other implementation throws a
        // ClassCastException here.
        mPushNotificationManager = (PushNotificationManagerImpl)mWsiApp.getPushNotificationManager();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (AppConfigInfo.DEBUG) {
            Log.d(mTag, "onStartCommand");
        }
        super.onStartCommand(intent, flags, startId);

        // START_REDELIVER_INTENT makes the system deliver the intent again if the process is
        // killed before onHandleIntent completes, so a registration step is not lost.
        return START_REDELIVER_INTENT;
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        final String intentAction = intent.getAction();
        if (AppConfigInfo.DEBUG) {
            Log.d(mTag, "onHandleIntent :: start action = " + intentAction);
        }
        if (INTENT_REGISTER_LOCATION_FOR_PUSH_NOTIFICATION.equals(intentAction)) {

            mPushNotificationManager.doRegisterLocationForPushNotification();

        } else if (INTENT_UNREGISTER_FROM_PUSH_NOTIFICATION.equals(intentAction)) {

            mPushNotificationManager.doUnregisterFromPushNotification(null);

        }  else if (INTENT_REREGISTER_FROM_PUSH_NOTIFICATION.equals(intentAction)) {

            // The order matters here. The old registration is removed while the current token is
            // still stored. The token is then cleared, so the register step starts without the
            // previous token.
            mPushNotificationManager.doUnregisterFromPushNotification(null);
            mPushNotificationManager.clearGcmTokenId();
            mPushNotificationManager.doRegisterLocationForPushNotification();

        }
    }
}
