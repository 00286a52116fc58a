package com.garrotor.advert.configuration;

import java.util.List;

/**
 * Where and how often the collected payloads are delivered ("url=..., interval=6h"), and which payload fields are
 * collected ("include=location|battery_level, exclude=location_altitude"), read by the Collect*Config classes.
 */
public class SupplementalDataConfig extends BaseIntervalConfig {

    static final String SUPP_DATA_CONFIG_KEY = "supp_data_config";

    private static final String URL_KEY = "url";
    private static final String INCLUDE_KEY = "include";
    private static final String EXCLUDE_KEY = "exclude";

    private String url;
    private List<String> includes;
    private List<String> excludes;

    SupplementalDataConfig(String config) {
        super(config);
    }

    @Override
    void parseConfig(String config) {
        super.parseConfig(config);
        url = ConfigParser.lookupValue(config, URL_KEY, false, true);
        includes = ConfigParser.parseList(config, INCLUDE_KEY);
        excludes = ConfigParser.parseList(config, EXCLUDE_KEY);
    }

    @Override
    protected String getName() {
        return SUPP_DATA_CONFIG_KEY;
    }

    public String getUrl() {
        return url;
    }

    public List<String> getIncludes() {
        return includes;
    }

    public List<String> getExcludes() {
        return excludes;
    }
}
