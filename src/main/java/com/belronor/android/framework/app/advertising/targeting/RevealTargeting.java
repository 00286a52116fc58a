/*
 * Ad targeting backed by the Reveal SDK singleton. The constructor sets the API key, turns on
 * debug output in debug builds and starts the SDK with the app. addTargeting later writes the
 * current personas into the ad bundle.
 */
package com.belronor.android.framework.app.advertising.targeting;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.stepleaderdigital.reveal.Reveal;
import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.advertising.AdBaseProvider;
import com.belronor.android.framework.app.settings.AppConfigInfo;

import java.util.List;

public class RevealTargeting extends AdTargeting {

    private final Reveal mRevealAdTargeting;

    public RevealTargeting(String apiKey, WSIApp wsiApp) {
        super(apiKey, wsiApp);
        mRevealAdTargeting = Reveal.getInstance();
        mRevealAdTargeting.setAPIKey(mApiKey);
        if (AppConfigInfo.DEBUG){
            mRevealAdTargeting.setDebug(true);
        }
        mRevealAdTargeting.start(wsiApp);
    }

    @Override
    public void addTargeting(AdBaseProvider provider, Bundle adBundle) {
        // With an empty or null key nothing is added. Otherwise the personas are joined with
        // commas, so [a, b] becomes "a,b", and stored under the key "reveal".
        if (!TextUtils.isEmpty(mApiKey)) {
            List<String> listId = Reveal.getInstance().getPersonas();
            String tmpIdString = TextUtils.join(",", listId);
            adBundle.putString("reveal", tmpIdString);
            if (AppConfigInfo.DEBUG){
                Log.e("RevealTargeting", tmpIdString);
            }
        }
    }
}
