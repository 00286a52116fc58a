package com.belronor.android.weather.ui;

import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.utils.DestinationEndPoint;

/** Lets tests of other packages stand a screen in for the home page. */
public final class ScreensAccess {

    private ScreensAccess() {
    }

    public static void registerHome(final Class<? extends WSIAppFragment> screen) {
        MasterActivity.SCREENS.put(DestinationEndPoint.HOME, screen);
    }

    public static void unregisterHome() {
        MasterActivity.SCREENS.remove(DestinationEndPoint.HOME);
    }
}
