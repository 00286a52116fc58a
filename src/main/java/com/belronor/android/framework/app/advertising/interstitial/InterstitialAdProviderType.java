package com.belronor.android.framework.app.advertising.interstitial;

import android.content.Context;

/**
 * The services interstitial ads come from; each makes its provider.
 */
public enum InterstitialAdProviderType {
    ADMOB {
        @Override
        public AbstractInterstitialAdProvider createProvider(final Context context, final String code,
                final int pollingIntervalSeconds) {
            return new InterstitialAdMobAdProvider(context, code, pollingIntervalSeconds, this);
        }
    };

    /** The type named {@code name} in the settings; AdMob unless another is named. */
    public static InterstitialAdProviderType getTypeFromString(final String name) {
        for (InterstitialAdProviderType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return ADMOB;
    }

    public abstract AbstractInterstitialAdProvider createProvider(Context context, String code,
            int pollingIntervalSeconds);
}
