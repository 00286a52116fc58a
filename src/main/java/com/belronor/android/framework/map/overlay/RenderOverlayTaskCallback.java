package com.belronor.android.framework.map.overlay;

/**
 * Asked by the overlay drawers whether the render task they run for was cancelled.
 */
public interface RenderOverlayTaskCallback {

    boolean isCanceled();
}
