package com.belronor.android.framework.app.ui.externalcomponent.notificationbar;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.belronor.android.framework.app.WSIApp;

/**
 * Keeps the screen-state receiver registered while it runs: the screen on/off broadcasts reach only receivers
 * registered at run time.
 */
public class WSILockScreenService extends Service {

    private WSIAppScreenStateBroadcastReceiver mScreenStateReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        final IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        mScreenStateReceiver = new WSIAppScreenStateBroadcastReceiver();
        WSIApp.from(this).registerAppReceiver(mScreenStateReceiver, filter, true);
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, final int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        getApplicationContext().unregisterReceiver(mScreenStateReceiver);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }
}
