package com.belronor.android.weather.ui;

import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.utils.DestinationEndPoint;

/** Lets tests of other packages stand screens in for those of later issues. */
public final class ScreensAccess {

    private ScreensAccess() {
    }

    public static void register(final DestinationEndPoint destination, final Class<? extends WSIAppFragment> screen) {
        if (!MasterActivity.SCREENS.containsKey(destination)) {
            MasterActivity.SCREENS.put(destination, screen);
        }
    }

    public static void unregister(final DestinationEndPoint destination, final Class<? extends WSIAppFragment> screen) {
        MasterActivity.SCREENS.remove(destination, screen);
    }
}
