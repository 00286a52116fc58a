package com.belronor.android.framework.app.analytics;

import android.content.Context;

import com.belronor.android.framework.app.ui.navigation.Navigator;

import java.util.ArrayList;
import java.util.List;

/**
 * The analytics provider the application hands out: passes each call on to every configured provider; events and
 * screens only to the providers that handle them.
 */
public class CompositeAnalyticsProvider implements IAnalyticsProvider {

    private final List<IAnalyticsProvider> mProviders = new ArrayList<IAnalyticsProvider>();

    public void addProvider(final IAnalyticsProvider provider) {
        mProviders.add(provider);
    }

    public List<IAnalyticsProvider> getProviders() {
        return mProviders;
    }

    @Override
    public boolean canHandle(final IApplicationEvent analyticEvent) {
        for (IAnalyticsProvider provider : mProviders) {
            if (provider.canHandle(analyticEvent)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStartSession(final Context context) {
        for (IAnalyticsProvider provider : mProviders) {
            provider.onStartSession(context);
        }
    }

    @Override
    public void onEndSession(final Context context) {
        for (IAnalyticsProvider provider : mProviders) {
            provider.onEndSession(context);
        }
    }

    @Override
    public void onEvent(final AnalyticEvent analyticEvent, final String[] params) {
        for (IAnalyticsProvider provider : mProviders) {
            if (provider.canHandle(analyticEvent)) {
                provider.onEvent(analyticEvent, params);
            }
        }
    }

    @Override
    public void onPageOpen(final IApplicationEvent analyticsEvent, final Navigator.NavigationAction navigationAction) {
        for (IAnalyticsProvider provider : mProviders) {
            if (provider.canHandle(analyticsEvent)) {
                provider.onPageOpen(analyticsEvent, navigationAction);
            }
        }
    }

    @Override
    public void onVideoPlayed(final String videoUrl, final String videoTitle, final int quartilePercent) {
        for (IAnalyticsProvider provider : mProviders) {
            provider.onVideoPlayed(videoUrl, videoTitle, quartilePercent);
        }
    }

    @Override
    public void onRSSItemOpened(final String url, final String rssItemTitle) {
        for (IAnalyticsProvider provider : mProviders) {
            provider.onRSSItemOpened(url, rssItemTitle);
        }
    }

    @Override
    public void onLayerSelection(final String layerName, final boolean isOn) {
        for (IAnalyticsProvider provider : mProviders) {
            provider.onLayerSelection(layerName, isOn);
        }
    }

    @Override
    public void onError(final String callerEventId, final String message, final Throwable t) {
        for (IAnalyticsProvider provider : mProviders) {
            provider.onError(callerEventId, message, t);
        }
    }

    @Override
    public void reportAppAndOSVersion(final String eventName) {
        for (IAnalyticsProvider provider : mProviders) {
            provider.reportAppAndOSVersion(eventName);
        }
    }
}
