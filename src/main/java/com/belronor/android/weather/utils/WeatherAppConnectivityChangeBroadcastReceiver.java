/*
 * Inherits all connectivity-change handling from the framework receiver, adding no members.
 */
package com.belronor.android.weather.utils;

import com.belronor.android.framework.app.utils.ConnectivityChangeBroadcastReceiver;

public class WeatherAppConnectivityChangeBroadcastReceiver extends ConnectivityChangeBroadcastReceiver {




}
