package com.belronor.android.framework.app.settings.skin;

/**
 * The colours of a bar or a table: its background and its separators.
 */
public class SkinColors {

    public int color;
    public int separatorColor;
}
