/*
 * Holds one buoy's id, position and distance together with its latest report values, and carries
 * them between components as a Parcelable. The id, position and distance are set at construction,
 * and the report values are set afterwards through setters. Each float reading except the position
 * and distance starts at the sentinel CONDITION_UNIDENTIFIABLE, so an unset reading can be told
 * apart from a real zero; reportTime and windDir instead start at 0. The parcel constructor reads
 * the fields in exactly the order writeToParcel writes them.
 */
package com.belronor.android.framework.app.weather;

import android.os.Parcel;
import android.os.Parcelable;

public class BuoyInfo implements Parcelable {

    /**
     * Sentinel for a reading that was never set. A real reading of exactly 0.001 cannot be told
     * apart from it.
     */
    public static final float CONDITION_UNIDENTIFIABLE = 0.001f;

    private String buoyID;
    private float latitude;
    private float longitude;
    private float distance;

    private int reportTime;

    private float airTemp = CONDITION_UNIDENTIFIABLE;
    private float waterTemp  = CONDITION_UNIDENTIFIABLE;
    private float pressure  = CONDITION_UNIDENTIFIABLE;
    private float windSpeed = CONDITION_UNIDENTIFIABLE;
    private float windGusts = CONDITION_UNIDENTIFIABLE;
    /**
     * Has no sentinel, so an unset direction reads as 0, the same as a real value of 0.
     */
    private int windDir;
    private float waveHeight = CONDITION_UNIDENTIFIABLE;
    private float wavePeriod = CONDITION_UNIDENTIFIABLE;

    /**
     * Used only by CREATOR. The read order must match writeToParcel field for field; a new field
     * has to be added at the same position in both, or every later value shifts.
     */
    private BuoyInfo(Parcel src) {

        buoyID = src.readString();
        latitude = src.readFloat();
        longitude = src.readFloat();
        distance = src.readFloat();

        reportTime = src.readInt();

        // Sentinel values survive a round trip because they are written and read as ordinary
        // floats.
        airTemp = src.readFloat();
        waterTemp  = src.readFloat();
        pressure = src.readFloat();
        windSpeed = src.readFloat();
        windGusts = src.readFloat();
        windDir = src.readInt();
        waveHeight = src.readFloat();
        wavePeriod = src.readFloat();
    }

    /**
     * The report fields keep their defaults until their setters are called.
     */
    public BuoyInfo(String buoyID, float latitude, float longitude, float distance) {
        this.buoyID = buoyID;
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
    }

    public String getBuoyID() {
        return buoyID;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getDistance() {
        return distance;
    }

    public int getReportTime() {
        return reportTime;
    }

    public float getAirTemp() {
        return airTemp;
    }

    public float getWaterTemp() {
        return waterTemp;
    }

    public float getPressure() {
    	return pressure;
    }

    public float getWindSpeed() {
        return windSpeed;
    }

    public float getWindGusts() {
        return windGusts;
    }

    public float getWaveHeight() {
        return waveHeight;
    }

    public float getWavePeriod() {
        return wavePeriod;
    }

    public int getWindDir() {
        return windDir;
    }

    public void setReportTime(int mReportTime) {
        this.reportTime = mReportTime;
    }

    public void setAirTemp(float mAirTemp) {
        this.airTemp = mAirTemp;
    }

    public void setWaterTemp(float mWaterTemp) {
        this.waterTemp = mWaterTemp;
    }

    public void setPressure(float pressure) {
    	this.pressure = pressure;
    }

    public void setWindSpeed(float mWindSpeed) {
        this.windSpeed = mWindSpeed;
    }

    public void setWindGusts(float mWindGusts) {
        this.windGusts = mWindGusts;
    }

    public void setWindDir(int mWindDir) {
        this.windDir = mWindDir;
    }

    public void setWaveHeight(float mWaveHeight) {
        this.waveHeight = mWaveHeight;
    }

    public void setWavePeriod(float mWavePeriod) {
        this.wavePeriod = mWavePeriod;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(buoyID);
        dest.writeFloat(latitude);
        dest.writeFloat(longitude);
        dest.writeFloat(distance);

        dest.writeInt(reportTime);

        dest.writeFloat(airTemp);
        dest.writeFloat(waterTemp);
        dest.writeFloat(pressure);
        dest.writeFloat(windSpeed);
        dest.writeFloat(windGusts);
        dest.writeInt(windDir);
        dest.writeFloat(waveHeight);
        dest.writeFloat(wavePeriod);
    }

    /**
     * Android uses this public static CREATOR to rebuild instances from a Parcel and to allocate
     * typed arrays of them.
     */
    public static final Creator<BuoyInfo> CREATOR = new Creator<BuoyInfo>() {

        @Override
        public BuoyInfo createFromParcel(Parcel source) {
            return new BuoyInfo(source);
        }

        @Override
        public BuoyInfo[] newArray(int size) {
            return new BuoyInfo[size];
        }
    };
}
