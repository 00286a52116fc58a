/*
 * Implements the analytics provider interface with no behavior. canHandle returns false for every
 * event, and every callback, the constructor included, ignores its arguments, so installing this
 * provider records and sends nothing.
 */
package com.belronor.android.framework.app.analytics;

import android.content.Context;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.map.settings.ConfigParameters;

public class TwitterAnalyticsProvider implements IAnalyticsProvider {


    
    /**
     * Neither argument is stored, so the instance holds no state.
     */
    public TwitterAnalyticsProvider(ConfigParameters aConfigParameters, WSIApp wsiApp) {

    }

    @Override
    public boolean canHandle(IApplicationEvent analyticEvent) {
        // Returning false for every event means this provider accepts none of them.
        return false;
    }
    
    @Override
    public void onStartSession(Context aContext) {
        // DO nothing
    }

    @Override
    public void onEndSession(Context aContext) {
        // DO nothing

    }
    
    @Override
    public void onEvent(AnalyticEvent eventId, String[] aParams) {

    }

    @Override
    public void onPageOpen(IApplicationEvent analyticsEvent, Navigator.NavigationAction navigationAction) {
    }

    @Override
    public void onVideoPlayed(String url, String mediaName, int percentage) {
    }


    @Override
    public void onRSSItemOpened(String url, String name) {
    }


    @Override
    public void onLayerSelection(String layerName, boolean isOn) {
    }
    
    @Override
    public void onError(String eventId, String errorMessage, Throwable t) {
    }
    
    @Override
    public void reportAppAndOSVersion(String eventName) {
    }

}
