package com.belronor.android.framework.app.settings.location;

import android.location.Address;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A place the user keeps or finds: its id with the user's alias, the place names and the coordinates.
 * The GPS location is a location too, flagged as such.
 */
public class WSILocation implements Parcelable {

    private static final String J_ID = "id";
    private static final String J_ALIAS = "alias";
    private static final String J_CITY = "city";
    private static final String J_REGION = "region";
    private static final String J_COUNTRY = "country";
    private static final String J_LAT = "lat";
    private static final String J_LON = "lon";
    private static final String J_DEFAULT = "default";
    private static final String J_GPS = "gps";
    private static final String J_ADDRESS = "address";
    private static final String J_PRECISE = "precise";

    /** The location's id and the user's alias of it. */
    public static class LocationId {

        private final String mId;
        private String mAlias;

        public LocationId(final String id, final String alias) {
            mId = id;
            mAlias = alias;
        }

        public String getId() {
            return mId;
        }

        public String getAlias() {
            return mAlias;
        }

        public void setAlias(final String alias) {
            mAlias = alias;
        }
    }

    protected LocationId mLocationId;
    protected String mCity;
    protected String mRegion;
    protected String mCountry;
    protected LatLng mGeoPoint;
    protected boolean mIsDefaultLocation;
    protected boolean mIsGPSLocation;

    public WSILocation(final String id, final String city, final String region, final String country,
            final LatLng geoPoint) {
        mLocationId = new LocationId(id, null);
        mCity = city;
        mRegion = region;
        mCountry = country;
        mGeoPoint = geoPoint;
    }

    protected WSILocation(final Parcel in) {
        mLocationId = new LocationId(in.readString(), in.readString());
        mCity = in.readString();
        mRegion = in.readString();
        mCountry = in.readString();
        if (in.readInt() != 0) {
            mGeoPoint = new LatLng(in.readDouble(), in.readDouble());
        }
        mIsDefaultLocation = in.readInt() != 0;
        mIsGPSLocation = in.readInt() != 0;
    }

    /** The GPS location at the given point. */
    public static WSILocation createGPSLocation(final LatLng geoPoint) {
        final WSILocation location = new WSILocation("gps", null, null, null, geoPoint);
        location.mIsGPSLocation = true;
        return location;
    }

    public static boolean isValid(final Address address) {
        return address != null && address.hasLatitude() && address.hasLongitude()
                && !TextUtils.isEmpty(address.getLocality());
    }

    public LocationId getLocationId() {
        return mLocationId;
    }

    /** The alias if the user gave one, else the city. */
    public String getShortDescription() {
        if (!TextUtils.isEmpty(mLocationId.getAlias())) {
            return mLocationId.getAlias();
        }
        return mCity != null ? mCity : getLongDescription(false);
    }

    /** City, region and country; with the alias in front when asked and set. */
    public String getLongDescription(final boolean withAlias) {
        final StringBuilder sb = new StringBuilder();
        for (String part : new String[] {mCity, mRegion, mCountry}) {
            if (!TextUtils.isEmpty(part)) {
                sb.append(sb.length() > 0 ? ", " : "").append(part);
            }
        }
        if (sb.length() == 0 && mGeoPoint != null) {
            sb.append(String.format(java.util.Locale.US, "%.4f, %.4f", mGeoPoint.latitude, mGeoPoint.longitude));
        }
        if (withAlias && !TextUtils.isEmpty(mLocationId.getAlias())) {
            sb.insert(0, mLocationId.getAlias() + " (").append(')');
        }
        return sb.toString();
    }

    public LatLng getGeoPoint() {
        return mGeoPoint;
    }

    public boolean isDefaultLocation() {
        return mIsDefaultLocation;
    }

    public boolean isGPSLocation() {
        return mIsGPSLocation;
    }

    /** Fills the place names this location lacks from a geocoder's address. */
    public void improveLocationAddress(final Address address) {
        if (address == null) {
            return;
        }
        if (TextUtils.isEmpty(mCity)) {
            mCity = address.getLocality();
        }
        if (TextUtils.isEmpty(mRegion)) {
            mRegion = address.getAdminArea();
        }
        if (TextUtils.isEmpty(mCountry)) {
            mCountry = address.getCountryName();
        }
    }

    JSONObject toJSON() throws JSONException {
        final JSONObject json = new JSONObject();
        json.put(J_ID, mLocationId.getId()).put(J_ALIAS, mLocationId.getAlias()).put(J_CITY, mCity)
                .put(J_REGION, mRegion).put(J_COUNTRY, mCountry).put(J_DEFAULT, mIsDefaultLocation)
                .put(J_GPS, mIsGPSLocation);
        if (mGeoPoint != null) {
            json.put(J_LAT, mGeoPoint.latitude).put(J_LON, mGeoPoint.longitude);
        }
        if (this instanceof PreciseLocation) {
            json.put(J_PRECISE, true).put(J_ADDRESS, ((PreciseLocation) this).getAddress());
        }
        return json;
    }

    static WSILocation fromJSON(final JSONObject json) {
        final LatLng point = json.has(J_LAT) ? new LatLng(json.optDouble(J_LAT), json.optDouble(J_LON)) : null;
        final WSILocation location = json.optBoolean(J_PRECISE) ? new PreciseLocation(json.optString(J_ID), point,
                json.optString(J_ADDRESS, null)) : new WSILocation(json.optString(J_ID), null, null, null, point);
        location.mLocationId.setAlias(json.optString(J_ALIAS, null));
        location.mCity = json.optString(J_CITY, null);
        location.mRegion = json.optString(J_REGION, null);
        location.mCountry = json.optString(J_COUNTRY, null);
        location.mIsDefaultLocation = json.optBoolean(J_DEFAULT);
        location.mIsGPSLocation = json.optBoolean(J_GPS);
        return location;
    }

    @Override
    public boolean equals(final Object o) {
        if (!(o instanceof WSILocation)) {
            return false;
        }
        // one place kept under two names is two locations; no alias and an empty one are the same
        final LocationId other = ((WSILocation) o).mLocationId;
        return TextUtils.equals(mLocationId.getId(), other.getId()) && (TextUtils.isEmpty(mLocationId.getAlias())
                ? TextUtils.isEmpty(other.getAlias()) : mLocationId.getAlias().equals(other.getAlias()));
    }

    @Override
    public int hashCode() {
        return mLocationId.getId() == null ? 0 : mLocationId.getId().hashCode();
    }

    /** The text of a search result. */
    @Override
    public String toString() {
        return getLongDescription(false);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeString(mLocationId.getId());
        dest.writeString(mLocationId.getAlias());
        dest.writeString(mCity);
        dest.writeString(mRegion);
        dest.writeString(mCountry);
        dest.writeInt(mGeoPoint != null ? 1 : 0);
        if (mGeoPoint != null) {
            dest.writeDouble(mGeoPoint.latitude);
            dest.writeDouble(mGeoPoint.longitude);
        }
        dest.writeInt(mIsDefaultLocation ? 1 : 0);
        dest.writeInt(mIsGPSLocation ? 1 : 0);
    }

    public static final Creator<WSILocation> CREATOR = new Creator<WSILocation>() {
        @Override
        public WSILocation createFromParcel(final Parcel in) {
            return new WSILocation(in);
        }

        @Override
        public WSILocation[] newArray(final int size) {
            return new WSILocation[size];
        }
    };
}
