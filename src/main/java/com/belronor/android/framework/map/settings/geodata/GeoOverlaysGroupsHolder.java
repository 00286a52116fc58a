package com.belronor.android.framework.map.settings.geodata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The groups of geo overlays of the settings, in settings order, with the overlays by id.
 */
public class GeoOverlaysGroupsHolder implements Iterable<GeoOverlaysGroup> {

    private final List<GeoOverlaysGroup> mGroups = new ArrayList<GeoOverlaysGroup>();
    private final Map<String, GeoOverlay> mOverlays = new LinkedHashMap<String, GeoOverlay>();

    public void addGroup(final GeoOverlaysGroup group) {
        mGroups.add(group);
        for (GeoOverlay overlay : group.getGeoOverlays().getAsCollection()) {
            mOverlays.put(overlay.getOverlayIdentifier(), overlay);
        }
    }

    @Override
    public Iterator<GeoOverlaysGroup> iterator() {
        return mGroups.iterator();
    }

    public Collection<String> getAllGeoOverlayIdentifiers() {
        return mOverlays.keySet();
    }

    public GeoOverlay getGeoOverlay(final String overlayIdentifier) {
        return mOverlays.get(overlayIdentifier);
    }
}
