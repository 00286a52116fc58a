package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.support.v4.content.ContextCompat;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A point feature read as named properties (a property may repeat), drawn as its kind's icon.
 */
abstract class AbstractPointFeature extends AbstractSinglePointGeoObject {

    private final Bundle mProperties;

    AbstractPointFeature(final LatLng position, final GeoDataType dataType, final Bundle properties) {
        super(position, dataType);
        mProperties = properties;
    }

    AbstractPointFeature(final Parcel in) {
        super(in);
        mProperties = in.readBundle(AbstractPointFeature.class.getClassLoader());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeBundle(mProperties);
    }

    Bundle getProperties() {
        return mProperties;
    }

    /** The property's (first) value, or null. */
    String get(final String name) {
        final List<String> values = getAll(name);
        return values.isEmpty() ? null : values.get(0);
    }

    List<String> getAll(final String name) {
        final ArrayList<String> values = mProperties.getStringArrayList(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    abstract int getIconResId();

    abstract String getDescription(WSIMapSettingsHolder settingsManager, Context context);

    @Override
    public GeoOverlayItem getOverlayItem() {
        return new PointFeatureOverlayItemImpl(this);
    }

    /** A point feature's marker: its kind's icon, its kind's description. */
    static class PointFeatureOverlayItemImpl extends AbstractMarkerGeoOverlayItem {

        public static final Creator<PointFeatureOverlayItemImpl> CREATOR = new Creator<PointFeatureOverlayItemImpl>() {
            @Override
            public PointFeatureOverlayItemImpl createFromParcel(final Parcel in) {
                return new PointFeatureOverlayItemImpl(in);
            }

            @Override
            public PointFeatureOverlayItemImpl[] newArray(final int size) {
                return new PointFeatureOverlayItemImpl[size];
            }
        };

        PointFeatureOverlayItemImpl(final AbstractPointFeature feature) {
            super(feature);
        }

        private PointFeatureOverlayItemImpl(final Parcel in) {
            super(in);
        }

        @Override
        public Drawable getDrawable(final Context context) {
            return ContextCompat.getDrawable(context, ((AbstractPointFeature) getGeoObject()).getIconResId());
        }

        @Override
        protected GeoOverlayItemDrawer getDrawer() {
            return EWSDStormCellOverlayItemDrawerImpl.INSTANCE;
        }

        @Override
        public String getDescription(final WSIMapSettingsHolder settingsManager, final Context context) {
            return ((AbstractPointFeature) getGeoObject()).getDescription(settingsManager, context);
        }
    }
}
