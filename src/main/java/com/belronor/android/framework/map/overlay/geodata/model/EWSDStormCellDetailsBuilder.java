/*
 * Fluent builder contract for EWSDStormCellDetails. Each setter stores one float and returns the
 * same builder so calls can be chained, and build creates a details object from the values set so
 * far. reset clears all values, which lets one builder be reused for several storm cells. There is
 * no required order among the setters.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

public interface EWSDStormCellDetailsBuilder {
	
	/**
	 * Creates a new details object from the current values and leaves the builder unchanged. build
	 * can therefore be called again after more setters, and each result is a separate object.
	 */
	EWSDStormCellDetails build();
	
	/**
	 * Call reset before filling in the next cell. Without it, values left over from the previous
	 * cell go into the next build.
	 */
	EWSDStormCellDetailsBuilder reset();
	
	EWSDStormCellDetailsBuilder setEnergyHelicityIndex(float energyHelicityIndex);
	
	EWSDStormCellDetailsBuilder setFloodingImpact(float floodingImpact);
	
	EWSDStormCellDetailsBuilder setFreezingLevelHeight(float freezingLevelHeight);
	
	EWSDStormCellDetailsBuilder setHailImpact(float hailImpact);

	EWSDStormCellDetailsBuilder setHeightOf50DBZ(float heightOf50DBZ);

	EWSDStormCellDetailsBuilder setHeightOfMaxDBZ(float heightOfMaxDBZ);

	EWSDStormCellDetailsBuilder setHotStormIndex(float hotStormIndex);
	
	EWSDStormCellDetailsBuilder setLightingImpact(float lightingImpact);

	EWSDStormCellDetailsBuilder setMaxDBZ(float maxDBZ);

	EWSDStormCellDetailsBuilder setMaxHailSize(float maxHailSize);
	
	EWSDStormCellDetailsBuilder setMesoLowLevelVelocity(float mesoLowLevelVelocity);
	
	EWSDStormCellDetailsBuilder setMesoMaxGateToGateShear(float mesoMaxGateToGateShear);
	
	EWSDStormCellDetailsBuilder setMixedLayerCAPE(float mixedLayerCAPE);
	
	EWSDStormCellDetailsBuilder setMixedLayerCIN(float mixedLayerCIN);
	
	EWSDStormCellDetailsBuilder setMixedLayerLiftedIndex(float mixedLayerLiftedIndex);

	EWSDStormCellDetailsBuilder setProbOfHail(float probOfHail);

	EWSDStormCellDetailsBuilder setProbOfSevereHail(float probOfSevereHail);
	
	EWSDStormCellDetailsBuilder setReflectivityAtn20Isotherm(float reflectivityAtn20Isotherm);

	EWSDStormCellDetailsBuilder setShear01KM(float shear01km);

	EWSDStormCellDetailsBuilder setShear06KM(float shear06km);

	EWSDStormCellDetailsBuilder setStmRelativeHelicity03KM(float stmRelativeHelicity03KM);

	EWSDStormCellDetailsBuilder setStormTopAt30DBZ(float stormTopAt30DBZ);
	
	EWSDStormCellDetailsBuilder setStormVolume(float stormVolume);
	
	EWSDStormCellDetailsBuilder setTornadoImpact(float tornadoImpact);
	
	EWSDStormCellDetailsBuilder setTotalCGLightningStrikes(float totalCGLightningStrikes);
	
	EWSDStormCellDetailsBuilder setTVSLowLevelGateToGateShear(float TVSLowLevelGateToGateShear);

	EWSDStormCellDetailsBuilder setVIL(float VIL);
	
	EWSDStormCellDetailsBuilder setWindImpact(float windImpact);
	
	EWSDStormCellDetailsBuilder setPrecipRate(float precipRate);
}
