/*
 * Inherits all push-notification handling from the framework service, adding no members.
 */
package com.belronor.android.weather.utils;

import com.belronor.android.framework.app.notification.PushNotificationIntentService;

public class WeatherAppPushNotificationIntentService extends PushNotificationIntentService {




}
