package com.belronor.android.framework.app.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.skin.BackgroundImage;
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

    /** The screens' background picture. */
    public BackgroundImage getMainBackgroundImageInfo(final Context context) {
        final BackgroundImage image = new BackgroundImage();
        image.imageResourceId = R.drawable.background_main;
        return image;
    }

    /** A screen-sized bitmap of {@code backgroundColor} with the drawable {@code imageResourceId} (-1: none) over it. */
    public Bitmap getMainBackgroundBitmap(final Context context, final int imageResourceId, final int backgroundColor) {
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, metrics.widthPixels), Math.max(1, metrics.heightPixels),
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(backgroundColor);
        if (imageResourceId != -1) {
            final Drawable drawable = context.getResources().getDrawable(imageResourceId, null);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            drawable.draw(canvas);
        }
        return bitmap;
    }
}
