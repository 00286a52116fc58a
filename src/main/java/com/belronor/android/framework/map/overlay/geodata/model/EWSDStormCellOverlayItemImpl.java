/*
 * Provides the map overlay item for an EWSD storm cell. It picks its marker drawable from the
 * cell's icon code and hands drawing to the shared EWSDStormCellOverlayItemDrawerImpl instance.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;

import com.belronor.android.framework.R;

/*package*/ class EWSDStormCellOverlayItemImpl extends AbstractStormCellBaseOverlayItemImpl {
    public static final Parcelable.Creator<EWSDStormCellOverlayItemImpl> CREATOR = new Parcelable.Creator<EWSDStormCellOverlayItemImpl>() {
        @Override
        public EWSDStormCellOverlayItemImpl createFromParcel(final Parcel source) {
            return new EWSDStormCellOverlayItemImpl(source);
        }

        @Override
        public EWSDStormCellOverlayItemImpl[] newArray(final int size) {
            return new EWSDStormCellOverlayItemImpl[size];
        }
    };

    private EWSDStormCellOverlayItemImpl(final Parcel in) {
        super(in);
    }

    /*package*/ EWSDStormCellOverlayItemImpl(final SinglePointGeoObject stormCellGeodata) {
        super(stormCellGeodata);
    }

    @Override
    public Drawable getDrawable(final Context context) {
        // Icon codes map as follows: 0 to non_svr_new, 1 and 2 to hail_new, 3 to meso_new, 4 to
        // tvs_new and 5 to tvs_debris. Any other code keeps this default, so an icon of 7 shows
        // non_svr_new.
        int resId = R.drawable.non_svr_new;
        // Calls asEWSDStormCell without first checking isEWSDStormCell, so the wrapped geo object
        // has to be an EWSD storm cell.
        switch(getGeoObject().asEWSDStormCell().getIcon()) {
            case 0:
                resId = R.drawable.non_svr_new;
                break;
            case 1:
            case 2:
                resId = R.drawable.hail_new;
                break;
            case 3:
                resId = R.drawable.meso_new;
                break;
            case 4:
                resId = R.drawable.tvs_new;
                break;
            case 5:
                resId = R.drawable.tvs_debris;
                break;
        }
        return ContextCompat.getDrawable(context, resId);
    }

    @Override
    protected GeoOverlayItemDrawer getDrawer() {
        // Returns the shared drawer instance, so no drawer is created per item.
        return EWSDStormCellOverlayItemDrawerImpl.INSTANCE;
    }
}
