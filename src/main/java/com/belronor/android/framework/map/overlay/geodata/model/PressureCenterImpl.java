/*
 * Immutable pressure center value: the single-point base class holds position and data type, and
 * this class adds valid-time text, source, type and pressure in millibars. The fields are written
 * to and read from a Parcel in a fixed order. The valid-time text is parsed into a Date only on
 * first request, and getOverlayItem wraps this object in a new PressureCenterOverlayItemImpl on
 * each call.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.android.gms.maps.model.LatLng;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.utils.Constants;
import com.belronor.android.framework.utils.ParserUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class PressureCenterImpl extends AbstractSinglePointGeoObject implements
        PressureCenter {

    /**
     * Valid-time text layout: day, month abbreviation, two-digit year, then 24-hour time;
     * Locale.US keeps the expected month names English whatever the device language.
     */
    private static final SimpleDateFormat VALID_TIME_STR_FORMAT =
            new SimpleDateFormat("ddMMMyy HH:mm", Locale.US);

    static {
        // The text is read as GMT, so the parsed Date does not depend on the device time zone.
        VALID_TIME_STR_FORMAT.setTimeZone(Constants.GMT);
    }

    /**
     * Cache filled by getValidTime; it is not parcelled, so an unparcelled copy parses the text
     * again.
     */
    private Date mValidTime;

    private final String mValidTimeStr;    
    private final String mSource;
    private final PressureCenterType mType;
    private final int mPressureMillibars;
    
    @SuppressWarnings("hiding")
    public static final Parcelable.Creator<PressureCenter> CREATOR =
            new Parcelable.Creator<PressureCenter>() {

                public PressureCenter createFromParcel(Parcel source) {
                    return new PressureCenterImpl(source);
                }

                public PressureCenter[] newArray(int size) {
                    return new PressureCenter[size];
                }

            };

    PressureCenterImpl(
            final LatLng position, 
            final GeoDataType geoDataType,
            final String validTimeStr,
            final String source, 
            final PressureCenterType type, 
            final int pressureMillibars
    ) {
        super(position, geoDataType);
        mValidTimeStr = validTimeStr;
        mSource = source;
        mType = type;
        mPressureMillibars = pressureMillibars;
    }

    /**
     * Reads after the base class's fields, in the same order writeToParcel writes them: text,
     * source, type, pressure.
     */
    private PressureCenterImpl(final Parcel source) {
        super(source);
        mValidTimeStr = source.readString();
        mSource = source.readString();
        // The type travels as a Serializable, so it comes back as a plain object and needs the
        // cast.
        mType = (PressureCenterType) source.readSerializable();
        mPressureMillibars = source.readInt();
    }

    /* (non-Javadoc)
     * @see
     * com.belronor.android.framework.map.overlay.geodata.model.GeoObject#asPressureCenter()
     */
    @Override
    public PressureCenter asPressureCenter() {
        return this;
    }

    /* (non-Javadoc)
     * @see com.belronor.android.framework.map.overlay.geodata.model.GeoObject# isPressureCenter()
     */
    @Override
    public boolean isPressureCenter() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.belronor.android.framework.map.overlay.geodata.model.GeoObject#getOverlayItem()
     */
    @Override
    public GeoOverlayItem getOverlayItem() {
        // Returns a new overlay item on every call; a caller that needs one stable item must keep
        // it.
        return new PressureCenterOverlayItemImpl(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.belronor.android.framework.map.overlay.geodata.model.PressureCenter#getPressureMillibars
     * ()
     */
    @Override
    public int getPressureMillibars() {
        return mPressureMillibars;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.belronor.android.framework.map.overlay.geodata.model.PressureCenter#getSource()
     */
    @Override
    public String getSource() {
        return mSource;
    }

    /* (non-Javadoc)
     * @see com.belronor.android.framework.map.overlay.geodata.model.PressureCenter# getType()
     */
    @Override
    public PressureCenterType getType() {
        return mType;
    }

    /* (non-Javadoc)
     * @see com.belronor.android.framework.map.overlay.geodata.model.PressureCenter#getValidTime()
     */
    @Override
    public Date getValidTime() {
        // Parses at most once per success: null or empty text gives null, and if the parse yields
        // null the next call tries again.
        if (mValidTime == null && !TextUtils.isEmpty(mValidTimeStr)) {
            mValidTime = ParserUtils.dateValue(mValidTimeStr, VALID_TIME_STR_FORMAT);
        }
        return mValidTime;
    }

    /* (non-Javadoc)
     * @see
     * com.belronor.android.framework.map.overlay.geodata.model.GeoObject#writeToParcel(android
     * .os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor; changing one side alone misreads every later
        // field.
        super.writeToParcel(dest, flags);
        dest.writeString(mValidTimeStr);
        dest.writeString(mSource);
        dest.writeSerializable(mType);
        dest.writeInt(mPressureMillibars);
    }

}
