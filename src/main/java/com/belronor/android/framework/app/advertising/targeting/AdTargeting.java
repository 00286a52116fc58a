/*
 * Base for ad targeting sources, each built with an API key and the app, that write their keys
 * into an ad request bundle through addTargeting; AdTargetingType turns a configured name into the
 * matching implementation.
 */
package com.belronor.android.framework.app.advertising.targeting;

import android.os.Bundle;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.advertising.AdBaseProvider;

public abstract class  AdTargeting {

    public enum AdTargetingType {
        UNKNOWN {
            @Override
            public AdTargeting createAdTarget(String apiKey, WSIApp wsiApp) {
                // UNKNOWN builds nothing, so callers of createAdTarget must handle a null result.
                return null;
            }
        },
        REVEAL {
            @Override
            public AdTargeting createAdTarget(String apiKey, WSIApp wsiApp) {
                return new RevealTargeting(apiKey, wsiApp);
            }
        };

        /**
         * @param name ad targeting name
         * @return AdTargetingType value
         */
        public static AdTargetingType getTypeFromString(String name) {
            // The match ignores case, and because the literal is the receiver, a null name gives
            // UNKNOWN rather than throwing.
            return "Reveal".equalsIgnoreCase(name) ? REVEAL : UNKNOWN;
        }

        public abstract AdTargeting createAdTarget(String apiKey, WSIApp wsiApp);
    }

    protected String mApiKey;
    protected WSIApp mWSIApp;

    public AdTargeting(String apiKey, WSIApp wsiApp) {
        mApiKey = apiKey;
        mWSIApp = wsiApp;
    }

    /**
     * Add targeting to provided bundle for provided ad provider
     * @param provider ad provider
     * @param adBundle bundle
     */
    public abstract void addTargeting(AdBaseProvider provider, Bundle adBundle);

}
