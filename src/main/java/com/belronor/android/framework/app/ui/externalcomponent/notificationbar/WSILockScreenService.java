package com.belronor.android.framework.app.ui.externalcomponent.notificationbar;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the screen-state receiver: keeps the application's process, and with it the screen on/off receiver
 * registered at run time (those broadcasts reach no manifest receiver), alive while the screen is used.
 */
public class WSILockScreenService extends Service {

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
}
