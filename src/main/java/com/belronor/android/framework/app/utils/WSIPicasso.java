package com.belronor.android.framework.app.utils;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * The application's image loader (thumbnails of the RSS items).
 */
public final class WSIPicasso {

    private WSIPicasso() {
    }

    public static Picasso with(final Context context) {
        return Picasso.with(context.getApplicationContext());
    }
}
