package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * An overlay item drawn as an icon centred on its position.
 */
public interface MarkerGeoOverlayItem {

    Drawable getDrawable(Context context);

    GeoObject getGeoObject();
}
