package com.belronor.android.framework.map;

import android.content.SharedPreferences;
import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.StartElementListener;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.map.settings.geodata.GeoOverlay;
import com.belronor.android.framework.map.settings.geodata.GeoOverlayCategory;
import com.belronor.android.framework.map.settings.geodata.GeoOverlaysGroup;
import com.belronor.android.framework.map.settings.geodata.GeoOverlaysGroupsHolder;
import com.belronor.android.framework.map.settings.geodata.WSIMapGeoDataOverlaySettings;
import com.belronor.android.framework.utils.ResourceUtils;

import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The geo-data overlay settings: the overlays of the settings XML in groups
 * ({@code <MapSettings><GeoOverlays><Group title><Overlay id name type geoFeatureId logo><Category id name/>}; a
 * category without id is "none"), which are enabled and with which category, kept in the mode's preferences.
 */
public abstract class WSIMapGeoDataOverlaySettingsImpl extends AbstractWSIAppSettingsImpl
        implements WSIMapGeoDataOverlaySettings {

    private static final String PREF_ENABLED_PREFIX = "map_geo_overlay_enabled_";
    private static final String PREF_CATEGORY_PREFIX = "map_geo_overlay_category_";

    private final GeoOverlaysGroupsHolder mGroups = new GeoOverlaysGroupsHolder();
    private final List<OnGeoOverlaySettingsChangedListener> mListeners =
            new CopyOnWriteArrayList<OnGeoOverlaySettingsChangedListener>();

    protected WSIMapGeoDataOverlaySettingsImpl(final WSIApp wsiApp, final WSIMapSettingsHolder settingsHolder,
            final SharedPreferences sharedPreferences) {
        super(wsiApp, settingsHolder, sharedPreferences);
    }

    /** The overlays' enabled state and categories are read from the preferences when asked. */
    void initGeoOverlays(final int mapDataType) {
    }

    @Override
    public GeoOverlaysGroupsHolder getGeoOverlays() {
        return mGroups;
    }

    @Override
    public GeoOverlay getGeoOverlay(final String overlayIdentifier) {
        return mGroups.getGeoOverlay(overlayIdentifier);
    }

    @Override
    public boolean isOverlayEnabled(final String overlayIdentifier) {
        return mSharedPreferences.getBoolean(PREF_ENABLED_PREFIX + overlayIdentifier, false);
    }

    @Override
    public boolean isGeoOverlayIdentifiable(final GeoOverlay geoOverlay) {
        if (!geoOverlay.isCategoryBased()) {
            return isIdentifier(geoOverlay.getGeoFeatureId());
        }
        for (GeoOverlayCategory category : geoOverlay.getCategories()) {
            if (isGeoOverlayCategoryIdentifiable(category)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isGeoOverlayCategoryIdentifiable(final GeoOverlayCategory category) {
        return category != null && isIdentifier(category.getGeoFeatureId());
    }

    private static boolean isIdentifier(final String id) {
        return id != null && id.length() > 0;
    }

    @Override
    public GeoOverlayCategory getEnabledGeoOverlayCategory(final GeoOverlay geoOverlay) {
        if (!isOverlayEnabled(geoOverlay.getOverlayIdentifier())) {
            return GeoOverlayCategory.NONE;
        }
        final String id = mSharedPreferences.getString(PREF_CATEGORY_PREFIX + geoOverlay.getOverlayIdentifier(),
                null);
        for (GeoOverlayCategory category : geoOverlay.getCategories()) {
            if (id != null && id.equals(category.getGeoFeatureId())) {
                return category;
            }
        }
        return GeoOverlayCategory.NONE;
    }

    @Override
    public void setGeoOverlayEnabled(final GeoOverlay geoOverlay, final boolean enabled,
            final GeoOverlayCategory category) {
        final String id = geoOverlay.getOverlayIdentifier();
        final SharedPreferences.Editor editor = mSharedPreferences.edit().putBoolean(PREF_ENABLED_PREFIX + id, enabled);
        if (category != null) {
            editor.putString(PREF_CATEGORY_PREFIX + id, category.getGeoFeatureId());
        }
        editor.apply();
        for (OnGeoOverlaySettingsChangedListener listener : mListeners) {
            listener.onGeoOverlaySettingsChanged(geoOverlay);
        }
    }

    @Override
    public void addOnGeoOverlaySettingsChangedListener(final OnGeoOverlaySettingsChangedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeOnGeoOverlaySettingsChangedListener(final OnGeoOverlaySettingsChangedListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public WSIAppSettingsParser createParser() {
        return new AbstractWSIAppSettingsParser<String>() {
            private GeoOverlaysGroup mGroup;
            private Attributes mOverlay;
            private List<GeoOverlayCategory> mCategories;

            @Override
            protected void initSettingsElement(final Element root) {
                final Element group = root.getChild("MapSettings").getChild("GeoOverlays").getChild("Group");
                group.setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(final Attributes attributes) {
                        mGroup = new GeoOverlaysGroup(attributes.getValue("title"));
                    }
                });
                group.setEndElementListener(new EndElementListener() {
                    @Override
                    public void end() {
                        mGroups.addGroup(mGroup);
                    }
                });
                final Element overlay = group.getChild("Overlay");
                overlay.setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(final Attributes attributes) {
                        mOverlay = new org.xml.sax.helpers.AttributesImpl(attributes);
                        mCategories = new ArrayList<GeoOverlayCategory>();
                    }
                });
                overlay.setEndElementListener(new EndElementListener() {
                    @Override
                    public void end() {
                        mGroup.addGeoOverlay(new GeoOverlay(mOverlay.getValue("id"), mOverlay.getValue("geoFeatureId"),
                                mOverlay.getValue("name"), logo(mOverlay), GeoDataType.fromName(mOverlay.getValue("type")),
                                mCategories));
                    }
                });
                overlay.getChild("Category").setStartElementListener(new StartElementListener() {
                    @Override
                    public void start(final Attributes attributes) {
                        mCategories.add(new GeoOverlayCategory(attributes.getValue("id"), attributes.getValue("name"),
                                logo(attributes)));
                    }
                });
            }

            private int logo(final Attributes attributes) {
                return ResourceUtils.getDrawableResourceId(attributes.getValue("logo"), mWsiApp, -1);
            }
        };
    }
}
