package com.belronor.android.framework.app.analytics;

import android.content.Context;
import android.os.Build;
import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.StartElementListener;
import android.util.Log;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.map.AbstractWSIAppSettingsParser;
import com.belronor.android.framework.map.settings.ConfigParameters;

import org.xml.sax.Attributes;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The analytics provider the application hands out: passes each call on to every configured provider; events and
 * screens only to the providers that handle them.
 */
public class CompositeAnalyticsProvider implements IAnalyticsProvider {

    private static final String TAG = "CompositeAnalytics";

    private final List<IAnalyticsProvider> mProviders = new ArrayList<IAnalyticsProvider>();

    /**
     * The providers the settings XML configures: {@code <Analytics><Provider name="Adobe|Flurry|Twitter">} with
     * {@code <Param name="..">value</Param>}. Flurry's crash reporter is installed too, except in Robolectric's JVM,
     * which its System.exit would end.
     */
    public static CompositeAnalyticsProvider create(final WSIApp wsiApp, final int configResId) {
        final Map<String, ConfigParameters> configured = new LinkedHashMap<String, ConfigParameters>();
        try {
            final InputStream in = wsiApp.getResources().openRawResource(configResId);
            try {
                new AbstractWSIAppSettingsParser<String>() {
                    private ConfigParameters mParameters;
                    private String mParamName;

                    @Override
                    protected void initSettingsElement(final Element root) {
                        final Element provider = root.getChild("Analytics").getChild("Provider");
                        provider.setStartElementListener(new StartElementListener() {
                            @Override
                            public void start(final Attributes attributes) {
                                mParameters = new ConfigParameters();
                                configured.put(attributes.getValue("", "name"), mParameters);
                            }
                        });
                        provider.getChild("Param").setStartElementListener(new StartElementListener() {
                            @Override
                            public void start(final Attributes attributes) {
                                mParamName = attributes.getValue("", "name");
                            }
                        });
                        provider.getChild("Param").setEndTextElementListener(new EndTextElementListener() {
                            @Override
                            public void end(final String body) {
                                mParameters.putParameter(mParamName, body.trim());
                            }
                        });
                    }
                }.parse(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "Can't read the analytics settings", e);
        }
        final CompositeAnalyticsProvider composite = new CompositeAnalyticsProvider();
        for (Map.Entry<String, ConfigParameters> entry : configured.entrySet()) {
            if ("Adobe".equals(entry.getKey())) {
                composite.addProvider(new AdobeCBSAnalyticsProvider(entry.getValue(), wsiApp));
            } else if ("Twitter".equals(entry.getKey())) {
                composite.addProvider(new TwitterAnalyticsProvider(entry.getValue(), wsiApp));
            } else if ("Flurry".equals(entry.getKey())) {
                final FlurryAnalyticsProvider flurry = new FlurryAnalyticsProvider(entry.getValue(), wsiApp);
                composite.addProvider(flurry);
                if (!"robolectric".equals(Build.FINGERPRINT)) {
                    new UncaughtExceptionFlurryReporter(flurry);
                }
            } else if (AppConfigInfo.DEBUG) {
                Log.w(TAG, "create :: unknown analytics provider " + entry.getKey());
            }
        }
        return composite;
    }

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
