package com.belronor.android.framework.app.settings.skin;

/**
 * The colours of the scrolling (cards) theme.
 */
public class SkinScroll {

    public SkinColor cardSeparatorColor = new SkinColor();

    /** One colour value. */
    public static class SkinColor {

        public int value;
    }
}
