/*
 * Keeps one mutable float field per storm-cell detail; chained setters fill the fields, and build
 * turns them into an EWSDStormCellDetailsImpl. Fields start at 0 by Java default, and reset sets
 * each of them back to 0. Because of this, an unset value cannot be told apart from a measured
 * zero. build reads the fields without changing them, so only reset separates one cell's values
 * from the next. No setter or build checks ranges or NaN, so every value passes through exactly as
 * given.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

class EWSDStormCellDetailsBuilderImpl implements EWSDStormCellDetailsBuilder {
	
	/**
	 * Fields are named after the EWSDStormCellDetails getters. Only build fixes which constructor
	 * argument each field feeds.
	 */
	private float mEnergyHelicityIndex;
	
	private float mFloodingImpact;
	
	private float mFreezingLevelHeight;
	
	private float mHailImpact;

	private float mHeightOf50DBZ;

	private float mHeightOfMaxDBZ;

	private float mHotStormIndex;

	private float mLightingImpact;

	private float mMaxDBZ;

	private float mMaxHailSize;
	
	private float mMesoLowLevelVelocity;
	
	private float mMesoMaxGateToGateShear;
	
	private float mMixedLayerCAPE;
	
	private float mMixedLayerCIN;
	
	private float mMixedLayerLiftedIndex;
	
	private float mPrecipRate;
	
	private float mProbOfHail;

	private float mProbOfSevereHail;
	
	private float mReflectivityAtn20Isotherm;

	private float mShear01KM;

	private float mShear06KM;

	private float mStmRelativeHelicity03KM;
	
	private float mStormTopAt30DBZ;

	private float mStormVolume;
	
	private float mTornadoImpact;
	
	private float mTotalCGLightningStrikes;
	
	private float mTVSLowLevelGateToGateShear;
	
	private float mVIL;
	
	private float mWindImpact;
	
	/**
	 * Package-private, so instances can be created only by code in this package.
	 */
	EWSDStormCellDetailsBuilderImpl() {
	}
	
	/**
	 * Arguments follow the EWSDStormCellDetailsImpl constructor order, not the field order above:
	 * hot storm index comes first and total CG lightning strikes comes last. All the parameters
	 * are floats, so swapping two adjacent arguments compiles without error. A new detail must
	 * therefore go into the same position here as in the constructor.
	 */
	@Override
	public EWSDStormCellDetails build() {
		return new EWSDStormCellDetailsImpl(mHotStormIndex, mTornadoImpact, mHailImpact, mWindImpact,
				mLightingImpact, mFloodingImpact, mMixedLayerCAPE, mMixedLayerCIN, mMixedLayerLiftedIndex,
				mShear01KM, mShear06KM, mStmRelativeHelicity03KM, mFreezingLevelHeight, mEnergyHelicityIndex,
				mVIL, mHeightOfMaxDBZ, mHeightOf50DBZ, mReflectivityAtn20Isotherm, mMaxDBZ, mMaxHailSize,
				mProbOfSevereHail, mProbOfHail, mPrecipRate, mStormTopAt30DBZ, mStormVolume, mMesoLowLevelVelocity,
				mMesoMaxGateToGateShear, mTVSLowLevelGateToGateShear, mTotalCGLightningStrikes);
	}

	/**
	 * Zeroes all 29 fields in the same order as build's arguments. A field added later must also
	 * be cleared here, or its value carries into the next cell built after a reset.
	 */
	@Override
	public EWSDStormCellDetailsBuilder reset() {
		mHotStormIndex = 0;
		mTornadoImpact = 0;
		mHailImpact = 0;
		mWindImpact = 0;
		mLightingImpact = 0;
		mFloodingImpact = 0;
		mMixedLayerCAPE = 0;
		mMixedLayerCIN = 0;
		mMixedLayerLiftedIndex = 0;
		mShear01KM = 0;
		mShear06KM = 0;
		mStmRelativeHelicity03KM = 0;
		mFreezingLevelHeight = 0;
		mEnergyHelicityIndex = 0;
		mVIL = 0;
		mHeightOfMaxDBZ = 0;
		mHeightOf50DBZ = 0;
		mReflectivityAtn20Isotherm = 0;
		mMaxDBZ = 0;
		mMaxHailSize = 0;
		mProbOfSevereHail = 0;
		mProbOfHail = 0;
		mPrecipRate = 0;
		mStormTopAt30DBZ = 0;
		mStormVolume = 0;
		mMesoLowLevelVelocity = 0;
		mMesoMaxGateToGateShear = 0;
		mTVSLowLevelGateToGateShear = 0;
		mTotalCGLightningStrikes = 0;
		return this;
	}

	/**
	 * Each setter stores its argument without any check and returns this. The stored value is read
	 * only when build is called.
	 */
	@Override
	public EWSDStormCellDetailsBuilder setEnergyHelicityIndex(float energyHelicityIndex) {
		mEnergyHelicityIndex = energyHelicityIndex;
		return this;
	}

	@Override
	public EWSDStormCellDetailsBuilder setFloodingImpact(float floodingImpact) {
		mFloodingImpact = floodingImpact;
		return this;
	}

	@Override
	public EWSDStormCellDetailsBuilder setFreezingLevelHeight(float freezingLevelHeight) {
		mFreezingLevelHeight = freezingLevelHeight;
		return this;
	}

	@Override
	public EWSDStormCellDetailsBuilder setHailImpact(float hailImpact) {
		mHailImpact = hailImpact;
		return this;
	}

	@Override
	public EWSDStormCellDetailsBuilder setHeightOf50DBZ(float heightOf50DBZ) {
		mHeightOf50DBZ = heightOf50DBZ;
		return this;
	}

	@Override
	public EWSDStormCellDetailsBuilder setHeightOfMaxDBZ(float heightOfMaxDBZ) {
		mHeightOfMaxDBZ = heightOfMaxDBZ;
		return this;
	}

	@Override
	public EWSDStormCellDetailsBuilder setHotStormIndex(float hotStormIndex) {
		mHotStormIndex = hotStormIndex;
		return this;
	}

	@Override
	public EWSDStormCellDetailsBuilder setLightingImpact(float lightingImpact) {
		mLightingImpact = lightingImpact;
		return this;
	}

	@Override
	public EWSDStormCellDetailsBuilder setMaxDBZ(float maxDBZ) {
		mMaxDBZ = maxDBZ;
		return this;
	}

	@Override
	public EWSDStormCellDetailsBuilder setMaxHailSize(float maxHailSize) {
		mMaxHailSize = maxHailSize;
		return this;
	}

	@Override
	public EWSDStormCellDetailsBuilder setMesoLowLevelVelocity(float mesoLowLevelVelocity) {
		mMesoLowLevelVelocity = mesoLowLevelVelocity;
		return this;
	}

	@Override
	public EWSDStormCellDetailsBuilder setMesoMaxGateToGateShear(float mesoMaxGateToGateShear) {
		mMesoMaxGateToGateShear = mesoMaxGateToGateShear;
		return this;
	}

	@Override
	public EWSDStormCellDetailsBuilder setMixedLayerCAPE(float mixedLayerCAPE) {
		mMixedLayerCAPE = mixedLayerCAPE;
		return this;
	}

	@Override
	public EWSDStormCellDetailsBuilder setMixedLayerCIN(float mixedLayerCIN) {
		mMixedLayerCIN = mixedLayerCIN;
		return this;
	}

	@Override
	public EWSDStormCellDetailsBuilder setMixedLayerLiftedIndex(float mixedLayerLiftedIndex) {
		mMixedLayerLiftedIndex = mixedLayerLiftedIndex;
		return this;
	}

	@Override
	public EWSDStormCellDetailsBuilder setPrecipRate(float precipRate) {
		mPrecipRate = precipRate;
		return this;
	}
	
	@Override
	public EWSDStormCellDetailsBuilder setProbOfHail(float probOfHail) {
		mProbOfHail = probOfHail;
		return this;
	}

	@Override
	public EWSDStormCellDetailsBuilder setProbOfSevereHail(float probOfSevereHail) {
		mProbOfSevereHail = probOfSevereHail;
		return this;
	}

	@Override
	public EWSDStormCellDetailsBuilder setReflectivityAtn20Isotherm(float reflectivityAtn20Isotherm) {
		mReflectivityAtn20Isotherm = reflectivityAtn20Isotherm;
		return this;
	}

	@Override
	public EWSDStormCellDetailsBuilder setShear01KM(float shear01km) {
		mShear01KM = shear01km;
		return this;
	}

	@Override
	public EWSDStormCellDetailsBuilder setShear06KM(float shear06km) {
		mShear06KM = shear06km;
		return this;
	}

	@Override
	public EWSDStormCellDetailsBuilder setStmRelativeHelicity03KM(float stmRelativeHelicity03KM) {
		mStmRelativeHelicity03KM = stmRelativeHelicity03KM;
		return this;
	}

	@Override
	public EWSDStormCellDetailsBuilder setStormTopAt30DBZ(float stormTopAt30DBZ) {
		mStormTopAt30DBZ = stormTopAt30DBZ;
		return this;
	}

	@Override
	public EWSDStormCellDetailsBuilder setStormVolume(float stormVolume) {
		mStormVolume = stormVolume;
		return this;
	}

	@Override
	public EWSDStormCellDetailsBuilder setTornadoImpact(float tornadoImpact) {
		mTornadoImpact = tornadoImpact;
		return this;
	}

	/**
	 * The value is stored as a float even though it counts strikes, so a fractional value is kept
	 * exactly as given.
	 */
	@Override
	public EWSDStormCellDetailsBuilder setTotalCGLightningStrikes(float totalCGLightningStrikes) {
		mTotalCGLightningStrikes = totalCGLightningStrikes;
		return this;
	}

	@Override
	public EWSDStormCellDetailsBuilder setTVSLowLevelGateToGateShear(float TVSLowLevelGateToGateShear) {
		mTVSLowLevelGateToGateShear = TVSLowLevelGateToGateShear;
		return this;
	}

	@Override
	public EWSDStormCellDetailsBuilder setVIL(float VIL) {
		mVIL = VIL;
		return this;
	}

	@Override
	public EWSDStormCellDetailsBuilder setWindImpact(float windImpact) {
		mWindImpact = windImpact;
		return this;
	}
}
