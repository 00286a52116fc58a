package com.belronor.android.framework.app.settings.skin;

/**
 * The navigation drawer's colours.
 */
public class SkinNavMenu {

    public int selectionBgColor;
    public int separatorColor;
    public int textPrimaryColor;
    public int textSecondaryColor;
}
