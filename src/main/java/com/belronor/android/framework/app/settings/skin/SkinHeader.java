package com.belronor.android.framework.app.settings.skin;

/**
 * The colours of a screen's header.
 */
public class SkinHeader extends SkinColors {
}
