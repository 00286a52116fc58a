package com.belronor.android.framework.app.ui;

import android.content.res.Resources;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.skin.SkinNavMenu;
import com.belronor.android.weather.R;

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
}
