package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PathEffect;

/**
 * An overlay item drawn as a line.
 */
public interface PolylineGeoOverlayItem {

    GeoObject getGeoObject();

    int getLineColor(Context context);

    float getLineWidth(Resources resources);

    PathEffect getLineEffect();
}
