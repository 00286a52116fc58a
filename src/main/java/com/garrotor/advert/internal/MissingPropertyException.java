package com.garrotor.advert.internal;

/**
 * An exception thrown when a required property is missing
 */
public class MissingPropertyException extends Throwable {

    private static final long serialVersionUID = 1795291514767759005L;
    private String propertyName;

    /**
     * Extends Throwable, not Exception, so catch (Exception) blocks do not catch it. A null name
     * gives "Missing property: null".
     */
    public MissingPropertyException(String propertyName) {
        this.propertyName = propertyName;
    }

    @Override
    public String getMessage() {
        return "Missing property: " + propertyName;
    }

}
