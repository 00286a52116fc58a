/*
 * Reacts to connectivity broadcasts by keeping an available/not-available flag in the default
 * shared preferences and toggling the app's data-update scheduler receiver. On a lost connection
 * that the connectivity service confirms, with no active network left, it stores not-available. On
 * Jelly Bean or later it also broadcasts a cancel-updates intent and disables the scheduler
 * component. When an available network returns after a stored state other than available, it
 * stores available and enables the scheduler. It then polls through a handler until the package
 * manager reports the scheduler enabled, and sends it a continue-schedule broadcast. The stored
 * flag turns repeated broadcasts of the same state into no-ops.
 */
package com.belronor.android.framework.app.utils;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.AppConfigInfo;

public abstract class ConnectivityChangeBroadcastReceiver extends BroadcastReceiver{

	/**
	 * Preference key under which the last recorded status is persisted across broadcasts and
	 * process restarts.
	 */
	private static final String KEY_CONNECTION_STATUS = "connection_status";

	// connection statuses that are stored as value of KEY_CONNECTION_STATUS
	private static final int CONNECTION_STATUS_AVAILABLE = 5;
	private static final int CONNECTION_STATUS_NOT_AVAILABLE = 6;

	/**
	 * Milliseconds between checks of the scheduler's enabled state.
	 */
	private static final int CHECK_COMPONENT_ENABLE_STATE_DELAY = 1000;

	/**
	 * The retry inside the callback posts through this field rather than through a captured
	 * reference.
	 */
	private Handler mUIHandler;

	/**
	 * Log tag taken from the runtime subclass's simple name.
	 */
	protected final String mTag = this.getClass().getSimpleName();
	
	
    @Override
    public void onReceive(final Context context, Intent intent) {
        if (AppConfigInfo.DEBUG) {
            Log.d(mTag, "onReceive: connectivity intent = " + intent);
            Bundle sData = intent.getExtras();
            for (String key: sData.keySet()) {
                Log.d(mTag, "extra "+key+" = " + sData.get(key));
            }
        }
        final SharedPreferences sharedPref = PreferenceManager
                .getDefaultSharedPreferences(context);
        final SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();

        NetworkInfo networkInfo = intent
                .getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);

        // Treated as disconnected when the no-connectivity extra is true or the reported network
        // is DISCONNECTED. A null networkInfo without that extra falls into the else branch, where
        // nothing happens because the availability check there needs a non-null networkInfo.
        if (intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY,
                false)
                || (networkInfo!= null && networkInfo.getState() == State.DISCONNECTED)) {
            if (AppConfigInfo.DEBUG) {
                Log.d(mTag, "no connectivity");
            }

            // The -1 default is only for the log line, where it shows that no status has been
            // stored yet.
            int savedConnectivityState = sharedPref.getInt(KEY_CONNECTION_STATUS, -1);
            if(AppConfigInfo.DEBUG) {
                Log.d(mTag, "savedConnectivityState = " + savedConnectivityState);
            }
            // A missing key defaults to AVAILABLE, so the first disconnect with no stored status
            // still goes ahead. An already stored NOT_AVAILABLE skips all the work.
            if (sharedPref.getInt(KEY_CONNECTION_STATUS, CONNECTION_STATUS_AVAILABLE) != CONNECTION_STATUS_NOT_AVAILABLE) {
                final ConnectivityManager cm =
                        (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // One network going down does not mean all are down. Not-available is recorded
                // only when no active network remains; if the service is null, nothing is
                // recorded.
                if (cm != null && cm.getActiveNetworkInfo() == null) {
                    sharedPrefEditor.putInt(KEY_CONNECTION_STATUS, CONNECTION_STATUS_NOT_AVAILABLE);
                    sharedPrefEditor.apply();

                    // disableUpdateBroadcast is limited to API 16 and later. On older versions the
                    // not-available status is stored, but updates are not cancelled and the
                    // scheduler stays enabled.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        disableUpdateBroadcast(context);
                    }
                }
            }
        } else {
           if(AppConfigInfo.DEBUG) {
             Log.d(mTag, "has connectivity");
           }
           int savedConnectivityState = sharedPref.getInt(KEY_CONNECTION_STATUS, -1);
           if(AppConfigInfo.DEBUG) {
               Log.d(mTag, "savedConnectivityState = " + savedConnectivityState);
           }
           if(networkInfo != null && networkInfo.isAvailable()) {
               // A missing key defaults to AVAILABLE, so a first connection with no stored status
               // does nothing. Only a change from a stored non-available value re-enables the
               // scheduler.
               if (sharedPref.getInt(KEY_CONNECTION_STATUS, CONNECTION_STATUS_AVAILABLE) != CONNECTION_STATUS_AVAILABLE) {
                   sharedPrefEditor.putInt(KEY_CONNECTION_STATUS, CONNECTION_STATUS_AVAILABLE);
                   sharedPrefEditor.apply();

                   final Class<? extends BroadcastReceiver> appWidgetUpdateSchedulerClass =
                           ((WSIApp)context.getApplicationContext()).getAppDataUpdatesSchedulerReceiverClass();
                   setComponentEnabled(appWidgetUpdateSchedulerClass, true, context);

                   // Checks the component's enabled state on the UI thread after a delay
                   mUIHandler = new Handler(new Handler.Callback() {
                       @Override
                       public boolean handleMessage(Message msg) {
                           final ComponentName componentName = new ComponentName(context, appWidgetUpdateSchedulerClass);
                           // The continue-schedule broadcast is sent only once the package manager
                           // reports ENABLED. Otherwise the check is reposted every second with no
                           // retry limit.
                           if(context.getPackageManager().getComponentEnabledSetting(componentName)
                             == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                               final Intent continueScheduleIntent = new Intent(context, appWidgetUpdateSchedulerClass);
                               continueScheduleIntent.setAction("wsi.intent.action.framework.app.CONTINUE_SCHEDULE");
                               context.sendBroadcast(continueScheduleIntent);
                           } else {
                               // Try later once again
                               mUIHandler.sendEmptyMessageDelayed(0, CHECK_COMPONENT_ENABLE_STATE_DELAY);
                           }
                           // Returning true marks the message as handled.
                           return true;
                       }
                   });
                   mUIHandler.sendEmptyMessageDelayed(0, CHECK_COMPONENT_ENABLE_STATE_DELAY);
               }
           }
        }
    }
    
    @SuppressLint("NewApi")
    private void disableUpdateBroadcast(final Context context) {
        final Intent i;

        // The cancel intent names no target component, so any receiver registered for this action
        // gets it. It is sent before the scheduler is disabled.
        i = new Intent("wsi.intent.action.framework.app.CANCEL_UPDATES");
        i.putExtra("wsi.intent.action.framework.app.extra.REASON", 10);
        context.sendBroadcast(i);

        final Class<? extends BroadcastReceiver> appWidgetUpdateSchedulerClass =
                ((WSIApp)context.getApplicationContext()).getAppDataUpdatesSchedulerReceiverClass();
        setComponentEnabled(appWidgetUpdateSchedulerClass, false, context);
    }

    private void setComponentEnabled(final Class<?> clazz, boolean isEnabled, final Context context) {
        final ComponentName componentName = new ComponentName(context, clazz);
        int flag = isEnabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        // DONT_KILL_APP keeps the app's process alive while the component state changes.
        context.getPackageManager().setComponentEnabledSetting(componentName, flag, PackageManager.DONT_KILL_APP);
    }
}
