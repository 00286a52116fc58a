package com.garrotor.advert.configuration;

/**
 * A remote configuration entry, parsed from its "k=v, k=v" string (null when the server sent none).
 */
public abstract class AbstractConfig {

    AbstractConfig(String config) {
        parseConfig(config);
    }

    abstract void parseConfig(String config);

    protected abstract String getName();
}
