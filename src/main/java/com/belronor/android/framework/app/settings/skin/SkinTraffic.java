package com.belronor.android.framework.app.settings.skin;

/**
 * The colours of the traffic screen: its layer controls.
 */
public class SkinTraffic {

    public SkinColors controls;
}
