/*
 * Turns screen and unlock system broadcasts into an update broadcast for the app's notification
 * bar receiver, flagging whether the device is locked, and then starts WSILockScreenService. The
 * target receiver class comes from WSIApp, so the application context must be a WSIApp.
 */
package com.belronor.android.framework.app.ui.externalcomponent.notificationbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.AppConfigInfo;

/**
 * Broadcast receiver for handle {@link Intent#ACTION_USER_PRESENT},
 * {@link Intent#ACTION_SCREEN_OFF} and {@link Intent#ACTION_SCREEN_ON}, see
 * {@link BroadcastReceiver} for details.
 */
public class WSIAppScreenStateBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = WSIAppScreenStateBroadcastReceiver.class
            .getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AppConfigInfo.DEBUG) {
            Log.d(TAG, "onReceive :: action = " + intent.getAction());
        }

        WSIApp app = ((WSIApp) context.getApplicationContext());

        // Explicit intent: the target class is whatever WSIApp reports, so only that receiver gets
        // the update.
        Intent update_lock_screen = new Intent(app,
                app.getAppNotificationBarReceiverClass());
        update_lock_screen
                .setAction("wsi.intent.action.framework.app.UPDATE_EXTERNAL_COMPONENT_WITH_WEATHER_DATA");
        
        // User present means the keyguard was dismissed, so the flag is false; screen on still
        // comes before unlock, so it counts as locked like screen off. Any other action sends the
        // broadcast without the extra.
        if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            update_lock_screen.putExtra("wsi.intent.action.framework.app.extra.IS_DEVICE_LOCKED", false);
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) || intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            update_lock_screen.putExtra("wsi.intent.action.framework.app.extra.IS_DEVICE_LOCKED", true);
        }
        
        
        app.sendBroadcast(update_lock_screen);
        
        // Runs on every received action, after the update broadcast has been sent.
        context.startService(new Intent(context, WSILockScreenService.class));
        
    }
}
