package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcelable;

import com.belronor.android.framework.map.overlay.RenderOverlayTaskCallback;
import com.belronor.android.framework.map.overlay.WSIMapProjection;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;

/**
 * Draws overlay items of one kind on the map's canvas.
 */
public interface GeoOverlayItemDrawer extends Parcelable {

    void draw(GeoOverlayItem geoOverlayItem, int zoom, WSIMapProjection mapProjection,
            RenderOverlayTaskCallback renderOverlayTaskCallback, Canvas canvas, double bitmapToScreenPixelsScaleFactor,
            WSIMapSettingsHolder settingsManager, Context context);
}
