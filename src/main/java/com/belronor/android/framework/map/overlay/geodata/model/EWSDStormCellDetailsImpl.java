/*
 * Holds twenty-nine float readings for one storm cell and returns each one through a read-only
 * getter of the EWSDStormCellDetails interface. The package-private constructor sets every value
 * once, and the fields are final, so an instance never changes after it is built. No value is
 * checked or converted. Whatever float is passed in, including NaN, infinities or negative
 * numbers, comes back unchanged from the matching getter.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

/*package*/ class EWSDStormCellDetailsImpl implements EWSDStormCellDetails {
    /**
     * Fields are declared in the same order as the constructor parameters, which makes the
     * positional assignments in the constructor easy to check against the argument list.
     */
    private final float mHotStormIndex;
    private final float mTornadoImpact;
    private final float mHailImpact;
    private final float mWindImpact;
    private final float mLightingImpact;
    private final float mFloodingImpact;
    private final float mMixedLayerCAPE;
    private final float mMixedLayerCIN;
    private final float mMixedLayerLiftedIndex;
    private final float mShear01KM;
    private final float mShear06KM;
    private final float mStmRelativeHelicity03KM;
    private final float mFreezingLevelHeight;
    private final float mEnergyHelicityIndex;
    private final float mVIL;
    /**
     * The height and dBZ readings are stored as plain floats with no unit attached, so callers
     * must agree among themselves on the units they pass in.
     */
    private final float mHeightOfMaxDBZ;
    private final float mHeightOf50DBZ;
    private final float mReflectivityAtn20Isotherm;
    private final float mMaxDBZ;
    private final float mMaxHailSize;
    private final float mProbOfSevereHail;
    private final float mProbOfHail;
    private final float mPrecipRate;
    private final float mStormTopAt30DBZ;
    private final float mStormVolume;
    private final float mMesoLowLevelVelocity;
    private final float mMesoMaxGateToGateShear;
    private final float mTVSLowLevelGateToGateShear;
    private final float mTotalCGLightningStrikes;

    /*package*/ EWSDStormCellDetailsImpl(final float hotStormIndex,
                                     final float tornadoImpact,
                                     final float hailImpact,
                                     final float windImpact,
                                     final float lightingImpact,
                                     final float floodingImpact,
                                     final float mixedLayerCAPE,
                                     final float mixedLayerCIN,
                                     final float mixedLayerLiftedIndex,
                                     final float shear01KM,
                                     final float shear06KM,
                                     final float stmRelativeHelicity03KM,
                                     final float freezingLevelHeight,
                                     final float energyHelicityIndex,
                                     final float VIL,
                                     final float heightOfMaxDBZ,
                                     final float heightOf50DBZ,
                                     final float reflectivityAtn20Isotherm,
                                     final float maxDBZ,
                                     final float maxHailSize,
                                     final float probOfSevereHail,
                                     final float probOfHail,
                                     final float precipRate,
                                     final float stormTopAt30DBZ,
                                     final float stormVolume,
                                     final float mesoLowLevelVelocity,
                                     final float mesoMaxGateToGateShear,
                                     final float TVSLowLevelGateToGateShear,
                                     final float totalCGLightningStrikes) {
        // Every argument is a float, so the compiler cannot catch two swapped arguments. For
        // example, passing windImpact in the hailImpact slot would make getHailImpact return the
        // wind value with no error, so callers must keep exactly the declared parameter order.
        mHotStormIndex = hotStormIndex;
        mTornadoImpact = tornadoImpact;
        mHailImpact = hailImpact;
        mWindImpact = windImpact;
        mLightingImpact = lightingImpact;
        mFloodingImpact = floodingImpact;
        mMixedLayerCAPE = mixedLayerCAPE;
        mMixedLayerCIN = mixedLayerCIN;
        mMixedLayerLiftedIndex = mixedLayerLiftedIndex;
        mShear01KM = shear01KM;
        mShear06KM = shear06KM;
        mStmRelativeHelicity03KM = stmRelativeHelicity03KM;
        mFreezingLevelHeight = freezingLevelHeight;
        mEnergyHelicityIndex = energyHelicityIndex;
        // The parameters VIL and TVSLowLevelGateToGateShear begin with a capital letter, but they
        // are still the constructor arguments. The fields all carry the m prefix, so no name here
        // is shadowed.
        mVIL = VIL;
        mHeightOfMaxDBZ = heightOfMaxDBZ;
        mHeightOf50DBZ = heightOf50DBZ;
        mReflectivityAtn20Isotherm = reflectivityAtn20Isotherm;
        mMaxDBZ = maxDBZ;
        mMaxHailSize = maxHailSize;
        mProbOfSevereHail = probOfSevereHail;
        mProbOfHail = probOfHail;
        mPrecipRate = precipRate;
        mStormTopAt30DBZ = stormTopAt30DBZ;
        mStormVolume = stormVolume;
        mMesoLowLevelVelocity = mesoLowLevelVelocity;
        mMesoMaxGateToGateShear = mesoMaxGateToGateShear;
        mTVSLowLevelGateToGateShear = TVSLowLevelGateToGateShear;
        mTotalCGLightningStrikes = totalCGLightningStrikes;
    }

    /**
     * The getters below are listed alphabetically rather than in field order. Each one returns its
     * stored field directly, with no computation.
     */
    @Override
    public float getEnergyHelicityIndex() {
        return mEnergyHelicityIndex;
    }

    @Override
    public float getFloodingImpact() {
        return mFloodingImpact;
    }

    @Override
    public float getFreezingLevelHeight() {
        return mFreezingLevelHeight;
    }

    @Override
    public float getHailImpact() {
        return mHailImpact;
    }

    @Override
    public float getHeightOf50DBZ() {
        return mHeightOf50DBZ;
    }

    @Override
    public float getHeightOfMaxDBZ() {
        return mHeightOfMaxDBZ;
    }

    @Override
    public float getHotStormIndex() {
        return mHotStormIndex;
    }

    @Override
    public float getLightingImpact() {
        return mLightingImpact;
    }

    @Override
    public float getMaxDBZ() {
        return mMaxDBZ;
    }

    @Override
    public float getMaxHailSize() {
        return mMaxHailSize;
    }

    @Override
    public float getMesoLowLevelVelocity() {
        return mMesoLowLevelVelocity;
    }

    @Override
    public float getMesoMaxGateToGateShear() {
        return mMesoMaxGateToGateShear;
    }

    @Override
    public float getMixedLayerCAPE() {
        return mMixedLayerCAPE;
    }

    @Override
    public float getMixedLayerCIN() {
        return mMixedLayerCIN;
    }

    @Override
    public float getMixedLayerLiftedIndex() {
        return mMixedLayerLiftedIndex;
    }

    @Override
    public float getPrecipRate() {
        return mPrecipRate;
    }

    @Override
    public float getProbOfHail() {
        return mProbOfHail;
    }

    @Override
    public float getProbOfSevereHail() {
        return mProbOfSevereHail;
    }

    @Override
    public float getReflectivityAtn20Isotherm() {
        return mReflectivityAtn20Isotherm;
    }

    @Override
    public float getShear01KM() {
        return mShear01KM;
    }

    @Override
    public float getShear06KM() {
        return mShear06KM;
    }

    @Override
    public float getStmRelativeHelicity03KM() {
        return mStmRelativeHelicity03KM;
    }

    @Override
    public float getStormTopAt30DBZ() {
        return mStormTopAt30DBZ;
    }

    @Override
    public float getStormVolume() {
        return mStormVolume;
    }

    @Override
    public float getTVSLowLevelGateToGateShear() {
        return mTVSLowLevelGateToGateShear;
    }

    @Override
    public float getTornadoImpact() {
        return mTornadoImpact;
    }

    /**
     * Although named as a total of strikes, the value is a float and comes back exactly as given,
     * fractional or not.
     */
    @Override
    public float getTotalCGLightningStrikes() {
        return mTotalCGLightningStrikes;
    }

    @Override
    public float getVIL() {
        return mVIL;
    }

    @Override
    public float getWindImpact() {
        return mWindImpact;
    }
}
