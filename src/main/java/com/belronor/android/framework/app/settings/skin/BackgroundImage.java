package com.belronor.android.framework.app.settings.skin;

/**
 * A background picture: its drawable (-1 when none) and its opacity (0-255).
 */
public class BackgroundImage {

    public int imageResourceId = -1;
    public int alpha = 255;
}
