/*
 * Base for configs that carry one interval, read under the key interval in milliseconds, with the
 * fallback chosen per subclass.
 */
package com.garrotor.advert.configuration;

public abstract class BaseIntervalConfig extends AbstractConfig {

    private static final String INTERVAL_KEY = "interval";

    private long intervalMs;

    BaseIntervalConfig(String config) {
        super(config);
    }

    @Override
    void parseConfig(String config) {
        // getName is the subclass's override, so each subclass gets its own default interval.
        this.intervalMs = ConfigParser.getDurationMillis(config, INTERVAL_KEY,
                ConfigParser.getConfigIntervalMillis(getName()));
    }

    public long getIntervalMs() {
        return intervalMs;
    }
}
