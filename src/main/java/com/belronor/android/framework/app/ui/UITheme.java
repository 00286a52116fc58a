package com.belronor.android.framework.app.ui;

import android.content.res.Resources;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.skin.SkinNavMenu;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;

import java.util.EnumSet;
import java.util.Set;

/**
 * The application's look, chosen in the settings.
 */
public enum UITheme {
    PHOTO,
    CLASSIC,
    CAROUSEL,
    SCROLL;

    /** The drawer's colours of the theme. */
    public SkinNavMenu getNavMenuSkin(final WSIApp wsiApp) {
        final Resources res = wsiApp.getResources();
        final SkinNavMenu skin = new SkinNavMenu();
        skin.selectionBgColor = res.getColor(R.color.nav_menu_selection_bg, null);
        skin.separatorColor = res.getColor(R.color.nav_menu_separator, null);
        skin.textPrimaryColor = res.getColor(R.color.nav_menu_text_primary, null);
        skin.textSecondaryColor = res.getColor(R.color.nav_menu_text_secondary, null);
        return skin;
    }

    /** The destinations whose screens show the shared map view. */
    public Set<DestinationEndPoint> getDestinationsWithMap() {
        return EnumSet.of(DestinationEndPoint.MAP, DestinationEndPoint.TRAFFIC, DestinationEndPoint.HEADLINE_MAP);
    }
}
