package com.garrotor.advert.configuration;

/**
 * Base of the typed configs: each one is built from its config string ("key=value, key=value"), which may be null
 * when the server left it out; the subclass then keeps its defaults.
 */
public abstract class AbstractConfig {

    AbstractConfig(String config) {
        parseConfig(config);
    }

    abstract void parseConfig(String config);

    protected abstract String getName();
}
