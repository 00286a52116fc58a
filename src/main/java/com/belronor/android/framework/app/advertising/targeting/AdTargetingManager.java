package com.belronor.android.framework.app.advertising.targeting;

import android.os.Bundle;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.advertising.AdBaseProvider;
import com.belronor.android.framework.app.settings.advertising.WSIAppAdvertisingSettings;

import java.util.Set;

public class AdTargetingManager {

    private final WSIApp mWSIApp;

    public AdTargetingManager(WSIApp wsiApp) {
        super();
        mWSIApp = wsiApp;
    }

    /**
     * Add ad targeting set to provided bundle for provided ad provider
     * @param provider Ad provider
     * @param adBundle bundle extra
     */
    public void addTargeting(AdBaseProvider provider, Bundle adBundle) {
        // Settings are read again on every call, so a change to the configured targets applies to
        // the next ad request.
        WSIAppAdvertisingSettings adSettings =
                mWSIApp.getSettingsManager().getSettings(WSIAppAdvertisingSettings.class);
        Set<AdTargeting> set = adSettings.getAdTargetingSet();

        // Every target writes into the same bundle. If two targets use the same key, the later one
        // wins.
        for (AdTargeting target : set) {
            target.addTargeting(provider, adBundle);
        }
    }

    /**
     * Checks whether any ad targeting is configured
     * @param provider Ad provider instance
     * @return  true if there is at least one ad targeting is used,
     *          false otherwise
     */
    public boolean hasAdTargeting(AdBaseProvider provider) {
        // The provider argument is not used. The answer depends only on whether the configured set
        // is empty.
        WSIAppAdvertisingSettings adSettings = mWSIApp.getSettingsManager().getSettings(WSIAppAdvertisingSettings.class);
        Set<AdTargeting> set = adSettings.getAdTargetingSet();
        return set.size() != 0;
    }
}
