package com.belronor.android.framework.map.overlay.geodata.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Drawers and matchers are singletons: nothing to write, their CREATOR gives the instance back.
 */
abstract class AbstractStatelessParcelable implements Parcelable {

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
    }
}
