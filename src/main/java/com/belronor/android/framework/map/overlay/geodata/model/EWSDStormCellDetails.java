/*
 * Read-only view of one EWSD storm cell's detailed measurements, each exposed as a float. Values
 * come from EWSDStormCellDetailsBuilder, whose reset sets every field to zero, so a zero can mean
 * either a measured zero or a value that was never set.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

public interface EWSDStormCellDetails {
	
	float getEnergyHelicityIndex();
	
	float getFloodingImpact();
	
	float getFreezingLevelHeight();
	
	float getHailImpact();

	float getHeightOf50DBZ();

	float getHeightOfMaxDBZ();

	float getHotStormIndex();

	float getLightingImpact();

	float getMaxDBZ();

	float getMaxHailSize();
	
	float getMesoLowLevelVelocity();
	
	float getMesoMaxGateToGateShear();
	
	float getMixedLayerCAPE();
	
	float getMixedLayerCIN();
	
	float getMixedLayerLiftedIndex();
	
	float getProbOfHail();

	float getProbOfSevereHail();
	
	float getReflectivityAtn20Isotherm();

	float getShear01KM();

	float getShear06KM();

	float getStmRelativeHelicity03KM();
	
	float getStormTopAt30DBZ();

	float getStormVolume();
	
	float getTornadoImpact();
	
	float getTotalCGLightningStrikes();
	
	float getTVSLowLevelGateToGateShear();

	public float getVIL();
	
	public float getWindImpact();
	
	public float getPrecipRate();
}
