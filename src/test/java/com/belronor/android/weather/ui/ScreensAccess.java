package com.belronor.android.weather.ui;

import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.utils.DestinationEndPoint;

import java.util.EnumMap;
import java.util.Map;

/** Lets tests of other packages stand screens in for others (home, map...) and put the real ones back. */
public final class ScreensAccess {

    private static final Map<DestinationEndPoint, Class<? extends WSIAppFragment>> sReplaced =
            new EnumMap<DestinationEndPoint, Class<? extends WSIAppFragment>>(DestinationEndPoint.class);

    private ScreensAccess() {
    }

    public static void register(final DestinationEndPoint destination, final Class<? extends WSIAppFragment> screen) {
        if (!sReplaced.containsKey(destination)) {
            sReplaced.put(destination, MasterActivity.SCREENS.get(destination));
        }
        MasterActivity.SCREENS.put(destination, screen);
    }

    public static void restore() {
        for (Map.Entry<DestinationEndPoint, Class<? extends WSIAppFragment>> entry : sReplaced.entrySet()) {
            if (entry.getValue() == null) {
                MasterActivity.SCREENS.remove(entry.getKey());
            } else {
                MasterActivity.SCREENS.put(entry.getKey(), entry.getValue());
            }
        }
        sReplaced.clear();
    }
}
