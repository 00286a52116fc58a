/*
 * When the instance ID token is refreshed, this starts the app's push notification intent service
 * with the reregister action. That action unregisters, clears the stored token and registers the
 * location again.
 */
package com.belronor.android.framework.app.notification;

import android.content.Intent;

import com.google.android.gms.iid.InstanceIDListenerService;
import com.belronor.android.framework.app.WSIApp;

public class PushInstanceIDListenerService extends InstanceIDListenerService {

    private WSIApp mWsiApp;

    @Override
    public void onTokenRefresh() {
        if (null == mWsiApp) {
            mWsiApp = (WSIApp) getApplication();
        }
        Intent intent = new Intent(mWsiApp, mWsiApp.getPushNotificationIntentServiceClass());
        intent.setAction(PushNotificationIntentService.INTENT_REREGISTER_FROM_PUSH_NOTIFICATION);
        startService(intent);
    }
}
