package com.belronor.android.framework.app.settings.location;

import android.location.Address;
import android.os.Parcel;

import com.google.android.gms.maps.model.LatLng;

import java.util.Locale;

/**
 * A location pinpointed on the map: the exact point the user chose, with the street address found there.
 */
public class PreciseLocation extends WSILocation {

    private String mAddress;

    public PreciseLocation(final Address address) {
        super(idOf(address.getLatitude(), address.getLongitude()), address.getLocality(), address.getAdminArea(),
                address.getCountryName(), new LatLng(address.getLatitude(), address.getLongitude()));
        mAddress = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
    }

    /** The given location's names (if any) at the pinpointed point. */
    public PreciseLocation(final WSILocation location, final double latitude, final double longitude) {
        super(idOf(latitude, longitude), null, null, null, new LatLng(latitude, longitude));
        if (location != null) {
            mCity = location.mCity;
            mRegion = location.mRegion;
            mCountry = location.mCountry;
            mLocationId.setAlias(location.mLocationId.getAlias());
            if (location instanceof PreciseLocation) {
                mAddress = ((PreciseLocation) location).mAddress;
            }
        }
    }

    PreciseLocation(final String id, final LatLng geoPoint, final String address) {
        super(id, null, null, null, geoPoint);
        mAddress = address;
    }

    private PreciseLocation(final Parcel in) {
        super(in);
        mAddress = in.readString();
    }

    private static String idOf(final double latitude, final double longitude) {
        return String.format(Locale.US, "precise:%.5f,%.5f", latitude, longitude);
    }

    public void setAlias(final String alias) {
        mLocationId.setAlias(alias);
    }

    public void setDefaultLocation(final boolean isDefault) {
        mIsDefaultLocation = isDefault;
    }

    public String getAddress() {
        return mAddress;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mAddress);
    }

    public static final Creator<PreciseLocation> CREATOR = new Creator<PreciseLocation>() {
        @Override
        public PreciseLocation createFromParcel(final Parcel in) {
            return new PreciseLocation(in);
        }

        @Override
        public PreciseLocation[] newArray(final int size) {
            return new PreciseLocation[size];
        }
    };
}
