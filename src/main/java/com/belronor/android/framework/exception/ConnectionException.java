package com.belronor.android.framework.exception;

/**
 * A service could not be reached or answered with an error.
 */
public class ConnectionException extends Exception {

    public ConnectionException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
