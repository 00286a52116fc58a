package com.garrotor.advert.internal.mraidtypes;

/**
 * Thrown when an MRAID property has a value out of its range.
 */
public class InvalidPropertyException extends Exception {
    private static final long serialVersionUID = 1L;

    public InvalidPropertyException(final String message) {
        super(message);
    }
}
