/*
 * Reads three string settings, under the keys dfp, adx and adx-tablet, out of one config string
 * through ConfigParser and returns them unchanged through getters. getName reports
 * ad_mediation_config, the same name as the Configs field that Configuration passes in.
 */
package com.garrotor.advert.configuration;

public class AdMediationConfig extends AbstractConfig {

    public static final String AD_MEDIATION_CONFIG = "ad_mediation_config";

    private static final String DFP_KEY = "dfp";
    private static final String ADX_KEY = "adx";
    private static final String ADX_TABLET_KEY = "adx-tablet";

    private String dfp;
    private String adx;
    private String adxTablet;

    AdMediationConfig(String config) {
        super(config);
    }

    @Override
    void parseConfig(String config) {
        // The three lookups pass the same arguments apart from the key, so they behave alike.
        this.dfp = ConfigParser.lookupValue(config, DFP_KEY, false, true);
        this.adx = ConfigParser.lookupValue(config, ADX_KEY, false, true);
        this.adxTablet = ConfigParser.lookupValue(config, ADX_TABLET_KEY, false, true);
    }

    @Override
    protected String getName() {
        return AD_MEDIATION_CONFIG;
    }

    public String getDfp() {
        return dfp;
    }

    public String getAdx() {
        return adx;
    }

    public String getAdxTablet() {
        return adxTablet;
    }
}
