package com.belronor.android.framework.map.settings.geodata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * A titled group of geo overlays (a section of the layer settings).
 */
public class GeoOverlaysGroup {

    /** The overlays of a group. */
    public static class GeoOverlays {

        private final List<GeoOverlay> mOverlays = new ArrayList<GeoOverlay>();

        public Collection<GeoOverlay> getAsCollection() {
            return Collections.unmodifiableList(mOverlays);
        }
    }

    private final String mGroupTitle;
    private final GeoOverlays mGeoOverlays = new GeoOverlays();

    public GeoOverlaysGroup(final String groupTitle) {
        mGroupTitle = groupTitle;
    }

    public String getGroupTitle() {
        return mGroupTitle;
    }

    public GeoOverlays getGeoOverlays() {
        return mGeoOverlays;
    }

    public void addGeoOverlay(final GeoOverlay overlay) {
        mGeoOverlays.mOverlays.add(overlay);
    }
}
