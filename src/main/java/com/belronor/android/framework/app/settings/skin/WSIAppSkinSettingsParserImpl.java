package com.belronor.android.framework.app.settings.skin;

import android.content.Context;

/**
 * Reading of the skin's pictures named in the settings.
 */
public final class WSIAppSkinSettingsParserImpl {

    private WSIAppSkinSettingsParserImpl() {
    }

    /** The drawable named {@code imageName}, -1 when there is none. */
    public static int getBackgroundImageRes(final Context context, final String imageName) {
        final int resId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
        return resId == 0 ? -1 : resId;
    }
}
