package com.belronor.android.framework.app.settings.skin;

/**
 * The colours of the map screen: its footer with the map controls.
 */
public class SkinMap {

    public SkinColors footer;
}
