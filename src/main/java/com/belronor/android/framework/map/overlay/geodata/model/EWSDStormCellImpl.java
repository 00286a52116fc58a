/*
 * Represents a storm cell geo object that adds an icon code and a type code to the shared storm
 * cell data kept by AbstractStormCellBase. It can be rebuilt from a Parcel through CREATOR,
 * wrapped in a new map overlay item, and ordered against other GeoObjects, with higher icon codes
 * sorting first.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.google.android.gms.maps.model.LatLng;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;

import java.util.Date;

/*package*/ class EWSDStormCellImpl extends AbstractStormCellBase implements EWSDStormCell {
    public static final Parcelable.Creator<EWSDStormCell> CREATOR = new Creator<EWSDStormCell>() {
        public EWSDStormCell createFromParcel(final Parcel in) {
            return new EWSDStormCellImpl(in);
        }

        public EWSDStormCell[] newArray(final int size) {
            return new EWSDStormCell[size];
        }
    };

    private final int mIcon;
    private final int mType;

    /**
     * Reads the base fields first through super, then the icon, then the type. This order must
     * match writeToParcel exactly, or the two ints would be read from the wrong positions.
     */
    private EWSDStormCellImpl(Parcel in) {
        super(in);
        mIcon = in.readInt();
        mType = in.readInt();
    }

    /*package*/ EWSDStormCellImpl(final LatLng position,
                                  final GeoDataType dataType,
                                  final String stormId,
                                  final Date validTime,
                                  final float modelDirection,
                                  final float modelSpeed,
                                  final int modelConeAngle,
                                  final int modelArrowAngle,
                                  final int icon,
                                  final int type) {
        super(position, dataType, stormId, validTime, modelDirection, modelSpeed, modelConeAngle, modelArrowAngle);
        mIcon = icon;
        mType = type;
    }

    @Override
    public EWSDStormCell asEWSDStormCell() {
        return this;
    }

    @Override
    public int compareTo(@NonNull final GeoObject anotherEWSDStormCell) {
        // Starts at 1, so a null argument, despite @NonNull, makes this cell sort after it.
        int result = 1;
        if (anotherEWSDStormCell != null) {
            if (anotherEWSDStormCell.isEWSDStormCell()) {
                final int anotherStormIntensity = anotherEWSDStormCell.asEWSDStormCell().getIcon();
                // Higher icon codes sort first. With mIcon 2 and another cell's icon 4, the result
                // is 1 and this cell goes after it; equal icons, and objects that are not EWSD
                // cells, fall back to the base ordering.
                if (mIcon < anotherStormIntensity) {
                    result = 1;
                } else if (mIcon > anotherStormIntensity) {
                    result = -1;
                } else {
                    result = super.compareTo(anotherEWSDStormCell);
                }
            } else {
                result = super.compareTo(anotherEWSDStormCell);
            }
        }
        return result;
    }

    @Override
    public int getIcon() {
        return mIcon;
    }

    @Override
    public GeoOverlayItem getOverlayItem() {
        // Builds a fresh overlay item on every call instead of reusing one.
        return new EWSDStormCellOverlayItemImpl(this);
    }

    @Override
    public int getType() {
        return mType;
    }

    @Override
    public boolean isEWSDStormCell() {
        return true;
    }

    /**
     * Writes in the same order the Parcel constructor reads: base fields, then icon, then type.
     */
    @Override
    public void writeToParcel(final Parcel out, final int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(mIcon);
        out.writeInt(mType);
    }
}
